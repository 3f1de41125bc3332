/*
 * Collects a price and a rating for a ride and hands them off. onCreate marks
 * ConsultaPosicion.visible as "0", reads an InfoCarrera parcel plus city, country, position and
 * address from the intent; when the ride has a usable id it shows the driver's photo, name and a
 * rating bar, otherwise it empties the driver block. The user comes from DatabaseHelper, and
 * price, rating and location survive recreation through onSaveInstanceState and
 * onRestoreInstanceState. endRide sends the price and rating on a background thread and moves to
 * TaxiActivity, while Back starts a FinalizeCarreraRunnable thread instead.
 */
package com.syrelio.localize.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syrelio.localize.R;
import com.syrelio.localize.data.InfoCarrera;
import com.syrelio.localize.data.Usuario;
import com.syrelio.localize.service.ConsultaPosicion;
import com.syrelio.localize.service.ServerApi;
import com.syrelio.localize.storage.database.DatabaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinCarreraActivity extends Activity {
	public static final String logTag = FinCarreraActivity.class.getName();

	ImageView profileImage;
	private TextView nameView;
	private String city;
	private String country;
	
	InfoCarrera carrera;
	RatingBar ratingBar;
	EditText priceField;
	
	float ratingValue;
	
	
	double latitude;
	double longitude;

	Usuario user;
	
	String address;
	
	private SharedPreferences preferences;

	/**
	 * Because the dialog is not cancelable, Back and outside touches do not close it; it ends
	 * through its button, whose listener holds this activity.
	 */
	final void showErrorDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false)
				.setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.titulo_carrera_error))
				.setMessage(getString(R.string.error_operacion_carrera)).setPositiveButton(getString(R.string.aceptar), new CancelDialogListener(this)).show();

	}
	
	/**
	 * The edit is not awaited: EditCarreraRunnable runs on its own thread while this screen
	 * switches to TaxiActivity at once.
	 */
	final void endRide(InfoCarrera carrera, Double precio, Float puntuacion) {
		new Thread(new EditCarreraRunnable(this, precio, puntuacion, carrera)).start();
		
		lanzarTaxi(null);
		finish();
	}

	/**
	 * Same download as the accepted-ride screen but wrapped in WrappedInputStream; null comes back
	 * on any exception or undecodable data, and the stream is closed before the connection is
	 * disconnected.
	 */
	static Bitmap fetchBitmap(String url) {
		Bitmap bm = null;
		HttpURLConnection conn = null;
		InputStream is = null;

		try {

			URL aURL = new URL(url);
			conn = (HttpURLConnection) aURL.openConnection();
			conn.setUseCaches(true);

			is = conn.getInputStream();
			is = new WrappedInputStream(is);
			bm = BitmapFactory.decodeStream(is);

		} catch (Exception e) {
			Log.w(logTag, "Error while retrieving bitmap from " + url, e);

		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					// the connection is closed below anyway
				}
			}
			if (null != conn) {
				conn.disconnect();
			}

		}
		return bm;
	}

	/**
	 * SINGLE_TOP reuses a TaxiActivity already on top of the task; finishing here removes this
	 * screen from the back stack.
	 */
	public void lanzarTaxi(View view) {

		final Intent taxi = new Intent(this, TaxiActivity.class);

		taxi.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(taxi);
		this.finish();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the screen first; the finalize thread still gets this
		// activity and runs after that.
		super.onBackPressed();
		Log.d("CDA", "onBackPressed Called");
		Thread finishT = new Thread(new FinalizeCarreraRunnable(this));
		finishT.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(logTag, "onCreate FinCarreraActivity");
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		ServerApi.saveInfoTaxi(preferences, null);

		ConsultaPosicion.visible = "0";
		setContentView(R.layout.fin_carrera_layout);
		
		// Touches outside the window do not finish the activity, which matters when it is shown
		// with a dialog theme.
		setFinishOnTouchOutside(false);

		profileImage = (ImageView) findViewById(R.id.imageProfile);

		final Intent taxiIntent = getIntent();
		carrera = (InfoCarrera) taxiIntent
				.getParcelableExtra("com.syrelio.localize.INFO_CARRERA");

		// A ride counts as having a driver only with an id that is neither null nor -1; otherwise
		// the driver views are removed and nameView and ratingBar stay null, which is why the save
		// and restore code checks ratingBar.
		if (!(carrera.getCarreraId() != null && carrera.getCarreraId() != -1)) {
			
			((LinearLayout) findViewById(R.id.usuario)).removeAllViews();
			
		} else {
			String photoURL = carrera.getDriverPhoto();
			
			if (photoURL != null) {
				photoURL = photoURL.replaceAll("public://", "http://media.example/sites/default/files/");
				new ImageLoadTask(this).execute(new String[]{photoURL});
				
			}
			final String sName = carrera.getDriverName();
			nameView = (TextView) findViewById(R.id.nombre);
			nameView.setText(sName);
			ratingBar = (RatingBar) findViewById(R.id.rating);
			ratingBar
					.setOnRatingBarChangeListener(new RatingChangeListener(this));
		}
		
		priceField = (EditText) findViewById(R.id.precio);
		city = taxiIntent.getStringExtra("com.syrelio.localize.CIUDAD");
		country = taxiIntent.getStringExtra("com.syrelio.localize.PAIS");
		
		// Missing coordinates default to 0.
		latitude = taxiIntent.getDoubleExtra("com.syrelio.localize.LAT", 0);
		longitude = taxiIntent.getDoubleExtra("com.syrelio.localize.LNG", 0);
		address = taxiIntent.getStringExtra("com.syrelio.localize.DIRECCION");

		// The database is opened only long enough to read the user.
		DatabaseHelper dB = new DatabaseHelper(this);
		
		dB.open();
		user = dB.getUser();
		dB.close();

		final Button enviado = (Button) findViewById(R.id.buttonAceptar);
		enviado.setOnClickListener(new SubmitClickListener(this));
		
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1334);
		
	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		// Android calls this after onCreate, so these bundle values replace the ones read from the
		// intent; the user is reloaded from the database rather than kept in the bundle.
		carrera = bundle.getParcelable("finCarreraActivity.carrera");
		
		Log.d(logTag, "carrera onRestore" + carrera);
		
		DatabaseHelper dB = new DatabaseHelper(this);
		
		dB.open();
		user = dB.getUser();
		dB.close();
		
		city = bundle.getString("finCarreraActivity.ciudad");
		country = bundle.getString("finCarreraActivity.pais");
		address = bundle.getString("finCarreraActivity.miDireccion");
		latitude = bundle.getDouble("finCarreraActivity.lat");
		longitude = bundle.getDouble("finCarreraActivity.lng");
		
		// getDouble returns 0 for a missing key, and 0 leaves the price field as the layout set
		// it; a saved 12.5 is shown as 12.5.
		Double precio = bundle.getDouble("finCarreraActivity.precio");
		if (precio != null && precio != 0)
			priceField.setText(precio.toString());
		
		// getFloat likewise gives 0 for a missing key.
		Float votos = bundle.getFloat("finCarreraActivity.votos");
		// the rating bar is missing when the ride had no driver
		if (votos != null && ratingBar != null)
			ratingBar.setRating(votos);
		
		Log.d(logTag, "entrando a por los datos " + latitude);
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		Log.d(logTag, "entrando a guardar los datos");
		Log.d(logTag, "carrera onSave" + carrera);
		bundle.putParcelable("finCarreraActivity.carrera", carrera);
		bundle.putString("finCarreraActivity.pais", country);
		bundle.putString("finCarreraActivity.ciudad", city);
		bundle.putString("finCarreraActivity.miDireccion", address);

		bundle.putDouble("finCarreraActivity.lat", latitude);
		bundle.putDouble("finCarreraActivity.lng", longitude);
		
		// Without a rating bar a 0 rating is saved, so restore always finds the key.
		if (ratingBar != null)
			bundle.putFloat("finCarreraActivity.votos", ratingBar.getRating());
		else
			bundle.putFloat("finCarreraActivity.votos", 0f);
		
		// Text that is not a number, such as "12,5", is saved as 0, as an empty field is.
		if ((priceField != null) && (priceField.getText() != null) && (priceField.getText().length() > 0)) {
			try {
				bundle.putDouble("finCarreraActivity.precio",  Double.valueOf(priceField.getText().toString()));
			} catch (NumberFormatException e) {
				bundle.putDouble("finCarreraActivity.precio",  Double.valueOf(0));
			}
		} else
			bundle.putDouble("finCarreraActivity.precio",  Double.valueOf(0));
	}
}
