/*
 * Code entry screen that sends an entered code to the server and routes by the numeric result.
 * onCreate takes country, city and coordinates from the intent and wires the submit button and the
 * navigation drawer, and onResume makes sure userData carries an identificacion.
 * startCodeValidation puts up a progress dialog and starts CodigoSubmitRunnable on a new thread;
 * validateUser turns the server reply or a failure into an id and hands it to onValidationResult.
 * That method closes the dialog and either opens TaxiActivity for 1 or passes the id to
 * CodigoCheckRunnable, while showErrorDialog maps the ids -1 to -5 to their dialogs.
 */
package com.syrelio.localize.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrelio.localize.R;
import com.syrelio.localize.data.MenuAdapter;
import com.syrelio.localize.data.Usuario;
import com.syrelio.localize.service.MosquittoService;
import com.syrelio.localize.service.ServerApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IntroducirCodigo extends DrawerActivity  {
	/**
	 * Only looked up by id in onRestoreInstanceState and onSaveInstanceState; onCreate never
	 * assigns it.
	 */
	EditText			emailField;
	EditText			codeField;
	/**
	 * Stays null when the layout has no cbShowPwd view.
	 */
	CheckBox			showPasswordBox;
	/**
	 * Reloaded on every onResume, and validateUser reads its identificacion, so validation must
	 * not run before the first onResume.
	 */
	Usuario			userData;
	/**
	 * Non-null only while a validation is in progress; startCodeValidation uses the null check to
	 * avoid stacking a second dialog, and onValidationResult clears it.
	 */
	private ProgressDialog	progressDialog	= null;
	/**
	 * The "NADA" defaults for city and country are replaced in onCreate by the CIUDAD and PAIS
	 * extras, which are null when the intent lacks them, and replaced again by
	 * onRestoreInstanceState when state is restored.
	 */
	private String		city					= "NADA";
	private String 		country					= "NADA";
	/**
	 * Coordinates default to 0.0 here and also when the LNG or LAT extra is missing; they go
	 * unchanged into registerUser.
	 */
	private double 		longitude				= 0.0;
	private double 		latitude				= 0.0;	
	String 				code 					= "";


	/**
	 * Receives the id from validateUser. Example: 1 stops MosquittoService if it is running, opens
	 * TaxiActivity and finishes this screen so Back does not return here; -4 or any other value
	 * goes to CodigoCheckRunnable instead.
	 */
	private void onValidationResult(int id) {
		// Dismissing first removes the progress dialog on every outcome, and resetting to null
		// lets the next startCodeValidation show a fresh one.
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if(id == 1) {
			if(isMosquittoRunning()) {
				stopService(new Intent(IntroducirCodigo.this, MosquittoService.class));
			}
			Intent i = new Intent(IntroducirCodigo.this, TaxiActivity.class);
			startActivity(i);
			finish();
		} else {
			// The Thread object only serves as a Runnable here: runOnUiThread calls its run method
			// on the UI thread and the thread itself is never started.
			runOnUiThread(new Thread(new CodigoCheckRunnable(this, id)));
		}
	}
	
    /**
     * Runs on a background thread because registerUser is a blocking server call. userData must
     * already be set by onResume, since its identificacion goes along with the registration.
     */
    final void validateUser(String matricula, String codigo) {
        ServerApi gServerApi = new ServerApi(this);
        int valido;
        try {
        	// The location fields from the intent or saved state go along with the entered values,
        	// and the call's return value becomes the result id.
        	valido = gServerApi.registerUser(matricula, codigo, city, country, longitude, latitude, userData.getIdentificacion());
            Log.d("IntroducirCodigo", "usuario comprobado, resultado "+valido);
        }
        catch (Exception ex) {
	        Log.e("IntroducirCodigo", "error obteniendo info "+ex.getLocalizedMessage());
	        // sin conexion: error de conexion; con conexion: error de aplicacion
	     	if (!hayInternet()) {
	            // -4 and -5 are the ids that showErrorDialog turns into the connection and
	            // application error dialogs.
	            valido = -4;
	        } else {
	            valido = -5;
	        }
        }
        // Runs on whatever thread called validateUser, so onValidationResult starts activities or
        // posts to the UI from there.
        onValidationResult(valido);
    }
	
	
	
    
    
	/**
	 * Shows one dialog per id: -1 the codigoNoValido message with an aceptar button, -2
	 * codigoCaducado with linked web addresses, -3 codigoNoValidado and -5 falloError each with
	 * linked mail addresses, and -4 a connection message. Only -5 offers a salir button, handled
	 * by CodigoFinishListener, and -2, -3 and -4 have no button at all. All are cancelable, and
	 * any other id shows nothing.
	 */
	final void showErrorDialog(int code) {

		if (code == -1) {
			new AlertDialog.Builder(this)
			.setCancelable(true)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(getString(R.string.validacion))
			.setMessage(getString(R.string.codigoNoValido))
			.setPositiveButton(getString(R.string.aceptar), new EmptyClickListener(this))
			.show();

		} else if(code == -2) {
			
			// The text goes into a TextView instead of setMessage so the linked part stays
			// clickable; Linkify marks only span2, and LinkMovementMethod is what makes taps on
			// those links act.
			TextView textView = new TextView(this);
			SpannableString span1 = new SpannableString(getString(R.string.codigoCaducado)+" ");
			SpannableString span2 = new SpannableString("      "+getString(R.string.web)+"\n");
			Linkify.addLinks(span2, Linkify.WEB_URLS);
			textView.setText(TextUtils.concat(span1, span2));
			textView.setMovementMethod(LinkMovementMethod.getInstance());

			new AlertDialog.Builder(this)
			.setCancelable(true)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(getString(R.string.validacion))
			.setView(textView)
			.show();

		} else if(code == -3) {

			TextView textView = new TextView(this);
			SpannableString span1 = new SpannableString(getString(R.string.codigoNoValidado)+" ");
			SpannableString span2 = new SpannableString("      "+getString(R.string.correoLocalize)+"\n");
			Linkify.addLinks(span2, Linkify.EMAIL_ADDRESSES);
			textView.setText(TextUtils.concat(span1, span2));
			textView.setMovementMethod(LinkMovementMethod.getInstance());

			new AlertDialog.Builder(this)
			.setCancelable(true)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(getString(R.string.validacion))
			.setView(textView)
			.show();

		} else if(code == -4) {

			new AlertDialog.Builder(this)
			.setCancelable(true)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(getString(R.string.falloConexion))
			.setMessage(getString(R.string.conexionInternet)+"\n")
			.show();

		} else if(code == -5) {
			
			// Same construction as -3, but with a newline after the first text and an exit button.
			TextView textView = new TextView(this);
			SpannableString span1 = new SpannableString(getString(R.string.falloError)+"\n");
			SpannableString span2 = new SpannableString("      "+getString(R.string.correoLocalize)+"\n");
			Linkify.addLinks(span2, Linkify.EMAIL_ADDRESSES);
			textView.setText(TextUtils.concat(span1, span2));
			textView.setMovementMethod(LinkMovementMethod.getInstance());

			new AlertDialog.Builder(this)
			.setCancelable(true)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(getString(R.string.errorApp))
			.setView(textView)
			.setPositiveButton(getString(R.string.salir), new CodigoFinishListener(this))
			.show();
		}

	}

	
	/**
	 * True while a network is connected or still connecting; with no active network
	 * getActiveNetworkInfo gives null and the result is false. validateUser uses it to choose
	 * between -4 and -5 after a failure.
	 */
	private boolean hayInternet() {
		ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo internetStatus = conMgr.getActiveNetworkInfo();
		return internetStatus != null && internetStatus.isConnectedOrConnecting();
	}

	/**
	 * Positions 1 to 6 launch their screens or finish all activities; position 0 or any other
	 * value runs no action, but the row is still checked and the drawer closed.
	 */
	@Override
	protected void selectDrawerItem(int position) {
		switch (position) {
		case 1: lanzarTaxi(null); break;
		case 2: lanzarCompartir(null); break;
		case 3: lanzarContactenos(null); break;
		case 4: lanzarAcercaDe(null); break;
		case 5: lanzarAyuda(null); break;
		case 6: finishAllActivities(); break;
		}

		drawerList.setItemChecked(position, true);
		drawerLayout.closeDrawer(drawerList);

	}
	
	
	/**
	 * Shows the progress dialog only if none is up, then starts CodigoSubmitRunnable with the
	 * entered values on a new thread, so this method returns at once.
	 */
	public void startCodeValidation(String matricula, String codigo) {
		if(progressDialog == null) {
			progressDialog = ProgressDialog.show(this, getString(R.string.validacion), getString(R.string.validando));
		}
		
		new Thread(new CodigoSubmitRunnable(this, matricula, codigo)).start();

	}

	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	Intent intent = getIntent();
    	country = intent.getStringExtra("com.syrelio.localize.PAIS");
    	city = intent.getStringExtra("com.syrelio.localize.CIUDAD");
    	longitude = intent.getDoubleExtra("com.syrelio.localize.LNG", 0.0);
	 	latitude = intent.getDoubleExtra("com.syrelio.localize.LAT", 0.0);	 	
		registerFinishReceiver();
		Log.d("IntroducirCodigo","IntroducirCodigo onCreate ");
		setContentView(R.layout.introducircodigo);

		// registramos listeners en los campos
		
		codeField= (EditText)findViewById(R.id.TextViewCodigo04);
		// CheckBox (solo si existe en el layout)
		if (findViewById(R.id.cbShowPwd) != null) {
			showPasswordBox = (CheckBox) findViewById(R.id.cbShowPwd);
			showPasswordBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
		}

		Button loginButton = (Button)findViewById(R.id.button1);
		loginButton.setOnClickListener(new CodeSubmitListener(this));


		title = drawerTitle = getTitle();
		menuItems = getResources().getStringArray(R.array.menu_array);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);

		registerFinishReceiver();
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);

		// set up the drawer's list view with items and click listener
		drawerList.setAdapter(new MenuAdapter(IntroducirCodigo.this, R.layout.lista_menu, menuItems));
		drawerList.setOnItemClickListener(new DrawerItemClickListener(this));
		// enable ActionBar app icon to behave as action to toggle nav drawer
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		// Created only after drawerLayout and drawerList are found, and registered on drawerLayout
		// so it receives open and close events.
		drawerToggle = new IntroducirCodigoDrawerListener(
				this,
				this,                  /* host Activity */
				drawerLayout,         /* DrawerLayout object */
				R.drawable.ic_drawer,  /* nav drawer image to replace 'Up' caret */
				R.string.drawer_open,  /* "open drawer" description for accessibility */
				R.string.drawer_close  /* "close drawer" description for accessibility */
				);
		drawerLayout.setDrawerListener(drawerToggle);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in onCreate.
		unregisterFinishReceiver();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Keys match those written in onSaveInstanceState; the saved values override the intent
		// extras that onCreate read earlier in the same recreation.
		String mail = savedInstanceState.getString("mail");
		// Looked up again when null, because onCreate never binds emailField.
		if(emailField == null) {
			emailField = (EditText) findViewById(R.id.EditText01);
		}
		emailField.setText(mail);

		String pass = savedInstanceState.getString("pass");
		if(codeField == null) {
			codeField = (EditText) findViewById(R.id.TextViewCodigo04);
		}
		codeField.setText(pass);
    	country = savedInstanceState.getString("pais");
    	city = savedInstanceState.getString("ciudad");
	 	longitude = savedInstanceState.getDouble("lng", 0.0);
	 	latitude = savedInstanceState.getDouble("lat", 0.0);	 			        
	}

	public void onResume() {
		super.onResume();
		
		// Runs on every resume. With no stored user, a new one gets the identificacion.
		userData = loadUser();
		// A stored user that lacks an identificacion keeps its other data and only receives a new
		// one.
		if(userData == null || userData.getIdentificacion() == null) {			
			if (userData == null) {
				userData = new Usuario();
			}
            SimpleDateFormat simpledateformat = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.getDefault());
			// The identificacion is the ANDROID_ID followed by the current time, for example id +
			// "05032024143015" for 05/03/2024 14:30:15.
			userData.setIdentificacion(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + simpledateformat.format((new Date())));
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Both text fields are found on demand since emailField is not bound in onCreate; the
		// typed text is saved as strings next to the location values.
		if(emailField == null) {
			emailField = (EditText) findViewById(R.id.EditText01);
		}

		if(codeField == null) {
			codeField = (EditText) findViewById(R.id.TextViewCodigo04);
		}
		savedInstanceState.putString("mail", emailField.getText().toString());
		savedInstanceState.putString("pass", codeField.getText().toString());
		savedInstanceState.putString("pais", country);
		savedInstanceState.putString("ciudad", city);
		savedInstanceState.putDouble("lng", longitude);
		savedInstanceState.putDouble("lat", latitude);	        
	}
	public void onStop()
	{
		super.onStop();
	}	


}
