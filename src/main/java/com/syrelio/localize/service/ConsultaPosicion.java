/*
 * Bound service that sends the device's last known location to the server and passes each reply on
 * to the client Messengers that have registered with it. Clients reach it through messenger, whose
 * IncomingMessageHandler adds and removes entries in clients and stores incoming locations in
 * lastLocation. Registering calls startPolling, where PositionScheduleTask puts a PositionPollTask
 * on timer every 15 seconds. Every fetch goes through requestPositions, which loads the user from
 * the database if needed and picks which id to send, and its reply reaches clients through
 * broadcast. The static fields hold settings and the user, shared with the fetch threads.
 */
package com.syrelio.localize.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.syrelio.localize.storage.database.DatabaseHelper;
import com.syrelio.localize.data.Usuario;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

public class ConsultaPosicion extends Service {
	
	public static String visible = "0";
	public static boolean running;
	public static Usuario usuario = null;
	private static String country = "", city = "";
	public static int meters = 5000;
	public static int updateInterval = 5000;
	public static int requestCount = 0;
	static String TAG = ConsultaPosicion.class.getName();
	Timer timer = new Timer();
	/**
	 * Reply Messengers of bound clients; IncomingMessageHandler changes it while holding the
	 * service lock, the same lock broadcast holds.
	 */
	ArrayList clients = new ArrayList();
	final Messenger messenger = new Messenger(new IncomingMessageHandler(this));
	/**
	 * Set by IncomingMessageHandler from a location message; PositionPollTask skips its request
	 * while this is null.
	 */
	Location lastLocation;
	
	// synchronized with the changes to clients, which the service's handler makes on its own thread
	final synchronized void broadcast(String s){
    	Log.d(TAG, "insertar datos");
    	// Walks the list backwards so that removing a failed Messenger at index i leaves the
    	// indices still to be visited unchanged; message code 3 carries the reply string as obj.
    	for(int i = clients.size()-1; i >= 0;  i--){
    		try {
    			Messenger messenger = (Messenger) clients.get(i);
				messenger.send(Message.obtain(null, 3, s));
			} catch (RemoteException e) {// if sending fails, remove the client
				clients.remove(i);
			}
    	}
    }
	
	final void startPolling() {
		// A cancelled java.util.Timer rejects new tasks, so this covers the case where
		// unregistering the last client cancelled and cleared the timer.
		if (timer == null) {
			timer= new Timer();
		}
		new PositionScheduleTask(this).execute();
	}
	
	private void loadPreferences() throws IOException {
		// Missing keys yield the given default string for both city and country.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		ConsultaPosicion.city = prefs.getString("ciudad","nada");
		ConsultaPosicion.country = prefs.getString("pais","nada");
	}
	
	public String requestPositions(String visible,String visibleCompis){
		String text = null;
		ServerApi api = new ServerApi(this);
		
		// usuario is static and may still be null if no user was stored when onCreate ran, so the
		// database is asked again on each request until one is found.
		if (usuario == null){
			DatabaseHelper db = new DatabaseHelper(this);
			db.open();
			usuario = db.getUser();
			db.close();
		}
		
		// The registered id takes precedence over the plain user id; with no user, or a user with
		// neither id, the position is sent with null id and token.
		if (usuario != null && usuario.getIdUsuarioRegistrado() != null){
			text = api.sendPosition(visible,visibleCompis,"0",lastLocation,null,country,city,usuario.getIdUsuarioRegistrado(),usuario.getToken());
		}else if (usuario != null && usuario.getIdUsuario() != null){
			text = api.sendPosition(visible,visibleCompis,"0",lastLocation,null,country,city,usuario.getIdUsuario(),usuario.getToken());
		}else{
			text = api.sendPosition(visible,visibleCompis,"0",lastLocation,null,country,city,null,null);
		}
		return text;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "on create");
		try {
			loadPreferences();
		} catch (IOException e) {
			// Falls back to the same default string the preference lookup uses.
			ConsultaPosicion.city = "nada";
			ConsultaPosicion.country = "nada";
			Log.e(TAG,"No se ha podido obtener la ciudad");
		}
		
		//Obtenemos la configuracion interna
		DatabaseHelper db = new DatabaseHelper(this);
		db.open();
		ConsultaPosicion.usuario = db.getUser();
		db.close();
		
		//obtenemos la ultima posición
		if (this.lastLocation != null){
			new Thread( new LastPositionFetcher(this) ).start();
		}
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		// timer is null once the last client unregistered, so the final "0","0" request on its own
		// thread is sent only if polling was still set up.
		if (timer != null) {
			Log.d(TAG, "miTimer");
			timer.cancel();
			new Thread( new PositionRequester(this) ).start();
		}
		super.onDestroy();
	}

}
