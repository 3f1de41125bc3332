/*
 * Runs the startup checks before the taxi screen. onCreate wipes the default preferences and sets
 * the verGPS, verWifi and verInternet flags; each onResume assumes GPS, network and internet are
 * fine, starts location updates, tests connectivity and calls startApp. With all three flags true,
 * startApp starts InicioLocationTask on a thread when a last location exists, or shows a progress
 * dialog until onLocationUpdated starts LocationUpdateRunnable. resolveAddress reverse-geocodes,
 * saves city and country and registers the user, recording the outcome in userReady and hasError,
 * which continueToTaxi reads to show an error dialog or open TaxiActivity and finish.
 */
package com.syrelio.localize.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.syrelio.localize.R;
import com.syrelio.localize.data.LocationCallback;
import com.syrelio.localize.data.LocationTracker;
import com.syrelio.localize.data.Usuario;
import com.syrelio.localize.data.StringTriple;
import com.syrelio.localize.service.ServerApi;
import com.syrelio.localize.storage.database.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InicioActivity extends Activity implements LocationCallback {

	/**
	 * All three must be true for startApp and continueToTaxi to proceed; onResume resets them to
	 * true and the disable callbacks may clear them.
	 */
	boolean gpsEnabled = true;
	boolean internetEnabled = true;
	boolean wifiEnabled = true;
	SharedPreferences preferences;
	private Usuario userProfile;
	/**
	 * userReady is set once checkUser returns and hasError by a failed lookup or registration;
	 * continueToTaxi needs ready and no error.
	 */
	private boolean userReady = false;
	private boolean hasError = false;
	private ProgressDialog progressDialog = null;
	LocationTracker locationTracker;
	
	/**
	 * Any exception here sets hasError and skips checkUser, so userReady stays false.
	 */
	final void resolveAddress(double latitude, double longitude) {
		
		try {
			ServerApi serverApi = new ServerApi(this);
			StringTriple address = serverApi.reverseGeocode(latitude, longitude);
			// The second and third parts of the triple are used as city and country.
			String city = address.getSecond();
			String country = address.getThird();
			
			preferences = PreferenceManager.getDefaultSharedPreferences(this);
			Editor sessionEditor = preferences.edit();
			sessionEditor.putString("ciudad", city);
			sessionEditor.putString("pais", country);
			sessionEditor.commit();
			checkUser(city, country, latitude, longitude);
		} catch (Exception e) {
			hasError = true;
			Log.e("InicioActivity", "error obteniendo direccion", e);
		}
	}
	
	private void checkUser(String city, String country, double latitude, double longitude) {
		// The stored user is read from the database only when no profile is held yet.
		if (userProfile == null) {
			DatabaseHelper helper = new DatabaseHelper(this);
			
			helper.open();
			userProfile = helper.getUser();
			helper.close();
			
		}
		
		registerUser(city, country, latitude, longitude);
		// userReady becomes true even when registerUser set hasError, so continueToTaxi checks
		// both.
		userReady = true;
		Log.d("InicioActivity", "despues de comprobar usuario");
	}
	
	/**
	 * status 1 reloads the user from the database. status -1 clears the identity and retries;
	 * there is no retry limit. Any other status is a failed registration, reported through hasError.
	 */
	private void registerUser(String city, String country, double latitude, double longitude) {
		SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.getDefault());
		
		if (userProfile == null)
			userProfile = new Usuario();

		if (userProfile.getIdentificacion() == null) {
			// The identificacion is ANDROID_ID plus the current time as ddMMyyyyHHmmss. It is created
			// only once per profile.
			String identificacion = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + df.format(new Date());
			// Concatenating onto "" means a null ANDROID_ID becomes the text null instead of
			// throwing.
			userProfile.setIdentificacion(identificacion);
			
		}
		
		try {
			ServerApi serverApi = new ServerApi(this);
			int status = serverApi.registerUser(userProfile.getMail(), userProfile.getPass(), city, country, longitude, latitude, userProfile.getIdentificacion());
			
			Log.d("InicioActivity", "usuario comprobado, resultado " + status);
			
			if (status == 1) {
				DatabaseHelper helper = new DatabaseHelper(this);
				helper.open();
				
				try {
					// The profile is replaced by the database row; a read failure is logged and
					// the old profile kept, and the helper is closed either way.
					userProfile = helper.getUser();
				} catch (Exception e) {
					Log.e("InicioActivity", "error guardando el usuario");
				} finally {
					helper.close();
				}
				
			} else if (status == -1) {
				// Clearing the credentials and registered id makes the retry register afresh,
				// while the existing identificacion is reused because it is no longer null.
				userProfile.setMail(null);
				userProfile.setPass(null);
				userProfile.setIdUsuarioRegistrado(null);
				registerUser(city, country, latitude, longitude);
				
			} else {
				hasError = true;
			}
			
		} catch(Exception e) {
			hasError = true;
			Log.e("InicioActivity", "error obteniendo info", e);
		}
		
	}

	/**
	 * Only the first call after onCreate (verInternet still true) clears the flag and posts arg1 =
	 * 1 to internetHandler, leaving internetEnabled false so startApp waits; later calls set
	 * internetEnabled back to true so startup goes on without asking again.
	 */
	private void handleNoInternet() {
		Log.i("InicioActivity", "Nohay internet");
		internetEnabled = false;

		if (preferences.getBoolean("verInternet", true)) {
			Editor editor = preferences.edit();
			editor.putBoolean("verInternet", false);
			editor.commit();
			Message msg = internetHandler.obtainMessage();
			msg.arg1 = 1;
			internetHandler.sendMessage(msg);
		} else {
			internetEnabled = true;
		}

	}

	/**
	 * No active network gives false; a network that is still connecting counts as available.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}
	
	private final Handler gpsHandler = new GpsStateHandler(this);
	
	private final Handler internetHandler = new ConnectivityHandler(this);
	private final Handler wifiHandler = new NetworkOffHandler(this);
	private final Handler serverHandler = new CityMessageHandler(this);

	@Override
	public void onGpsDisabled() {
		gpsEnabled = false;
		Log.i("InicioActivity", "gps false");

		// Same once-only pattern as handleNoInternet, with verGPS and gpsHandler.
		if (preferences.getBoolean("verGPS", true)) {
			Editor editor = preferences.edit();
			editor.putBoolean("verGPS", false);
			editor.commit();
			Message msg = gpsHandler.obtainMessage();
			msg.arg1 = 1;
			gpsHandler.sendMessage(msg);
			Log.i("InicioActivity", "verGPS false");
		} else {
			gpsEnabled = true;
		}

	}
	
	@Override
	public void onLocationUpdated(Location location) {
		// get the address of received location
		
		if (progressDialog != null) {
			// Only acts while the progress dialog shown by startApp is up; dismissing and nulling
			// it makes later location updates do nothing.
			Thread thread = new Thread(new LocationUpdateRunnable(this, location));
			thread.start();
			progressDialog.dismiss();
			progressDialog = null;
			
		}
		
	}

	@Override
	public void onNetworkDisabled() {
		wifiEnabled = false;

		// Same once-only pattern with verWifi and wifiHandler.
		if (preferences.getBoolean("verWifi", true)) {
			Editor editor = preferences.edit();
			editor.putBoolean("verWifi", false);
			editor.commit();
			Message msg = wifiHandler.obtainMessage();
			msg.arg1 = 1;
			wifiHandler.sendMessage(msg);
		} else {
			wifiEnabled = true;
		}

	}
	
	public void startApp() {
		Log.i("InicioActivity", "empezarApp " + gpsEnabled + " " + internetEnabled + " " + wifiEnabled);
		
		if (gpsEnabled && internetEnabled && wifiEnabled) {
			
			// A known last location starts the lookup at once; otherwise the dialog waits for
			// onLocationUpdated.
			if (locationTracker.getLastLocation() != null) {
				Log.i("InicioActivity", "hay loc");
				final Thread locationTaskT = new Thread(new InicioLocationTask(this));
				locationTaskT.start();
			} else {
				// The null check keeps repeated resumes from stacking dialogs.
				if (progressDialog == null)
					progressDialog = ProgressDialog.show(this, getString(R.string.localizacion), getString(R.string.obtener_localizacion));
				
				Log.i("InicioActivity", "NO hay loc");
			}
		}
		
		Log.i("InicioActivity", "acabamos empezarAPp");
	}
	
	public void continueToTaxi() {
		Log.d("InicioActivity", "iniciarApp " + userReady + " " + hasError);
		
		if (!userReady || hasError) {
			AlertDialog d = new AlertDialog.Builder(this).setCancelable(false)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getString(R.string.falloConexionServidor))
					.setMessage(getString(R.string.conexionInternetFallida) + "\n")
					.setPositiveButton(getString(R.string.aceptar), new InicioFinishListener(this))
					.show();
		} else {
			// If a flag turned false meanwhile, TaxiActivity does not open and this screen does
			// not finish.
			if (gpsEnabled && internetEnabled && wifiEnabled) {
				openTaxiActivity();
				Log.d("InicioActivity", "finish");
				finish();
			}
		}
		
	}
	
	public void openTaxiActivity() {
		Intent intent = new Intent(this, TaxiActivity.class);
		startActivity(intent);
	}

	/**
	 * Lanza la pantalla de inicio.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.inicio);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		Editor editor = preferences.edit();
		// clear wipes every default preference, including city and country saved earlier, and is
		// committed before the three flags are written back with a second commit.
		editor.clear();
		editor.commit();

		editor.putBoolean("verGPS", true);
		editor.putBoolean("verWifi", true);
		editor.putBoolean("verInternet", true);
		editor.commit();

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (locationTracker != null && locationTracker.isUpdating()) {
			locationTracker.releaseCallback(false);
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();

		// Updates stop whenever the screen is paused; onResume starts them again.
		if (locationTracker != null && locationTracker.isUpdating()) {
			locationTracker.releaseCallback(false);
		}
		
	}

	@Override
	public void onResume() {
		Log.d("InicioActivity", "onResume");
		
		// Resetting before each resume lets the checks run afresh; a disable callback or
		// handleNoInternet can still clear a flag before startApp reads them.
		wifiEnabled = true;
		gpsEnabled = true;
		internetEnabled = true;
		
		super.onResume();

		locationTracker = LocationTracker.getInstance(this, null);
		
		if (!locationTracker.isUpdating())
			locationTracker.startUpdates();

		
		// internetEnabled is cleared here already; handleNoInternet decides whether it stays
		// false.
		if (!isNetworkAvailable()) {// Si no hay internet
			internetEnabled = false;
			Log.i("InicioActivity", "No hay int");
			handleNoInternet();
		}

		Log.i("InicioActivity", "desde onResume");
		startApp();
	}

	@Override
	public void onStop() {
		super.onStop();
		
		if (locationTracker != null && locationTracker.isUpdating()) {
			locationTracker.releaseCallback(false);
		}
	}

	

}
