/*
 * Ride request screen that finishes when touched outside its window. onCreate reads city, country,
 * coordinates and address from the intent, turns the coordinates into a Location and loads the
 * stored user once, then wires the two buttons to different listeners for unregistered and
 * registered users. reserveTaxi and sendPositions each start a runnable on a new thread, and
 * requestRide is the blocking server call that sends the position with the user's credentials.
 * showResultDialog reports the outcome, while startCodeEntry and goToTaxi move on to other
 * screens.
 */
package com.syrelio.localize.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrelio.localize.R;
import com.syrelio.localize.data.Usuario;
import com.syrelio.localize.service.ConsultaPosicion;
import com.syrelio.localize.service.ServerApi;
import com.syrelio.localize.storage.database.DatabaseHelper;

/**
 * Ride request dialog. Which buttons it shows depends on whether a stored user with a non-empty
 * getIdUsuarioRegistrado exists.
 */
public class SolicitarCarrera extends Activity
{

	/**
	 * Fully qualified class name, used as the log tag.
	 */
	public static final String	TAG				= SolicitarCarrera.class.getName();

	private TextView			confirmationText;			// Alerta dirección
	private Button				acceptButton;
	private Button				registerButton;
	/**
	 * Set by reserveTaxi and kept in a field so it can be dismissed from other code.
	 */
	ProgressDialog				progressDialog	= null;
	/**
	 * Holds the dialog that showResultDialog last showed.
	 */
	private AlertDialog			dialog			= null;
	/**
	 * Bound only for registered users; in the other branch the comments layout is emptied and this
	 * stays null.
	 */
	EditText					commentsField;
	/**
	 * Loaded in onCreate and reloaded by requestRide if still null.
	 */
	Usuario					userData;

	// estado del registro para la salida
	String						city;
	String						country;
	String						address;
	double						latitude, longitude;
	/**
	 * Built once in onCreate from the LAT and LNG extras and passed to sendPosition by
	 * requestRide.
	 */
	private Location			location;

	final void reserveTaxi() {
		Log.i(TAG, "reservarTaxi");
        // The progress dialog goes up on the UI thread before CreateRideRunnable starts, so it is
        // already visible during the request.
        progressDialog = ProgressDialog.show(this, 
        		getString(R.string.solicitar_carrera), 
        		getString(R.string.progreso_solicitar_carrera)); 
        Thread t = new Thread(new CreateRideRunnable(this));
        t.start();
	}
	
	final void sendPositions() {

		Log.i(TAG, "enviando posiciones");
        // Unlike reserveTaxi, no progress dialog is shown here.
        Thread t = new Thread(new RequestRideRunnable(this));
        t.start();	
	}
	
	final void goToTaxi(){
		Intent i = new Intent(this, TaxiActivity.class);
		startActivity(i);
		// Finishing after starting TaxiActivity keeps Back from returning to this screen.
		finish();
	}

	/**
	 * A created ride sets the shared ConsultaPosicion.visible to "1". On failure, id -6 means
	 * there are no taxis; any other id gets the generic error text. If id is null, the comparison
	 * unboxes it and throws.
	 */
	void showResultDialog(boolean created, Long id) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        String title;
        String message;
		// Example: created true shows the created texts whatever the id; created false with id -6
		// gives mensaje_carrera_no_taxis, and with id -5 gives mensaje_carrera_error.
		if (created == true) {
			// ConsultaPosicion.visible is static, so every reader of that class sees the change.
			ConsultaPosicion.visible = "1";

			title = getString(R.string.titulo_carrera_creada);
			message = getString(R.string.mensaje_carrera_creada);

		} else {
			title = getString(R.string.titulo_carrera_error);

			if(id == -6) {
				message = getString(R.string.mensaje_carrera_no_taxis);
			} else {
				message = getString(R.string.mensaje_carrera_error);
			}
		}

		// Not cancelable, so the only way out is the aceptar button with RideCancelDialogListener.
		dialog = alertDialogBuilder
					.setCancelable(false)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(getString(R.string.aceptar), new RideCancelDialogListener(this))
					.show();

	}

	private Usuario loadUserData() {

		// Opens the helper for a single getUser read and closes it before returning.
		DatabaseHelper helperData = new DatabaseHelper(this);
		helperData.open();
		Usuario user = helperData.getUser();
		helperData.close();
		return user;

	}

	
	/**
	 * Blocking network call. Credentials come from getIdUsuarioRegistrado, or from getIdUsuario when
	 * getIdUsuarioRegistrado is null. Returns null on any exception.
	 */
	public String requestRide(String visible, String visibleCompis) {

		try {
			// Reloads the user only if onCreate found none, so a user stored in the meantime is
			// picked up.
			if(userData == null) {
				DatabaseHelper helperData = new DatabaseHelper(this);
				helperData.open();
				userData = helperData.getUser();
				helperData.close();
			}
			// With no stored user, or one with neither id, both identificacion and token stay null
			// and are sent that way.
			String identificacion = null;
			String token = null;
			if(userData != null && userData.getIdUsuarioRegistrado() != null) {
				identificacion = userData.getIdUsuarioRegistrado();
				token = userData.getToken();
			} else if(userData != null && userData.getIdUsuario() != null) {
				identificacion = userData.getIdUsuario();
				token = userData.getToken();
			}
			// Place and position come from the fields set in onCreate; the reply string is
			// returned as is.
			String retVal = new ServerApi(this).sendPosition(visible, visibleCompis, "0",location, null, country, city, identificacion, token);

			return retVal;
		}
		catch (Exception ex) {
			Log.e(TAG, "error obteniendo info", ex);
		}

		return null;
	}
	
	/**
	 * Uses the same four extra keys that IntroducirCodigo.onCreate reads, and does not finish this
	 * screen.
	 */
	public void startCodeEntry(String pais, String ciudad, double longitud, double latitud) {
		Intent i = new Intent(this, IntroducirCodigo.class);
		i.putExtra("com.syrelio.localize.PAIS", pais);
		i.putExtra("com.syrelio.localize.CIUDAD", ciudad);
		i.putExtra("com.syrelio.localize.LNG", longitud);
		i.putExtra("com.syrelio.localize.LAT", latitud);

		startActivity(i);		
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solicitar_carrera);
		
		// Touching outside the window finishes the activity.
		setFinishOnTouchOutside(true);
		Intent intent = getIntent();
		city = intent.getStringExtra("com.syrelio.localize.CIUDAD");
		country = intent.getStringExtra("com.syrelio.localize.PAIS");
	 	latitude = intent.getDoubleExtra("com.syrelio.localize.LAT", 0.0);
	 	longitude = intent.getDoubleExtra("com.syrelio.localize.LNG", 0.0);
		address = intent.getStringExtra("com.syrelio.localize.DIRECCION");
		
	    location = new Location("dummyprovider");
	    // Only latitude and longitude are set on this Location.
	    location.setLatitude(latitude);
	    location.setLongitude(longitude);
	    
	    userData = loadUserData();
	    if(userData == null || userData.getIdUsuarioRegistrado() == null || userData.getIdUsuarioRegistrado().length() == 0) {

	    	confirmationText = (TextView)findViewById(R.id.textoConfirmacion);
	    	confirmationText.setText(getString(R.string.alertaDireccion, address));
	    	
	    	LinearLayout parent = (LinearLayout)findViewById(R.id.capaComentarios);
	    	// Emptying capaComentarios removes the comment field, which is why commentsField is
	    	// not looked up in this branch.
	    	parent.removeAllViews();
	    	
			acceptButton = (Button)findViewById(R.id.buttonAceptar);
			registerButton = (Button)findViewById(R.id.buttonRegistro);
			acceptButton.setOnClickListener(new RequestRideListener(this));
			registerButton.setOnClickListener(new ConfirmRideListener(this));
	    } else {
	    	
	    	confirmationText = (TextView)findViewById(R.id.textoConfirmacion);
	    	confirmationText.setText(getString(R.string.alertaDireccionRegistrado, address));
	    	
	    	commentsField = (EditText) findViewById(R.id.coments);

			acceptButton = (Button)findViewById(R.id.buttonAceptar);
			registerButton = (Button)findViewById(R.id.buttonRegistro);
			
			acceptButton = (Button)findViewById(R.id.buttonAceptar);
			// Only registered users get the aceptar and cancelar labels; the other branch keeps
			// the layout's labels.
			acceptButton.setText(R.string.aceptar);
			
			registerButton = (Button)findViewById(R.id.buttonRegistro);
			registerButton.setText(R.string.cancelar);
			
			// Registered users get RefreshRideListener and RideButtonListener instead of
			// RequestRideListener and ConfirmRideListener.
			acceptButton.setOnClickListener(new RefreshRideListener(this));
			registerButton.setOnClickListener(new RideButtonListener(this));
	    }
		

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Keys carry the solicitarCarrera. prefix and match onSaveInstanceState; restored values
		// replace those onCreate read from the intent.
		city = savedInstanceState.getString("solicitarCarrera.ciudad");
		country = savedInstanceState.getString("solicitarCarrera.pais");
		address = savedInstanceState.getString("solicitarCarrera.miDireccion");
    	latitude = savedInstanceState.getDouble("solicitarCarrera.lat");

	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saves all five location values under the same prefix.
		savedInstanceState.putString("solicitarCarrera.pais", country);
		savedInstanceState.putString("solicitarCarrera.ciudad", city);
		savedInstanceState.putString("solicitarCarrera.miDireccion", address);
		savedInstanceState.putDouble("solicitarCarrera.lat", latitude);
		savedInstanceState.putDouble("solicitarCarrera.lng", longitude);
	}


}
