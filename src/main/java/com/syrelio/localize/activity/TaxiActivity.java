/*
 * Drives the passenger's map screen: it collects GPS fixes through onLocationUpdated and
 * accelerometer and magnetic readings through onSensorChanged, and turns them into a camera
 * position, a route polyline and markers for visible taxis. procesarPosiciones parses a positions
 * reply into posicionesTaxis and then schedules actualizarMapa on the UI thread, which reads that
 * list. procesarMensaje turns a received JSON message into the accepted-ride or ride-end screen.
 * onResume starts and binds the services, rebuilds the running-ride panel from saved preferences
 * and then starts location, and onPause undoes the sensor, location, binding and receiver
 * registrations in turn. Network work runs on background threads or tasks, and results return to
 * views on the UI thread.
 */
package com.syrelio.localize.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syrelio.localize.R;
import com.syrelio.localize.storage.database.DatabaseHelper;
import com.syrelio.localize.data.InfoCarrera;
import com.syrelio.localize.data.InfoTaxi;
import com.syrelio.localize.data.LocationCallback;
import com.syrelio.localize.data.LocationTracker;
import com.syrelio.localize.data.MenuAdapter;
import com.syrelio.localize.data.Usuario;
import com.syrelio.localize.data.Place;
import com.syrelio.localize.service.ConsultaPosicion;
import com.syrelio.localize.service.MosquittoService;
import com.syrelio.localize.service.ServerApi;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class TaxiActivity extends  DrawerActivity implements  SensorEventListener,
        LocationCallback {

    /**
     * When set, this location is preferred over ubicacionGps as the origin for ride requests and
     * route calculation.
     */
    Location ubicacion;
    ImageView fotoTaxista;
    GooglePlayServicesClient conexion;
    SharedPreferences preferencias;
    /**
     * True from enlazarServicio until desenlazarServicio; it keeps unbindService from running
     * twice when both onPause and onDestroy unbind.
     */
    boolean enlazado;
    private MessageReceiver receptorMensajes;
	private LocationTracker gestorLocalizacion;
    private Usuario usuario;
    /**
     * Latest fix from the location tracker; it stays null until the first fix, and while it is
     * null iniciarLocalizacion shows the localisation dialog instead of building the map.
     */
    Location ubicacionGps;

    /**
     * Latest raw sensor readings; onSensorChanged clones them because the platform reuses
     * SensorEvent objects and their arrays between deliveries.
     */
    private float[] valoresAcelerometro;
    private float[] valoresMagnetico;
    /**
     * Static, so it is shared by every instance of the activity; iniciarLocalizacion sets it to
     * null so inicializarMapa fetches the map from the fragment in the current layout.
     */
    private static GoogleMap mapa=null;
	/**
	 * Set from the speed test in onLocationUpdated: false at 5.5 m/s or more, true otherwise.
	 */
	boolean estaParado = true;
    /**
     * One-shot flag set in onResume; the next actualizarMapa with a fix recentres at zoom 16 and
     * clears it, and later calls only rotate the camera.
     */
    private boolean centrarMapa = false;
    /**
     * While false, iniciarPrimeraVez starts the initial send thread; onResume puts it back to
     * false on every resume.
     */
    public boolean primeraVez = false;
    /**
     * City and country start from preferences (default "nada"), are overwritten by the
     * reverse-geocoding result, and are sent with positions and passed to the other screens.
     */
    private String ciudad = "";
    private String pais ="";
    ImageView botonSolicitar = null;
    ImageView imagenSecundaria = null;
    TextView textoEstado = null;
    TextView textoDireccion = null;
    TextView tiempoEstimado;
    /**
     * Shown only while no GPS fix exists; the first fix in onLocationUpdated dismisses it and sets
     * it back to null.
     */
    private ProgressDialog dialogoLocalizacion = null;
    boolean inicializado = false;
    private SensorManager gestorSensores = null;
    /**
     * Azimuth in radians from SensorManager.getOrientation; null until both sensors have reported,
     * so callers fall back to the GPS bearing.
     */
    private Double azimut = null;
	/**
	 * Zero means no sensor event has arrived yet; the first event sets a deadline 3000 ms ahead
	 * and readings are ignored until it passes, e.g. first event at 1000 ms, processing starts
	 * after 4000 ms, and the deadline is never moved again.
	 */
	private long tiempoSiguienteSensor = 0l;
	/**
	 * Messenger for the bound ConsultaPosicion service; when it is non-null, desenlazarServicio
	 * sends it a message before unbinding.
	 */
	Messenger mensajero = null;
	/**
	 * Raw list of Place objects, cleared and rebuilt on each "OK" positions reply and read while
	 * drawing in actualizarMapa; a clear during drawing surfaces as the
	 * ConcurrentModificationException caught there.
	 */
	List posicionesTaxis = new ArrayList();
	/**
	 * Created in onResume only when no taxi positions are known; the next processed positions
	 * reply dismisses it.
	 */
	private ProgressDialog dialogoEspera = null;

	/**
	 * Lee las preferencias desde el dispositivo
	 */
	private void cargarPreferencias(){
		// Local variable that shadows the field of the same name; both read the default shared
		// preferences.
		SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(this);
		this.ciudad =preferencias.getString("ciudad", "nada");
		this.pais =preferencias.getString("pais", "nada");		
	}
	
	/**
	 * Recupera la dirección correspondiente a la ubicación actual
	 * @param lat Latitud de la ubicación
	 * @param lng Longitud de la ubicación
	 */
	void buscarDireccion(double lat, double lng) {
		// The placeholder stays in the address view until something replaces it.
		textoDireccion.setText(getString(R.string.cargando));
		// The lookup runs on its own thread because the platform rejects HTTP calls on the main
		// thread, and it must not block the UI.
		Thread t = new Thread(new AddressLookupRunnable(this, lat, lng));
		t.start();
	}
	
	/**
	 * Recupera la dirección correspondiente a la ubicación actual
	 * @param lat Latitud de la ubicación
	 * @param lng Longitud de la ubicación
	 */
	final String obtenerDireccion(double lat, double lng) {
		// Resetting the field first means any failure below returns, and leaves behind, an empty
		// address that later screens receive as their address extra.
		direccion = "";
        StringBuilder cadena = new StringBuilder();

        HttpClient client = new DefaultHttpClient();
		// Nominatim reverse request: zoom=18 asks for building-level detail and addressdetails=1
		// asks for the broken-down "address" object read below; the longitude goes before the
		// latitude in the query.
		String url = "http://nominatim.openstreetmap.org/reverse?format=json&zoom=18&addressdetails=1&lon="+String.valueOf(lng)+"&email=info@servidor.example&lat="+String.valueOf(lat);

		HttpGet httpGet = new HttpGet(url);
		
		try {
			Log.i("TaxiActivity", "lanzamos request nominatim"+ httpGet.getURI());
            HttpResponse response = client.execute(httpGet);
            Log.i("TaxiActivity", "recibimos response "+response);
            BufferedReader httpbufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            String line = null;
            // Lines are joined without separators, which is harmless for a JSON body.
            while ((line = httpbufferedReader.readLine()) != null) {
                cadena = cadena.append(line);
            }
            Log.i("TaxiActivity", "recibimos respuesta "+ cadena);
            
			JSONObject jso = new JSONObject(cadena.toString());
			if (jso!=null && !jso.equals("") && !jso.equals("null")){
				// Obteniendo el objeto "address"
				JSONObject jsonDirecciones = jso.getJSONObject("address");
				// Obtenemos road y house_number
				String calle="";
				String numero="";
				// Road and house number are optional; a missing key throws a JSONException, which
				// is logged and leaves that part empty.
				try {
					calle =jsonDirecciones.getString("road");
				}
				catch(Exception ce){
					Log.e("TaxiActivity","error obteniendo la calle");
				}
				try {
					numero =jsonDirecciones.getString("house_number");
				}
				catch(Exception ne){
					Log.e("TaxiActivity","error obteniendo el numero");
				}				
				// Example: road "Calle Mayor" and number "5" give "Calle Mayor, 5"; only a road
				// gives "Calle Mayor"; neither gives an empty string.
				if (calle.length()>0 && numero.length()>0)
					direccion = calle+", "+numero;
				else
					direccion = calle+numero;

				// towns and villages are given under their own key, not "city"
				ciudad =jsonDirecciones.optString("city", jsonDirecciones.optString("town", jsonDirecciones.optString("village", null)));
				// A missing "country" throws here after ciudad has already changed, so pais keeps
				// its previous value.
				pais =jsonDirecciones.getString("country");
			}
		} catch (ClientProtocolException e) {
			Log.e("TaxiActivity", "error obteniendo direccion",e);
		} catch (Exception e) {
			Log.e("TaxiActivity", "error obteniendo direccion",e);
		} finally {
			// Runs on success and on failure alike, releasing the client's connections once per
			// lookup.
			client.getConnectionManager().shutdown();
		}

		return direccion;
	}

	/**
	 * Pasa a la visual el tiempo formateado
	 * @param tiempo Tiempo en segundos
	 * @return Texto con el tiempo formateado
	 */
	String formatearTiempo(int tiempo){
		// Only values above 60 switch to minutes, and integer division truncates: 60 gives "60
		// segundos", 61 gives "1 minutos", 150 gives "2 minutos".
		String mensaje = "";
        if (tiempo>60)
        	mensaje = (tiempo/60)+" minutos";
    	else{
    		mensaje=tiempo+" segundos";
    	}
        return mensaje;
	}
	
	/**
	 * Crea y muestra por pantalla el layout que contiene la información de la carrera solicitada y el taxi
	 * @param info Información del taxi que ha aceptado la carrera
	 */
	private void crearLayoutDireccion(InfoTaxi info){
		// R.id.direccionCarrera is the id given to the inner layout built below, so once the panel
		// exists a repeated call from onResume does nothing and the panel is never added twice.
		LinearLayout tl = (LinearLayout) findViewById(R.id.direccionCarrera);
        Log.d("TaxiActivity", "creaLayoutDireccion "+tl);
		if (tl==null){ // El layout no está creado todavía

            // Ajustamos el layout externo de los botones
        	DisplayMetrics metrics = getResources().getDisplayMetrics();
            LinearLayout.LayoutParams params2;
            LinearLayout layoutTotal = new LinearLayout(this); // Creamos el layout que engloba todo
            // Applies on small or normal screens in landscape: the root frame is narrowed to 420
            // dp and the panel takes the full height; in every other case the panel only wraps its
            // content.
            if ((getResources().getConfiguration().screenLayout
            	      & Configuration.SCREENLAYOUT_SIZE_MASK)!=Configuration.SCREENLAYOUT_SIZE_LARGE
            	      && getResources().getConfiguration().orientation!=Configuration.ORIENTATION_PORTRAIT
            	      ) {
            	FrameLayout layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
            	layoutRoot.setLayoutParams(new LinearLayout.LayoutParams(
            			(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 420, metrics),
            			FrameLayout.LayoutParams.MATCH_PARENT));
              
            	layoutTotal.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            			FrameLayout.LayoutParams.MATCH_PARENT));
                  
            }
            else
                layoutTotal.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            layoutTotal.setBaselineAligned(false);           
            layoutTotal.setOrientation(LinearLayout.VERTICAL);
            // onResume removes the panel by this id when no ride is running.
            layoutTotal.setId(R.id.direccionCarreraCompleta);

            LinearLayout layout = new LinearLayout(this); // Creamos el layout que englobará la parte superior
            
            // Si la pantalla no es grande y la orientación no es vertical el layout superior cambia
            if ((getResources().getConfiguration().screenLayout
          	      & Configuration.SCREENLAYOUT_SIZE_MASK)!=Configuration.SCREENLAYOUT_SIZE_LARGE
          	      && getResources().getConfiguration().orientation!=Configuration.ORIENTATION_PORTRAIT
          	      ) {
                layout.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
            }
            else {
              layout.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
              layout.setOrientation(LinearLayout.HORIZONTAL);
            }
            layout.setBaselineAligned(false);  
            layout.setId(R.id.direccionCarrera);
                       
            // Creando el layout de la imagen del taxista
  			LinearLayout layoutImagen = new LinearLayout(this);  			
  			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);  
  			// Ponemos un margen por encima
  			LinearLayout.LayoutParams params2L;
  			params2L = new LinearLayout.LayoutParams(params);
  			// 15 dp gap above the driver photo, converted to pixels for the current density.
  			params2L.setMargins(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics), 0, 0);  			
  			layoutImagen.setLayoutParams(params2L);  			  		
  			layoutImagen.setOrientation(LinearLayout.VERTICAL);             
           
            // Creando la imagen del taxista            
            fotoTaxista = new ImageView(this);
            // Fixed 75 x 75 dp photo; the download task fills it in asynchronously.
            fotoTaxista.setLayoutParams(new ViewGroup.LayoutParams(
            		(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, metrics),
            		(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, metrics)));
            if (info.getPhoto() != null) {
            	String ruta2 = info.getPhoto().replaceAll("public://", "http://servidor.example/sites/default/files/"); // Ponemos la ruta adecuada
            	DriverPhotoTask task = new DriverPhotoTask(this);
            	task.execute(ruta2); // Lanzamos el AsyncTask para descargar la imagen             	
            } else {
                // With no photo path, the default profile icon is shown right away.
                fotoTaxista.setImageResource(R.drawable.icono_perfil_0);
            }
            fotoTaxista.setContentDescription(getString(R.string.app_name));

            // Ponemos el rating
            RatingBar ratingBar = new RatingBar(this,null,android.R.attr.ratingBarStyleIndicator);
            ratingBar.setIsIndicator(true);
            ratingBar.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            		FrameLayout.LayoutParams.WRAP_CONTENT));
            // Five stars in steps of 0.1; a taxi with no rating shows 2.5.
            ratingBar.setMax(5);
            ratingBar.setNumStars(5);
            ratingBar.setStepSize(0.1f);
            if (info.getRating() != null)
            	ratingBar.setRating(info.getRating().floatValue());
            else
            	ratingBar.setRating(2.5f);         
                  
                       
   			// Añadiendo la imagen del taxista al layout
   			layoutImagen.addView(fotoTaxista);
            
   			LinearLayout layoutInfo = new LinearLayout(this); // Layout que contiene la información
            layoutInfo.setLayoutParams(new LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            layoutInfo.setOrientation(LinearLayout.VERTICAL);

            // Despite the variable name, this view shows the driver's name.
            TextView textViewDireccion = new TextView(this); // Nombre del taxista
            textViewDireccion.setId(R.id.dir);
            textViewDireccion.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            textViewDireccion.setGravity(Gravity.CENTER);
            textViewDireccion.setText(info.getName());
            textViewDireccion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textViewDireccion.setTypeface(Typeface.DEFAULT_BOLD);
            textViewDireccion.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,metrics), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,metrics),
            		(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,metrics), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,metrics));

            tiempoEstimado = new TextView(this); // Tiempo estimado hasta la llegada
            tiempoEstimado.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,metrics), 0, 0, 0);
            // The time is formatted from routeDuration (in seconds) as it stands when the panel is
            // built.
            tiempoEstimado.setText(getString(R.string.tiempo_estimado_llegada, formatearTiempo(routeDuration)));
            tiempoEstimado.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            tiempoEstimado.setGravity(Gravity.CENTER);
            tiempoEstimado.setTypeface(Typeface.DEFAULT_BOLD);
            tiempoEstimado.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            
            // Ajustamos parámetros
            params2 = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
            params2.gravity = Gravity.CENTER_HORIZONTAL;
            params2.setMargins(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, metrics), 0, 0);
            
            layoutInfo.addView(textViewDireccion);       
            layoutInfo.addView(ratingBar);
            layoutInfo.addView(tiempoEstimado);
            layoutInfo.setGravity(Gravity.CENTER);
            
            // Añadimos el layout de la imagen y el de la información al layout principal
            layout.addView(layoutImagen);
            layout.addView(layoutInfo);
            
            
            layoutTotal.addView(layout); // Añadimos el layout superior al que lo engloba
                            
            // Inserted at index 0, so the ride panel appears above the controls already in the
            // layout.
            LinearLayout layoutButtons = (LinearLayout) findViewById(R.id.layout_lineal);

            // Añadir el nuevo layout con la información del taxi al layout principal
            layoutButtons.addView(layoutTotal, 0);
		}
	}
	
	/**
	 * Procesa las posiciones devueltas por el servidor
	 * @param respuesta Respuesta del servidor
	 */
    final void procesarPosiciones(final String respuesta){
    	// A null reply skips parsing, but the map is still refreshed at the end.
    	if (respuesta !=null){
	    	try {
	    		JSONObject jso = new JSONObject(respuesta);
	    		
				String res = jso.getString("respuesta");
				Log.d("TaxiActivity","res "+res);
				// Only an "OK" reply clears and rebuilds the list; any other reply keeps the
				// previous positions.
				if ("OK".equals(res)){
					posicionesTaxis.clear();
					JSONArray array = jso.getJSONArray("posiciones");
					Log.d("TaxiActivity","posiciones "+array.length());
					for (int i=0; i< array.length(); i++){
						JSONObject obj = array.getJSONObject(i);
						
						String lng = obj.getString("longitud");
						String lat = obj.getString("latitud");
						String tipoTaxi = obj.getString("tipousuario");
						String visible = obj.getString("visible");
						// The user id is optional; when it is missing or cannot be decoded and
						// parsed, idTaxi stays -1.
						String idUsuario ="-1";
						try {
							idUsuario = obj.getString("idusuario");
						}
						catch(Exception eUs){
						}
						// Each field arrives as Base64 text of a decimal number and is decoded and
						// then parsed; a bad required field throws, ends the loop at the outer
						// catch and leaves the list partly rebuilt.
						double longitud= Double.parseDouble(new String(Base64.decode(lng.getBytes(),0)));
						double latitud= Double.parseDouble(new String(Base64.decode(lat.getBytes(),0)));
						int type = Integer.parseInt(new String(Base64.decode(tipoTaxi.getBytes(),0)));
						int visib = Integer.parseInt(new String(Base64.decode(visible.getBytes(),0)));
						long idTaxi = -1;
						try {
							idTaxi=Long.parseLong(new String(Base64.decode(idUsuario.getBytes(),0)));
						}
						catch(Exception idEx){
						}
						
						// The saved ride is reread from preferences for every element; while a
						// ride exists, only the taxi whose id matches the ride's taxi id is kept.
						InfoTaxi infoTaxi = ServerApi.loadInfoTaxi(PreferenceManager.getDefaultSharedPreferences(this));
						if (infoTaxi !=null){
							// Está el taxi asignado a la posición ?
							if (idTaxi == infoTaxi.getTaxiId())
							{

                                posicionesTaxis.add(new Place(null, type, Double.valueOf(latitud), Double.valueOf(longitud), visib, infoTaxi.getTaxiId()));
                                // The route target is the taxi position saved with the ride, not
                                // the position just decoded.
                                obtenerRuta(infoTaxi.getLng().floatValue(), infoTaxi.getLat().floatValue());
                            }



						} else if (type==1 && visib==1){
                            routeOptions = null;
                            posicionesTaxis.add(new Place(null, type, Double.valueOf(latitud), Double.valueOf(longitud),visib, null));
						}
					}
				}
				
				// The wait dialog exists only after onResume; the first processed reply closes it,
				// and an empty result also raises a non-cancellable "no taxis" alert.
				if (dialogoEspera!=null){
					if (posicionesTaxis ==null || posicionesTaxis.size() == 0){
						dialogoEspera.dismiss();
	                	dialogoEspera=null;
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setCancelable(false)
	           		       .setIcon(android.R.drawable.ic_dialog_alert)
	           		       .setTitle(getString(R.string.atencion))
	           		       .setMessage(getString(R.string.noHayTaxis)+"\n")
	           		       .setPositiveButton(getString(R.string.aceptar), new TaxiCancelListener(this));
	           		       
	                	builder.show();
					}
					else{
						dialogoEspera.dismiss();
	                	dialogoEspera=null;
					}
                	Toast.makeText(this, getString(R.string.arrastrarMapa), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Log.e("TaxiActivity", "error al obtener las posiciones"+e);
				
			}

    	}
    	// runOnUiThread runs at once on the UI thread and otherwise posts the refresh there,
    	// because the map may only be touched from that thread.
    	runOnUiThread(new MapRefreshRunnable(this));
    }
    
    /**
     * Envía al servidor los datos del usuario con la ubicación actual
     * @param datos No se utiliza
     */
    final void consultarTaxis(String datos){	
    	// The datos argument is ignored; with no fix the position is sent as 0, 0, and usuario
    	// must already be loaded.
    	new ServerApi(this).registerUser(null, null, ciudad, pais, ubicacionGps != null ?  ubicacionGps.getLongitude():0,
                ubicacionGps != null ? ubicacionGps.getLatitude():0, usuario.getIdentificacion());

    }
    
    /**
     * Muestra la dirección aproximada donde se encuentra el taxista
     * @param direc
     */
    final void mostrarDireccion(String direc) {
		textoDireccion.setText(direc);		
	}
    
    /**
     * Devuelve un BitMap leído desde la url especificada
     * @param url Direción de la imagen que se quiere cargar en un bitmap
     * @return Bitmap con la imagen cargada
     */
    static Bitmap descargarBitmap(final String url) {
    	// Returns null on any failure; the connection is closed in finally after decodeStream has
    	// consumed the stream.
    	HttpURLConnection httpsURLConnection=null;
        try {
            URL uri = new URL(url);
            httpsURLConnection = (HttpURLConnection)  uri.openConnection();
            // Lets the platform HTTP cache serve a repeated photo.
            httpsURLConnection.setUseCaches(true);
            InputStream is = httpsURLConnection.getInputStream();

            return BitmapFactory.decodeStream(new ImageInputStream(is));
        } catch (Exception e) {
            Log.w("TaxiActivity", "Error while retrieving bitmap from " + url, e);
        } finally {
            if (httpsURLConnection != null) {
            	httpsURLConnection.disconnect();
            }
        }
        return null;
    }
    
    /**
     * Mostrar un dialogo de que no se ha podido encontrar la posición exacta
     */
    final void mostrarMalaPosicion(){
    	// The dialog cannot be dismissed with Back; its only button goes through
    	// ActivityCancelListener.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.malaPosicion))
	       .setCancelable(false)
		   .setPositiveButton(getString(R.string.aceptar), new ActivityCancelListener(this));
		AlertDialog alert = builder.create();
		alert.show();
    }
    
    /**
     * Actualiza el estado del botón
     */
    private void actualizarBoton (){
       	// The views are looked up lazily so the method also works when the fields are still null.
       	if (botonSolicitar == null) botonSolicitar= (ImageView)findViewById(R.id.imageLibre);
       	if (textoEstado == null) textoEstado= (TextView)findViewById(R.id.TextView02);       	

       	// ConsultaPosicion.visible is shared static state: "1" makes the button offer
       	// cancellation, and any other value offers a request.
       	if (ConsultaPosicion.visible.equals("1")){
           	botonSolicitar.setImageResource(R.drawable.cancelartaxi2);
           	botonSolicitar.setContentDescription(getString(R.string.cancel));
           	textoEstado.setText(getString(R.string.estadoCancel));
       	}
       	else{
           	botonSolicitar.setImageResource(R.drawable.solicitartaxi2);
           	botonSolicitar.setContentDescription(getString(R.string.solicitar));
           	textoEstado.setText(getString(R.string.estadoSolicitar));
       	}
    }
	
	/**
	 * Lanza la pantalla para solicitar el taxi
	 */
	final void lanzarSolicitarCarrera(){
		Intent i = new Intent(this, SolicitarCarrera.class);
		// Prefers ubicacion; otherwise ubicacionGps must be non-null, or the fallback throws.
		if (this.ubicacion!=null) {
			i.putExtra("com.syrelio.localize.LNG", ubicacion.getLongitude());
			i.putExtra("com.syrelio.localize.LAT", ubicacion.getLatitude());
		} else {
			i.putExtra("com.syrelio.localize.LNG", ubicacionGps.getLongitude());
			i.putExtra("com.syrelio.localize.LAT", ubicacionGps.getLatitude());
		}
		i.putExtra("com.syrelio.localize.PAIS", this.pais);
		i.putExtra("com.syrelio.localize.CIUDAD", this.ciudad);
		// Passes the last reverse-geocoded address, which is empty if no lookup has succeeded yet.
		i.putExtra("com.syrelio.localize.DIRECCION", this.direccion);
		startActivity(i);
	}
	
	/**
	 * Inicia el objeto con el mapa de google (sólo la primera vez)
	 */
	private void inicializarMapa(){
		// Runs only while the static map is null; getMap can return null, in which case a later
		// call tries again.
		if (mapa == null) {
			mapa = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			if (mapa != null) {
				mapa.setMyLocationEnabled(true);
				// Camera moves are reported to CameraMoveListener.
				mapa.setOnCameraChangeListener(new CameraMoveListener(this));
				// Centring needs a non-null map, which is why it happens only inside this check.
				centrarCamara();
			}
		}
	}
	
	/**
	 * Centra el mapa de la cámara en la ubicación indicada
	 */
	private void centrarCamara(){
        if (ubicacionGps!=null) {
        	// Bearing priority: a non-zero GPS bearing, then the sensor azimuth converted to
        	// degrees and adjusted for screen rotation, else 0 (the GPS bearing in that branch is
        	// 0).
        	float angulo = 0;
    		// Obtenemos el ángulo que tiene el dispositivo
    		if (ubicacionGps.getBearing()!=0.0){
        		angulo = ubicacionGps.getBearing();
        	}
        	else if (azimut!=null){
        		// Example: an azimuth of 1.5708 rad gives 90 degrees before the rotation
        		// adjustment.
        		angulo =(float)Math.toDegrees(azimut);

        		// Rotación en función de la orientación
        		angulo = ajustarRotacion(angulo);
        	}
			else {
				angulo = ubicacionGps.getBearing();
			}
        	          
			CameraPosition posicion = new CameraPosition.Builder().target(new LatLng(ubicacionGps.getLatitude(), ubicacionGps.getLongitude())).zoom(16).bearing(angulo).build();
			mapa.moveCamera(CameraUpdateFactory.newCameraPosition(posicion));	
		
			// Every recentring also starts a reverse-geocoding lookup for the new position.
			buscarDireccion(ubicacionGps.getLatitude(),ubicacionGps.getLongitude());
        }   
	}
	
	/**
	 * Inicia el acceso a la ubicación
	 */
	private void iniciarLocalizacion(){
        Log.d("TaxiActivity", "iniciarActividad");
		// The tracker is a shared instance, so updates are started only when it is not already
		// updating.
		gestorLocalizacion = LocationTracker.getInstance(this, null);
		if (gestorLocalizacion.getLastLocation() != null)
			ubicacionGps =gestorLocalizacion.getLastLocation();

		if (!gestorLocalizacion.isUpdating()) // Iniciamos el gestor de la ubicación
			gestorLocalizacion.startUpdates();

		 // Without a fix, the map, user check and first send wait for onLocationUpdated; sensors
		 // are registered in both branches.
		 if (ubicacionGps==null){

			if(dialogoLocalizacion == null){
       			dialogoLocalizacion = ProgressDialog.show(this, getString(R.string.localizacion),
	                getString(R.string.obtener_localizacion));
       		}
			registrarSensores();
		}
        else{			
			registrarSensores();

			// Inicializar mapa
            mapa = null;
            inicializarMapa();
	        actualizarMapa();
			comprobarUsuario();
			iniciarPrimeraVez();						
        }		
	}
	
	/**
	 * Comprueba si hay un usuario registrado
	 */
	private void comprobarUsuario(){
        Log.d("TaxiActivity", "comprobarUsuario");
		// Comprobar usuario
         if (this.usuario ==null){
         	// The stored user is read from the database only once and then kept in the field.
         	DatabaseHelper db = new DatabaseHelper(this);
	    	db.open();
	    	this.usuario = db.getUser();
	    	db.close();
         }
         Log.d("TaxiActivity", "usuario"+usuario);
		// Si no tenemos usuario mostramos el formulario
         if (this.usuario ==null || usuario.getIdentificacion()==null || usuario.getIdentificacion().trim().length()==0){
        	 SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.getDefault());
        	 
        	 // The temporary account joins ANDROID_ID with a 14-digit
        	 // day-month-year-hour-minute-second stamp; each call made while no user is stored
        	 // starts another thread.
        	 String cuentaTemp = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)+sdf.format(new Date());
        	 
        	 Thread t = new Thread(new ConsultarTaxisRunnable(this, cuentaTemp));
        	 t.start();

			 // Si es la primera vez mostramos la ayuda
           	if (preferencias.getBoolean("verAyuda", true)) {
       			lanzarAyuda(null);
       			SharedPreferences.Editor edito = preferencias.edit();
       			edito.putBoolean("verAyuda", false);
       			edito.commit();
           	}        	 
         }		
	}
	
	/**
	 * Inicia el servicio de mensajería si no está en marcha
	 */
	private void iniciarServicio(){
		// startService returns null when the service cannot be found, which is the only failure
		// logged here.
		if (!isMosquittoRunning()) {
	        if(startService(new Intent(this, MosquittoService.class)) == null)
	        	Log.e("TaxiActivity", "No se ha podido iniciar el servicio");
		}
	}

    /**
     * Actualiza la cámara del mapa, la ruta y los marcadores de los taxis
     */
    final void actualizarMapa(){
        Location loc;
        // The map can still be null after this call, so the early return below defers all drawing
        // to a later update.
        inicializarMapa();
        if (mapa == null) {
        	// no map yet: the next update tries again
        	return;
        }
        // The zoom is read before any camera change so the rotating branch keeps it.
        float zoom = mapa.getCameraPosition().zoom;
        loc = ubicacionGps;

        if (loc!=null){
            // The centring branch does not clear the map; only the rotating branch clears it
            // before redrawing.
            if(centrarMapa) {
            	CameraPosition posicion = new CameraPosition.Builder().target(new LatLng(loc.getLatitude(), loc.getLongitude())).zoom(16).build();
            	mapa.moveCamera(CameraUpdateFactory.newCameraPosition(posicion));
                centrarMapa = false;
                iniciarServicio();
            }
            else {
            	iniciarServicio();
                mapa.clear();
            	float azi = loc.getBearing();
            	
            	// Pasar el azimut a grados
            	if (azimut!=null){
           			// The sensor azimuth wins over the GPS bearing when present, and here it is
           			// used without ajustarRotacion.
           			azi = (float)Math.toDegrees(azimut);           		
            	}              
            	// Keeps the current target and zoom and changes only the bearing, so the user's
            	// panning is preserved.
            	CameraPosition posicion = new CameraPosition.Builder().target(new LatLng(mapa.getCameraPosition().target.latitude, mapa.getCameraPosition().target.longitude)).zoom(zoom).bearing(azi).build();
            	mapa.moveCamera(CameraUpdateFactory.newCameraPosition(posicion));
            }
            // Actualizamos la ruta
            if (routeOptions!=null) {
                // routeOptions is set to null when a positions reply has no ride, which removes
                // the route from later redraws.
                mapa.addPolyline(routeOptions);
            }
            try {
            	for (final Object aPosicionesTaxis : posicionesTaxis) {
					Place genericPlace = (Place) aPosicionesTaxis;
					// Solo se pintan los taxis visibles
					if (genericPlace.getType().intValue() == 1 && genericPlace.getVisible().intValue() == 1) {
						MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(genericPlace.getLatitude(), genericPlace.getLongitude()));
						markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.iconotaxis));
						mapa.addMarker(markerOptions);
					}
				}
			} catch (ConcurrentModificationException e) {
            	Log.e("TaxiActivity", "se acaba de borrar la lista mientras se pintaba en el mapa, pasamos del tema");
				
			}
        }
    }

    /**
     * Last reverse-geocoded address, passed to the request, ride-end screens.
     */
    String direccion = "";
    /**
     * Handed to the bound service as replyTo; its replies are handled by PositionsHandler.
     */
    Messenger replyMessenger = new Messenger(new PositionsHandler(this));
    
    /** Defines callbacks for service binding, passed to bindService() */
    private ServiceConnection conexionServicio = new TaxiServiceConnection(this);
	
	/**
	 * Comprueba si hay internet
	 * @return true si hay internet o false en caso contrario
	 */
    private boolean hayInternet(){
    	ConnectivityManager gestor = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo info = gestor.getActiveNetworkInfo();

    	// Counts a connection that is still being set up as connected; no active network gives
    	// false.
    	return info!=null && info.isConnectedOrConnecting();
    }
	
	/**
	 * Registra el uso de los sensores
	 */
	private void registrarSensores() {
		gestorSensores = (SensorManager)getSystemService(SENSOR_SERVICE);
				
		// Both sensors deliver to onSensorChanged at the normal rate; onPause unregisters them and
		// each resume registers them again.
		Sensor sensorAcelerometro = gestorSensores.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Sensor sensorCampoMagnetico = gestorSensores.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

		gestorSensores.registerListener(this,   
			           sensorAcelerometro,   
			           SensorManager.SENSOR_DELAY_NORMAL);		

		gestorSensores.registerListener(this,   
				sensorCampoMagnetico,   
		           SensorManager.SENSOR_DELAY_NORMAL);		
    }

	/**
	 * Muestra un mensaje avisando de que no hay internet
	 */
    final void avisarSinInternet(){ 
    	Log.i("TaxiActivity", "Nohay internet");
    	// The notice is shown once: the "verInternet" flag is cleared as soon as the message is
    	// posted.
    	if (preferencias.getBoolean("verInternet", true)) {
			Message msg = manejadorInternet.obtainMessage();
		   	msg.arg1 = 1;
		   	manejadorInternet.sendMessage(msg);
			SharedPreferences.Editor edito = preferencias.edit();
			edito.putBoolean("verInternet", false);
			edito.commit();    
    	}    	
    }

    /**
     * Envía las posiciones al servidor en un hilo aparte
     */
    final void enviarPosiciones(  ) {   
        Log.i("TaxiActivity", "enviando posiciones");
        // The send runs on its own thread so the network call stays off the UI thread.
        Thread t = new Thread(new SendPositionsRunnable(this));
        t.start();
    } 
    
    /**
     * Realiza las acciones pertinentes cuando es el primer uso del usuario
     */
    private void iniciarPrimeraVez(){
        // primeraVez is reset to false in onResume, so each resume allows one more initial send.
        if (!primeraVez){
        	Log.i("TaxiActivity", "PRIMERA VEZ");               
        	Thread t = new Thread(new InitialSendRunnable(this));
        	t.start();	        	
        }
    }
	
    public float ajustarRotacion(float degrees){
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Configuration config = getResources().getConfiguration();
        int rotation = windowManager.getDefaultDisplay().getRotation();

        // Only landscape rotations change the angle; in all other cases the input is returned
        // unchanged.
        if ( rotation == Surface.ROTATION_90
                && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	// Both formulas add 90 degrees, the first one wrapped by -360: 100 gives -170, 30
        	// gives 120.
        	if ((180 - degrees) < 90)
            degrees = -(180 - (90 - (180-degrees)));
        	else
        		degrees = degrees + 90;
        } else if  ( rotation == Surface.ROTATION_270
                && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	// The first formula reduces to degrees - 90, the same as the else branch: -30 gives
        	// -120.
        	if ((-180 -degrees) < 90)
            degrees = 180 - (90- (-180 + degrees));
        	else
        		degrees = degrees - 90;
        }    	
    	
		return degrees;
    }
	
	/**
	 * Envía la posición actual al servidor y devuelve su respuesta.
	 * @param visible
	 * @param visibleCompis
	 * @return Respuesta del servidor o null si hay error
	 */
    public String consultarInfo(final String visible, final String visibleCompis){
        String respuesta;
        String identificacion = null;
        String token = null;        
         try{          
         	// Loads the stored user lazily, as comprobarUsuario does.
         	if (usuario == null){
            	DatabaseHelper db = new DatabaseHelper(this);
        		db.open();
        		usuario = db.getUser();
        		db.close();
         	}             
             
            // The registered user id takes priority over the plain id; the same token is sent with
            // either, and both stay null when the user has neither.
            if (usuario != null && usuario.getIdUsuarioRegistrado() != null){
            	identificacion = usuario.getIdUsuarioRegistrado();
            	token = usuario.getToken();
            }
            else if (usuario != null && usuario.getIdUsuario() != null){            	
            	identificacion = usuario.getIdUsuario();
            	token = usuario.getToken();            	
            }
            respuesta =  new ServerApi(this).sendPosition(visible, visibleCompis, "0", this.ubicacionGps, null, 
                    pais, ciudad, identificacion, token);

         } catch(Exception ex) {        
        	 Log.e("TaxiActivity", "error obteniendo info",ex);
       		// Only when the failure comes with no connection is the no-internet notice posted to
       		// the UI thread; the result is null either way.
       		if (!hayInternet()){
        	    runOnUiThread(new NoInternetRunnable(this)); 
        	}
         	 respuesta = null;
         }        
         return respuesta;              
	      
	}

    /**
     * Each handler receives a message with arg1 = 1 from one of the one-time notices below.
     */
    private final Handler manejadorGps = new GpsOffHandler(this);
    private final Handler manejadorWifi = new TaxiNetworkOffHandler(this);
    private final Handler manejadorInternet = new InternetOffHandler(this);
	
	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
		// No se hace nada
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	// Forwarding keeps the drawer toggle icon in step with the new configuration.
    	drawerToggle.onConfigurationChanged(newConfig);
		
	}

	@Override
    protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        inicializado = false;
    	
    	preferencias = PreferenceManager.getDefaultSharedPreferences(this);

    	// leemos la ciudad y el país guardados
		cargarPreferencias();
        // The layout must be set before any findViewById below.
        setContentView(R.layout.main);
        registerFinishReceiver();

		drawerTitle = title = getTitle();
		menuItems = getResources().getStringArray(R.array.menu_array);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);

      // set a custom shadow that overlays the main content when the drawer opens
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
      // set up the drawer's list view with items and click listener
       
     drawerList.setAdapter(new MenuAdapter(this, R.layout.lista_menu, menuItems));
      drawerList.setOnItemClickListener(new ItemClickListener(this));
      
      // enable ActionBar app icon to behave as action to toggle nav drawer
      getActionBar().setDisplayHomeAsUpEnabled(true);
      getActionBar().setHomeButtonEnabled(true);
      
           
      // ActionBarDrawerToggle ties together the the proper interactions
      // between the sliding drawer and the action bar app icon
      drawerToggle = new DrawerToggle(this, this, drawerLayout, R.drawable.ic_drawer, 
                R.string.drawer_open, R.string.drawer_close);
      drawerLayout.setDrawerListener(drawerToggle);

	  // Registered here; onPause unregisters it and sets it to null, and onResume registers again
	  // only when it is null, so the first resume does not register it twice.
	  receptorMensajes = new MessageReceiver(this);
	  IntentFilter filtro = new IntentFilter("com.syrelio.localize.MSGRECVD");
	  registerReceiver(receptorMensajes, filtro);
      Log.d("TaxiActivity", "mqtt registardo en onresume");
		// Cached for buscarDireccion and mostrarDireccion, which set its text directly.
		textoDireccion = (TextView)findViewById(R.id.TextViewDireccion02);
        botonSolicitar= (ImageView)findViewById(R.id.imageLibre);
		  
       	botonSolicitar.setOnClickListener(new RequestTaxiClickListener(this));
	}
		
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the options menu has no entries.
        return true;
    }

	@Override
	public void onDestroy(){
		// Unbinding is skipped through enlazado when onPause has already unbound.
		super.onDestroy();	
		unregisterFinishReceiver();
	       
		if (conexion != null){
		   	conexion.disconnect();
		   	conexion = null;
	    }
		// Clears ConsultaPosicion's shared static running flag.
		ConsultaPosicion.running=false;
        // The location callback is released only while the tracker is still updating.
        if (gestorLocalizacion!=null && gestorLocalizacion.isUpdating())
        	gestorLocalizacion.releaseCallback(false); 
        if(gestorSensores != null)
            gestorSensores.unregisterListener(this);	
     // Desenlazar el servicio
        desenlazarServicio();
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    
	@Override
	public void onPause(){
		super.onPause();
        if(gestorSensores != null) {
            gestorSensores.unregisterListener(this);
            // Nulled so that onDestroy does not unregister again; registrarSensores fetches it
            // anew.
            gestorSensores = null;
        }
        if (gestorLocalizacion!=null && gestorLocalizacion.isUpdating())
        	gestorLocalizacion.releaseCallback(false);
        desenlazarServicio();

        // Assumes the receiver is registered, which onCreate or onResume guarantee before each
        // pause.
        this.unregisterReceiver(receptorMensajes);
        Log.d("TaxiActivity", "mqtt unregister");
        receptorMensajes=null;

	}

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);

        // Restores the shared visible flag saved in onSaveInstanceState and redraws the button to
        // match it.
        if (savedInstanceState.getString("visible")!=null) {
        	ConsultaPosicion.visible = savedInstanceState.getString("visible");
        	actualizarBoton ();
        }
	}
	
	@Override
	public void onResume(){
		super.onResume();
        if (receptorMensajes==null) {
            receptorMensajes = new MessageReceiver(this);
            IntentFilter filtro = new IntentFilter("com.syrelio.localize.MSGRECVD");
            registerReceiver(receptorMensajes, filtro);
            Log.d("TaxiActivity", "mqtt registardo en onresume");
        }
		actualizarBoton ();
		// Resetting allows one more initial send once a fix is available.
		primeraVez = false;
		
		// The wait dialog appears only when no taxi positions are known yet.
		if (this.dialogoEspera == null && (this.posicionesTaxis == null || this.posicionesTaxis.size() ==0))
	    {
			dialogoEspera = ProgressDialog.show(TaxiActivity.this, getString(R.string.localizacion),
        			getString(R.string.localizacion_taxistas, ciudad));
	    }
        centrarMapa = true;
        // The service is started before binding, so it outlives this binding.
        iniciarServicio();
        enlazarServicio();
        		
		
		// Si tenemos datos de una carrera en marcha los mostramos
		InfoTaxi infoTaxi = ServerApi.loadInfoTaxi(PreferenceManager.getDefaultSharedPreferences(this));
    	Log.d("TaxiActivity", "comprobamos carrera");
        if (infoTaxi !=null){
        	// Si tenemos una carrera en marcha la mostramos
        	// Generamos layout con la info
        	Log.d("TaxiActivity", "creamos layaut "+infoTaxi.getCarreraId());
            obtenerRuta(infoTaxi.getLng().floatValue(), infoTaxi.getLat().floatValue());
        	crearLayoutDireccion(infoTaxi);
        }
        else{
        	
            // Quitamos el layout del taxi si estuviera

            LinearLayout layoutButtons = (LinearLayout) findViewById(R.id.layout_lineal);
            
            // Without a ride, any panel left from an earlier ride is removed, and in small or
            // normal landscape the root frame gets back the full size taken by the 420 dp setting.
            layoutButtons.removeView(findViewById(R.id.direccionCarreraCompleta));
            // Ponemos el layout por defecto al principal
            if ((getResources().getConfiguration().screenLayout
          	      & Configuration.SCREENLAYOUT_SIZE_MASK)!=Configuration.SCREENLAYOUT_SIZE_LARGE
          	      && getResources().getConfiguration().orientation!=Configuration.ORIENTATION_PORTRAIT
          	      ) {
              	LinearLayout.LayoutParams params = 
              			  new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
              	FrameLayout layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
                
              	layoutRoot.setLayoutParams(params);
               }
        	
        }        
          
		// Iniciar localización
		iniciarLocalizacion();
	}

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
    	super.onSaveInstanceState(outState);
    	
    	// Saves the shared visible flag so the button state survives recreation.
    	outState.putString("visible", ConsultaPosicion.visible);
    }
    
    @Override
    public void onSensorChanged(SensorEvent evento) {
		if (tiempoSiguienteSensor == 0l){
			tiempoSiguienteSensor = System.currentTimeMillis() + 3000;
		}
		else{
			if (System.currentTimeMillis() > tiempoSiguienteSensor){
				if (mapa!=null){
					float[] matrizR = new float[16];
					float[] matrizId = new float[16];
					
					// Unreliable readings are skipped and keep the previous values.
					if (evento.accuracy != SensorManager.SENSOR_STATUS_UNRELIABLE) {  		
			    		switch (evento.sensor.getType()) {
			        		case Sensor.TYPE_ACCELEROMETER:
			        			valoresAcelerometro = evento.values.clone();
			        			break;
			        		case Sensor.TYPE_MAGNETIC_FIELD:
			        			valoresMagnetico = evento.values.clone();
			        			break;			        			
		    		}	    		
		    		if (valoresMagnetico!=null && valoresAcelerometro!=null) {	
			    		// getRotationMatrix returns false when the readings cannot give a rotation
			    		// matrix; matrizId then stays all zeros and azimut becomes 0.
			    		if (SensorManager.getRotationMatrix(matrizR, null, valoresAcelerometro, valoresMagnetico)) {
			    			SensorManager.getOrientation(matrizR, matrizId);
			       		}
			    		// getOrientation puts the azimuth, in radians between -pi and pi, at index
			    		// 0.
			    		azimut =(double) matrizId[0];
		    		}
		    	}
				}
			}
			
		}
    	
		
	}

    public void calcularRuta(final LatLng destinoRuta){
    	Log.d("TaxiActivity", "obtengo ruta");
    	// Nothing is computed until a GPS fix exists; origin prefers ubicacion, like the ride
    	// request.
    	if (ubicacionGps!= null ){
    	if (this.ubicacion!=null)
			origin = new LatLng(ubicacion.getLatitude(), ubicacion.getLongitude());    				
			else
				origin = new LatLng(ubicacionGps.getLatitude(), ubicacionGps.getLongitude());    				    	
    	destination = destinoRuta;
		// origin and destination are assigned before the task starts.
		new RouteTask(this).execute(new String[0]);
    	}
    }

	public void obtenerRuta(final float lng, final float lat) {
    	Log.d("TaxiActivity", "obtengo ruta");
            // Takes longitude first, but LatLng takes latitude first, hence the swap.
            calcularRuta(new LatLng(lat, lng));
	}
	
    public void mostrarFinCarrera(final InfoCarrera info) {
		Intent i = new Intent(this, FinCarreraActivity.class);
		i.putExtra("com.syrelio.localize.INFO_CARRERA", info);
		i.putExtra("com.syrelio.localize.PAIS", this.pais);
		i.putExtra("com.syrelio.localize.CIUDAD", this.ciudad);
		// Coordinates are added only when a fix exists; the city, country and address extras are
		// always sent.
		if (this.ubicacionGps != null) {
			i.putExtra("com.syrelio.localize.LNG", this.ubicacionGps.getLongitude());
			i.putExtra("com.syrelio.localize.LAT", this.ubicacionGps.getLatitude());
		}
		i.putExtra("com.syrelio.localize.DIRECCION", this.direccion);
		startActivity(i);
    }


    public void mostrarCarreraAceptada(final InfoTaxi info) {
    	Intent i = new Intent(this, CarreraAceptadaActivity.class);
    	// Opens the accepted-ride screen with the parsed taxi info.
    	i.putExtra("com.syrelio.localize.INFO_TAXI", info);
    	this.startActivity(i);
            	
    }
    
    @Override
    public void onLocationUpdated(Location loc) {
        // Null updates are ignored, so ubicacionGps never goes from a fix back to null.
        if (loc==null) {
            return;
        }
    	ubicacionGps = loc;
    	if ( ubicacionGps!=null){ // Tenemos ya ubi de GPS	
			// The first fix dismisses the localisation dialog, after the user check runs.
			if(dialogoLocalizacion != null){
				comprobarUsuario(); 
              		dialogoLocalizacion.dismiss();
               		dialogoLocalizacion=null;
					
			}
			// Subir posición
			if (ubicacionGps.getSpeed()>= 5.5){

				estaParado = false;
	            ConsultaPosicion.visible="0";
	            
	            enviarPosiciones();
	            // Poner boton como "solicitar", como el estado
	           	botonSolicitar.setImageResource(R.drawable.solicitartaxi2);
	           	botonSolicitar.setContentDescription(getString(R.string.solicitar));
	           	textoEstado = (TextView)findViewById(R.id.TextView02);
	           	
	           	textoEstado.setText(getString(R.string.estadoSolicitar));
			}
			else{
				estaParado = true;
			}          

			// These checks run on every fix; the guards inside them decide whether they do
			// anything.
			comprobarUsuario();
			iniciarPrimeraVez();
			inicializarMapa();
			// Inicializar servicio
        	iniciarServicio();
		}       
    }
	
    public void lanzarRegistro(final String pais, final String ciudad, final double lng, final double lat) {
		Intent i = new Intent(this, RegistroActivity.class);
		i.putExtra("com.syrelio.localize.PAIS", pais);
		i.putExtra("com.syrelio.localize.CIUDAD", ciudad);
		i.putExtra("com.syrelio.localize.LNG", lng);
		i.putExtra("com.syrelio.localize.LAT", lat);
		startActivity(i);
	}
    
	@Override
	public void onNetworkDisabled() {
    	// The "verWifi" flag makes this notice appear once, like the internet and GPS notices.
    	if (preferencias.getBoolean("verWifi", true)) {
			Message msg = manejadorWifi.obtainMessage();
		   	msg.arg1 = 1;
		   	manejadorWifi.sendMessage(msg);
			SharedPreferences.Editor edito = preferencias.edit();
			edito.putBoolean("verWifi", false);
			edito.commit();   
    	}
		
	}    
	    
	@Override
	public void onGpsDisabled() {
    	// The "verGPS" flag makes this notice appear once.
    	if (preferencias.getBoolean("verGPS", true)) {
			Message msg = manejadorGps.obtainMessage();
		   	msg.arg1 = 1;
		   	manejadorGps.sendMessage(msg);
			SharedPreferences.Editor edito = preferencias.edit();
			edito.putBoolean("verGPS", false);
			edito.commit();   		
    	}
		
	}

	/**
	 * Gestiona la recepción de los mensajes procedentes de los mensajes MQTT
	 * @param recibido Mensaje recibido
	 */
	public void procesarMensaje(String recibido) {
		 try {
				if (recibido !=null){
				  	JSONObject jso = new JSONObject(recibido);
						// Checkeamos si hay respuesta
						if (jso!=null && !jso.equals("") && !jso.equals("null")){
						  	try {
								// A missing "accion" key is caught and logged; actions other than
								// the two below are ignored.
								String accion = jso.getString("accion");
								if ("carrera_aceptada".equals(accion))
									// Obtenemos el objeto JSON con la información de la carrera aceptada
									mostrarCarreraAceptada(new InfoTaxi(recibido));
								else if ("finalizar_carrera".equals(accion)){
									// Obtenemos el objeto JSON con la información de la carrera finalizada
									mostrarFinCarrera(new InfoCarrera(recibido));
								}
							}
	    					catch (Exception exMen){
		    					Log.e("TaxiActivity", "error", exMen);
	    					}
						}
					} 
			} catch (Exception e) {
				Log.e("TaxiActivity", "ERROR al mostrar la carrera", e);
			}	
	}
    
    public void lanzarIntroducirCodigo(final String pais, final String ciudad, final double lng, final double lat) {
		Intent i = new Intent(this, IntroducirCodigo.class);
		i.putExtra("com.syrelio.localize.PAIS", pais);
		i.putExtra("com.syrelio.localize.CIUDAD", ciudad);
		i.putExtra("com.syrelio.localize.LNG", lng);
		i.putExtra("com.syrelio.localize.LAT", lat);
		startActivity(i);
    }
	
    void enlazarServicio(){
        
        // Establish a connection with the service.
        bindService(new Intent(this, ConsultaPosicion.class), conexionServicio, Context.BIND_AUTO_CREATE);
        enlazado=true;
        Log.d("TaxiActivity", "Binding.");
    }
    
    void desenlazarServicio(){
        if(enlazado){
            // If we have received the service, and hence registered with it,
            // then now is the time to unregister.
            if(mensajero != null){
                try{
                    // The message carries what = 2 and this activity's reply messenger; a
                    // RemoteException is ignored and the unbind still goes ahead.
                    Message msg = Message.obtain(null, 2);
                    msg.replyTo = replyMessenger;
                    mensajero.send(msg);
                }catch(RemoteException e){
                }
            }

            // Detach our existing connection.
            unbindService(conexionServicio);
            enlazado = false;
            Log.d("TaxiActivity", "Unbinding.");
        }
    }


    @Override
    public void lanzarAcercaDe(View v) {
        Intent i = new Intent(this, AcercaDe.class);
        startActivity(i);
    }

    @Override
    public void lanzarAyuda(View v) {
        Intent i = new Intent(this, Ayuda.class);
        startActivity(i);
    }

    @Override
    public void lanzarCompartir(View v) {
        Intent i = new Intent(this, Compartir.class);
        startActivity(i);
    }

    @Override
    public void lanzarContactenos(View v) {
        Intent i = new Intent(this, Contacto.class);
        startActivity(i);
    }

    @Override
    protected void selectDrawerItem(int position){
        // Position 1 has no case and falls to default, but like every other position it is still
        // checked and the drawer is closed.
        switch (position) {
            case 0:
                // Registro o introducir codigo de empresa

                Usuario usuario = loadUser();
                // A user with a registered id goes to the registration screen; all others go to
                // the company-code screen, with 0, 0 as coordinates when there is no fix.
                if (usuario!=null && usuario.getIdUsuarioRegistrado() !=null)
                    lanzarRegistro(this.pais, this.ciudad,
                            ubicacionGps != null ? ubicacionGps.getLongitude() : 0 , ubicacionGps != null ? ubicacionGps.getLatitude() : 0);
                else
                    lanzarIntroducirCodigo(this.pais, this.ciudad,
                            ubicacionGps != null ? ubicacionGps.getLongitude() : 0 , ubicacionGps != null ? ubicacionGps.getLatitude() : 0);
                break;
            case 2:
                // Compartir App
                lanzarCompartir(null);
                break;
            case 3:
                // Contactanos
                lanzarContactenos(null);
                break;
            case 4:
                // Acerca de al app
                lanzarAcercaDe(null);
                break;
            case 5:
                // Ayuda
                lanzarAyuda(null);
                break;
            case 6:
                // Salir
                finishAllActivities();
                break;

            default:
                break;
        }
        // The item is checked and the drawer closed after any selection, including positions
        // without a case.
        drawerList.setItemChecked(position, true);
        drawerLayout.closeDrawer(drawerList);
    }

}
