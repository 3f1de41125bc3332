/*
 * Shows a ride taken by a driver. onCreate reads an InfoTaxi parcel from the launching intent,
 * stores the driver's position and the user's saved position as origin and destination through
 * requestRoute, starts RideImageTask for the driver photo, then fills the name, rating and
 * wait-and-address text and wires the buttonAceptar button. The tasks, the listener and the
 * runnable thread all receive this activity, so they share its fields; origin and destination are
 * assigned before the route task is executed.
 */
package com.syrelio.localize.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.syrelio.localize.R;
import com.syrelio.localize.data.DirectionsParser;
import com.syrelio.localize.data.InfoTaxi;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.w3c.dom.Document;

public class CarreraAceptadaActivity extends Activity {
	public static final String logTag = CarreraAceptadaActivity.class.getName();
	
	protected DirectionsParser directions = new DirectionsParser();
	
	TextView addressView;
	String address;
	ImageView profileImage;
	private double latitude;
	private double longitude;
	private InfoTaxi taxiInfo;
	private TextView nameView;
	protected LatLng origin;
	protected LatLng destination;
	protected Document document;
	private RatingBar ratingBar;
	int waitSeconds = 0;

	/**
	 * Starts TaxiActivity without flags and finishes this screen so Back does not return to it.
	 */
	final void goToTaxiScreen() {
		Intent taxi = new Intent(this, TaxiActivity.class);
		startActivity(taxi);
		
		finish();
	}

	/**
	 * Returns null on any failure, so callers must handle a missing image. The stream and the
	 * connection are released in finally.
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
			is = new ImageInputStream(is);
			// decodeStream yields null for data it cannot decode, so a reachable URL that is not
			// an image also ends in null.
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
	 * The fields are set first because the task is handed only this activity and an empty argument
	 * array.
	 */
	public void requestRoute(final LatLng origin, final LatLng destination) {
		Log.d(logTag, "obtengo ruta");
		this.origin = origin;
		this.destination = destination;
		new RouteEstimateTask(this).execute(new String[]{});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.carrera_aceptada_layout);
		
		profileImage = (ImageView) findViewById(R.id.imageProfile);
		
		
		//Datos del taxista
		final Intent taxiIntent = getIntent();
		// The intent must carry an InfoTaxi under this key, since its getters are called below
		// without a null check.
		taxiInfo = ((InfoTaxi) taxiIntent.getParcelableExtra("com.syrelio.localize.INFO_TAXI"));
		latitude = taxiInfo.getLat();
		longitude = taxiInfo.getLng();
		LatLng taxiPosicion = new LatLng(latitude, longitude);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// A position that was never saved reads as 0.0, 0.0.
		float fLat = preferences.getFloat("com.syrelio.localize.LAT", 0.0f);
		float fLng = preferences.getFloat("com.syrelio.localize.LNG", 0.0f);
		// Going through the float's string form keeps its printed digits: 40.1f becomes 40.1,
		// whereas direct widening would give 40.099998474121094.
		LatLng miPosicion = new LatLng(Double.valueOf(String.valueOf(fLat)), Double.valueOf(String.valueOf(fLng)));
        requestRoute(taxiPosicion, miPosicion);
        

		Log.d(logTag, "carrera" + taxiInfo.getCarreraId());
		String photoURL = taxiInfo.getPhoto();
		
		if (photoURL != null && photoURL.length() > 0) {
			photoURL = photoURL.replaceAll("public://", "http://media.example/sites/default/files/");
			new RideImageTask(this).execute(new String[]{photoURL});
		}
		final String sName = taxiInfo.getName();
		nameView = (TextView) findViewById(R.id.nombre);
		nameView.setText(sName);
		
		address = taxiInfo.getDriverAddress();
		Log.d(logTag, "sDireccion" + address);
		addressView = (TextView) findViewById(R.id.dir);
		ratingBar = (RatingBar) findViewById(R.id.rating);
		Double rating = taxiInfo.getRating();

		if (rating != null) {

			ratingBar.setRating(rating.floatValue());
		} else {
			ratingBar.setRating(0f);
		}

		// With no wait time the text shows 0 minutes; otherwise it shows whole minutes plus one,
		// so 125 s gives 2 + 1 = 3 and exactly 120 s also gives 3.
		if (waitSeconds != 0) {
			int waitMinutes = (waitSeconds / 60) + 1;
			addressView.setText(getString(R.string.carrera_aceptada, String.valueOf(waitMinutes), address));
		}else{
			
			addressView.setText(getString(R.string.carrera_aceptada,"0", address));
		}
		
		final Button aceptado = (Button) findViewById(R.id.buttonAceptar);
		aceptado.setOnClickListener(new AcceptedRideClickListener(this));
		
		// The runnable gets this activity and runs off the UI thread, so onCreate returns without
		// waiting for it.
		new Thread(new RemoveNotificationRunnable(this)).start();
	}

	
	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

	}
}
