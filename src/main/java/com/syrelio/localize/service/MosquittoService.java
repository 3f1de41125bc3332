/*
 * Keeps an MQTT connection to the broker for the stored user and turns incoming ride messages into
 * notifications and app broadcasts. onStartCommand rebuilds the connect options from the database
 * user and dispatches on the intent action to start, stop, keep-alive or reconnect. Connecting
 * creates mqttClient and posts MqttSubscriber to a worker HandlerThread, which connects,
 * subscribes, sets this service as callback, marks running and schedules a repeating alarm that
 * delivers the keep-alive action back to onStartCommand. Stopping posts MqttDisconnector to the
 * same thread, so connect and disconnect run in the order posted. mqttClient and running are
 * shared by the main thread, the worker thread and MQTT callbacks, and several methods touching
 * them are synchronized on the service.
 */
package com.syrelio.localize.service;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.syrelio.localize.R;
import com.syrelio.localize.storage.database.DatabaseHelper;
import com.syrelio.localize.activity.CarreraAceptadaActivity;
import com.syrelio.localize.activity.FinCarreraActivity;
import com.syrelio.localize.data.InfoCarrera;
import com.syrelio.localize.data.InfoTaxi;
import com.syrelio.localize.data.Usuario;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MosquittoService extends Service implements MqttCallback{
	
	public static int retryCount = 0;
	/**
	 * Static; reloaded from the database in onCreate and in each onStartCommand, and
	 * MqttSubscriber reads its ids to build topic names.
	 */
	public static Usuario usuario = null;
	static String TAG = MosquittoService.class.getName();
	/**
	 * One-byte payload published on every keep-alive.
	 */
	private static final byte[] emptyPayload = new byte[1];	
	private AlarmManager alarmManager;
	private ConnectivityManager connectivityManager;
	private static final String startAction = TAG + ".START";
    private static final String stopAction = TAG + ".STOP";
    /**
     * The alarm's PendingIntent carries this action back into onStartCommand, which then calls
     * keepAlive.
     */
    private static final String keepAliveAction = TAG + ".KEEPALIVE";
    private static final String reconnectAction = TAG + ".RECONNECT";
    private static final String threadName = "ConsultaPosicion[" + TAG + "]";
    /**
     * Rebuilt in each onStartCommand and read by MqttSubscriber on the worker thread when it
     * connects.
     */
    MqttConnectOptions connectOptions;
    MqttClient mqttClient;
    /**
     * Only used when creating the file persistence in onCreate failed; connectClient prefers
     * persistence whenever it is non-null.
     */
    private MemoryPersistence memoryStore;
    private MqttDefaultFilePersistence persistence;    
    /**
     * Runs the blocking connect and disconnect runnables on the HandlerThread created in onCreate,
     * one after another.
     */
    private Handler workerHandler;
    /**
     * The user id from onStartCommand; used as the MQTT client id and inside the keep-alive topic.
     */
    private String username;
    /**
     * Set true by MqttSubscriber only after connect and subscribe succeed, false by
     * MqttDisconnector; startConnection and stopConnection use it to ignore repeated calls.
     */
    boolean running = false;
    /**
     * Built once from username on the first keep-alive and reused after that.
     */
    private MqttTopic keepAliveTopic;
    
    /**
	 * the receiver for ConnectivityManager.CONNECTIVITY_ACTION
	 */
	private final BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
	
	/**
	 * Posts an auto-cancelling notification with default sound, vibration and lights in the custom
	 * notification_layout; tapping it opens FinCarreraActivity with the InfoCarrera as extra.
	 */
	private void notifyRideFinished(InfoCarrera infoCarrera) {
		Log.d(TAG, "notificarNuevaInfoCarrera(" + infoCarrera + ")");

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = getText(R.string.notificacionCarreraFinalizada);
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		// Add a sound
		notification.defaults |= Notification.DEFAULT_SOUND;

		// Add vibration
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		// Add lights
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		Log.d(TAG, "configurada la notif");
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.notification_layout);
		contentView.setImageViewResource(R.id.img_notification,
				R.drawable.ic_launcher);
		String menssage = getString(R.string.notificacionCarreraFinalizadaMensaje);
		Log.d(TAG, menssage);
		contentView.setTextViewText(R.id.txt_notification, menssage);
		notification.contentView = contentView;

		Intent notificationIntent = new Intent(this, FinCarreraActivity.class);
		notificationIntent.putExtra("com.syrelio.localize.INFO_CARRERA",
				infoCarrera);
		// With request code 0 and the same target activity, FLAG_UPDATE_CURRENT reuses any
		// existing PendingIntent and replaces its extras, so tapping an older notification opens
		// the latest ride info.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;

		// A different id from the ride-accepted notification, so the two don't replace each other
		// while a second finished ride replaces the first.
		mNotificationManager.notify(1334, notification);
		Log.d(TAG, "notificadooo info carrera");
	}
	
	/**
	 * Same notification setup as notifyRideFinished, but the text names the taxi and tapping opens
	 * CarreraAceptadaActivity with the InfoTaxi as extra.
	 */
	private void notifyRideAccepted(InfoTaxi infoTaxi) {
		Log.d(TAG, "notificarNuevaInfoTaxi(" + infoTaxi + ")");

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = getText(R.string.notificacionCarreraAceptada);
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		// Add a sound
		notification.defaults |= Notification.DEFAULT_SOUND;

		// Add vibration
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		// Add lights
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		Log.d(TAG, "configurada la notif");
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.notification_layout);
		contentView.setImageViewResource(R.id.img_notification,
				R.drawable.ic_launcher);
		// Formats the string resource with the taxi's name as its argument.
		String menssage = getString(R.string.mensaje_carrera_aceptada, infoTaxi.getName());
		Log.d(TAG, menssage);
		contentView.setTextViewText(R.id.txt_notification, menssage);
		notification.contentView = contentView;

		Intent notificationIntent = new Intent(this, CarreraAceptadaActivity.class);
		notificationIntent.putExtra("com.syrelio.localize.INFO_TAXI", infoTaxi);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;

		// Id 1033 keeps this separate from the finished-ride notification (1334).
		mNotificationManager.notify(1033, notification);
		Log.d(TAG, "notificadooo");
	}	

	/**
	 * Parses the body as JSON and acts on its "accion" value: "carrera_aceptada" notifies, stores
	 * the taxi info and broadcasts MSGRECVD with topic and body; "finalizar_carrera" notifies and
	 * sends the same broadcast; any other value is ignored. A body that isn't JSON or lacks
	 * "accion" throws JSONException, which is printed and the message dropped.
	 */
	private void processMessage(String topic, String msgBody){
		Log.d(TAG, "broadcastReceivedMessage " + msgBody);
		try {
			JSONObject o = new JSONObject(msgBody);
			if (o != null && !o.equals("") && !o.equals("null")) {
				if ("carrera_aceptada".equals(o.getString("accion"))) {
					// broadcast the received message as an intent
					Log.d(TAG, "creamos la info");
					InfoTaxi infoTaxi = new InfoTaxi(msgBody);
					notifyRideAccepted(infoTaxi);
					Log.d(TAG, "fuera del notificado");

					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
					// The taxi info is written to the default preferences before the broadcast
					// below is sent.
					ServerApi.saveInfoTaxi(prefs,infoTaxi);
					
					Log.d(TAG, "lanzamos mensaje a la actividad");
					Intent intent = new Intent();
					intent.setAction("com.syrelio.localize.MSGRECVD");
					intent.putExtra("com.syrelio.localize.MSGRECVD_TOPIC", topic);
					intent.putExtra("com.syrelio.localize.MSGRECVD_MSGBODY", msgBody);
					sendBroadcast(intent);
				} else if ("finalizar_carrera".equals(o
						.getString("accion"))) {
					Log.d(TAG,"lanzamos la notificacion para que puntue al taxista e introduzca el precio");
					notifyRideFinished(new InfoCarrera(msgBody));
					// broadcast the received message as an intent
					Log.d(TAG, "lanzamos mensaje a la actividad");
					Intent intent = new Intent();
					intent.setAction("com.syrelio.localize.MSGRECVD");
					intent.putExtra("com.syrelio.localize.MSGRECVD_TOPIC", topic);
					intent.putExtra("com.syrelio.localize.MSGRECVD_MSGBODY", msgBody);
					sendBroadcast(intent);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}				
	}    	
    
    /*****************************************************************************
	 * Disconnects the MQTT client on the worker thread and unregisters the
	 * connectivity receiver. Does nothing if the connection isn't running.
	 *****************************************************************************/
	private synchronized void stopConnection() {
		if (!running) {
			Log.i(TAG, "Attemtpign to stop connection that isn't running");			
		} else {
			if (mqttClient != null) {
				// The disconnect runs later on the worker thread, so running and mqttClient are
				// cleared only when MqttDisconnector runs, not when this method returns.
				workerHandler.post( new MqttDisconnector(this) );
			}
			try {
				// Unregistering a receiver that isn't registered throws; that is caught and logged
				// here.
				unregisterReceiver(connectivityReceiver);
			} catch (Exception e) {
				Log.e(TAG, "cliente mqtt no registrado");
			}
		}
	}
	/*****************************************************************************
	 * Starts the MQTT connection unless it is already running.
	 *****************************************************************************/
	private synchronized void startConnection() {
		if (running) {
			Log.i(TAG, "Attempt to start while already started");
		} else {
			// Clears any leftover keep-alive alarm; MqttSubscriber schedules a fresh one once the
			// connection succeeds.
			if (isKeepAliveScheduled()) {
				cancelKeepAlive();
			}

			Log.i(TAG, "startMosquitto");
			// Returns after posting MqttSubscriber, so running stays false until the worker thread
			// finishes connecting.
			connectClient();
			registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}
	
	/*****************************************************************************
	 * Checks whether the keep-alive service PendingIntent already exists
	 *****************************************************************************/
	private synchronized boolean isKeepAliveScheduled() {
		Intent i = new Intent();
		i.setClass(this, MosquittoService.class);
		i.setAction(keepAliveAction);
		// FLAG_NO_CREATE returns null instead of creating one, so a non-null result means a
		// PendingIntent with the same class, action and request code 0 already exists.
		return (PendingIntent.getService(this, 0, i, PendingIntent.FLAG_NO_CREATE) != null);
	}
	
	/*****************************************************************************
	 * Cancels the keep-alive Pending Intent in the alarm manager
	 *****************************************************************************/
	final void cancelKeepAlive() {
		Intent i = new Intent();
		i.setClass(this, MosquittoService.class);
		i.setAction(keepAliveAction);
		// Same class, action and request code as scheduleKeepAlive, so this matches the alarm's
		// PendingIntent and cancel removes that alarm.
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		alarmManager.cancel(pi);
	}
	/*****************************************************************************
	 * Connect to MQTT Server
	 *****************************************************************************/
	private synchronized void connectClient() {
		// ssl scheme on port 8883, the usual port for MQTT over TLS.
		String url = String.format(Locale.US, "ssl://%s:%d","broker.example",8883);
		Log.i(TAG, "Connecting with URL: " + url);
		try {
			if (persistence != null) {
				Log.i(TAG, "Connecting with DataStore");
				// username is the MQTT client id and is set in onStartCommand before any start or
				// reconnect.
				mqttClient = new MqttClient(url, username, persistence);
			} else {
				Log.i(TAG, "Connecting with MemStore");
				mqttClient = new MqttClient(url, username, memoryStore);
			}
		} catch (MqttException e) {
			// something went wrong!
			e.printStackTrace();			
		}
		// Connecting and subscribing block on the network with the synchronous MqttClient, so they
		// run on the worker thread.
		workerHandler.post( new MqttSubscriber(this) );
	}
	/*****************************************************************************
	 * Sets an Intent so that we are woken up to send a keep-alive ping.
	 *****************************************************************************/
	final void scheduleKeepAlive() {		
		// 4 * 60 * 1000 = 240000 ms, four minutes; the first alarm fires one period from now and
		// then every period after.
		long period = 4 * 60 * 1000;
		long triggerAt = System.currentTimeMillis() + period;
		Intent i = new Intent();
		i.setClass(this, MosquittoService.class);
		i.setAction(keepAliveAction);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		// AlarmManager should wake the phone when it fires
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, period, pi);
	}
	/*****************************************************************************
	 * Sends a Keep-Alive message to the server
	 *****************************************************************************/
	private synchronized void keepAlive() {
		// Only sends when connected; a missing connection tries a reconnect, while persistence or
		// other MQTT failures stop the connection.
		if (isClientConnected()) {
			try {
				sendKeepAlive();
			} catch (NotConnectedException e) {
				// not connected! We failed to send, so reconnect here, if needed
				e.printStackTrace();
				reconnectIfNecessary();
			} catch (MqttPersistenceException e) {
				// we failed to send, so stop the connection
				e.printStackTrace();
				stopConnection();
			} catch (MqttException e) {
				// we failed to send, so stop the connection
				e.printStackTrace();
				stopConnection();
			}			
		}
	}
	/*****************************************************************************
	 * make sure we don't already have a connection, and if we don't, start a
	 * new connection
	 *****************************************************************************/
	private synchronized void reconnectIfNecessary() {
		// connectionLost clears mqttClient but leaves running true, which is the state that
		// triggers a new connection here.
		if (running && mqttClient == null) {
			Log.d(TAG, "reconnectIfNecessary");
			connectClient();
		}
	}
	
	/**
	 * Query's the NetworkInfo via ConnectivityManager to return the current connected state
	 * 
	 * @return boolean true if we are connected false otherwise
	 */
	private boolean isNetworkAvailable() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// No active network yields null, which counts as not connected.
		return (info == null) ? false : info.isConnected();
	}
	
	/*****************************************************************************
	 * Verifies that we are connected to the MQTT server.
	 * 
	 * @return true if we are connected. false otherwise
	 *****************************************************************************/
	private boolean isClientConnected() {
		// Logs when the running flag says connected but the client reports otherwise; the result
		// needs both running and a connected client.
		if (running && mqttClient != null && !mqttClient.isConnected()) {
			Log.i(TAG,"Mismatch between what we think is connected and what is connected");
		}
		if (mqttClient != null) {
			return (running && mqttClient.isConnected()) ? true : false;
		}
		return false;
	}
	
	/**
	 * Throws NotConnectedException so keepAlive can try a reconnect; publishes the payload to
	 * "/users/<username>/keepalive" at QoS 0 and returns the delivery token.
	 */
	private synchronized MqttDeliveryToken sendKeepAlive() throws MqttException, NotConnectedException {
		if (!isClientConnected()) {
			throw new NotConnectedException(this);
		} else {
			if (keepAliveTopic == null) {
				keepAliveTopic = mqttClient.getTopic(String.format(Locale.US, "/users/%s/keepalive",username));
			}
			Log.i(TAG, "Sending Keepalive to broker.example");
			MqttMessage message = new MqttMessage(emptyPayload);
			message.setQos(0); // deliver at most once
			return keepAliveTopic.publish(message);
		}	
	}
	
	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
		
	}
	/**
	 * Called when a message arrives on a subscribed topic.
	 */
	@Override
	public void messageArrived(String topic, MqttMessage message) {
		// Decodes the payload with the platform default charset.
		String msgBody = new String(message.getPayload());
		processMessage(topic, msgBody);
		Log.i(TAG,"  Topic:\t" + topic + "  Message:\t" + new String(message.getPayload()) + "  QoS:\t" + message.getQos());
	}
	/**
	 * This method is called when the connection to the server is lost.
	 *
	 */
	@Override
	public synchronized void connectionLost(Throwable e) {
		// Stops the alarm and drops the client; with a network it reconnects at once, otherwise
		// running stays true with no client until a reconnect action arrives.
		cancelKeepAlive();
		mqttClient = null;
		if (isNetworkAvailable() == true) {
			reconnectIfNecessary();
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can be started but not bound.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "on create");
		DatabaseHelper db = new DatabaseHelper(this);
		db.open();
		usuario = db.getUser();
		db.close();
		// A dedicated looper thread so runnables posted by connectClient and stopConnection run
		// sequentially off the main thread.
		HandlerThread hTread = new HandlerThread(threadName);
		hTread.start();		
		workerHandler = new Handler(hTread.getLooper());
		try {
			// File persistence in the cache directory; if that fails the client falls back to
			// in-memory persistence.
			persistence = new MqttDefaultFilePersistence(this.getCacheDir().getAbsolutePath());
		} catch (Exception e) {
			// something went wrong!
			e.printStackTrace();
			persistence = null;
			memoryStore = new MemoryPersistence();
		}
		
		// Needed by the keep-alive alarm methods and by isNetworkAvailable.
		alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
		connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		stopConnection();
		// the disconnect posted above runs before the worker thread ends
		workerHandler.getLooper().quitSafely();
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		Log.i(TAG, "onStartCommand");
		// The user and connect options are rebuilt on every start command, so the next connect
		// uses whatever user is stored at that moment.
		DatabaseHelper db = new DatabaseHelper(this);
		db.open();
		usuario = db.getUser();
		db.close();
		// Create connection spec
		connectOptions = new MqttConnectOptions();
		// With a clean session the broker keeps no subscriptions between connections, so
		// MqttSubscriber subscribes again after each connect.
		connectOptions.setCleanSession(true);
		connectOptions.setUserName(usuario.getIdentificacion());
		connectOptions.setPassword(usuario.getMosquitto().toCharArray());
		// The client id is the user id, while the login name comes from getIdentificacion.
		this.username = usuario.getIdUsuario();
		// Do we have an Intent?
		String action = null;
		if (intent != null) {
			action = intent.getAction();
		}
		// A null action also covers a null intent, which the system passes when it restarts a
		// sticky service.
		if (action == null) {
			// we're starting up, so connect to MQTT
			startConnection();
		} else if (action.equals(startAction) == true) {
			// the user is starting us, so start the connection
			Log.i(TAG, "mosquitto ACTION_START");
			startConnection();
		} else if (action.equals(stopAction) == true) {
			// The user asked us to stop, so stop the connection
			Log.i(TAG, "mosquitto ACTION_STOP");
			stopConnection();
		} else if (action.equals(keepAliveAction) == true) {
			// we're being woken to send a keep alive message
			Log.i(TAG, "mosquitto ACTION_KEEPALIVE");
			keepAlive();
		} else if (action.equals(reconnectAction) == true) {
			// we have to reconnect... if the network is up
			Log.i(TAG, "mosquitto ACTION_RECONNECT");
			if (isNetworkAvailable() == true) {
				reconnectIfNecessary();
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed and call this
		// again with a null intent, which reaches startConnection.
		return START_STICKY;
	}
	
}
