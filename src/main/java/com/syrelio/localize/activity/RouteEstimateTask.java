package com.syrelio.localize.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.syrelio.localize.R;

/**
 * Maneja el calculo asincrono del tiempo estimado para llegar al punto de recogida.
 * 
 */
public class RouteEstimateTask extends AsyncTask<String, Void, String>{

	final CarreraAceptadaActivity activity;
	String status = "";
	
	/**
	 * Constructor.
	 * 
	 * @param acti Actividad donde procesar el resultado.
	 */
	protected RouteEstimateTask(CarreraAceptadaActivity acti) {
		super();
		activity = acti;
	}

	@Override
	protected String doInBackground(String... params) {
		
		Log.i(CarreraAceptadaActivity.logTag, "doInBackground");
		// Runs on the background thread and writes into the activity's fields, which onPostExecute
		// later reads on the UI thread.
		activity.document = activity.directions.fetchDocument(activity.origin, 
				activity.destination, "driving");
		Log.i(CarreraAceptadaActivity.logTag, "doInBackground " + activity.document);
		// The status is set unconditionally, so onPostExecute always takes the success branch once
		// this method returns.
		status = "Success";
		return status;
	}
	
	@Override
	protected void onPostExecute(String result) {
		
		Log.i(CarreraAceptadaActivity.logTag, "onPostExecute " + status);
		
		if (status.equalsIgnoreCase("Success")) {
			
			//Obtiene el tiempo necesario para llegar al punto de recogida
			activity.waitSeconds = activity.directions.parseDuration(activity.document);
			// Integer division drops the remainder, so 150 seconds gives 2 minutes; the text then
			// shows mins+1, here 3.
			int mins = activity.waitSeconds /60;
			Log.i(CarreraAceptadaActivity.logTag, "tiempoEstimado " + activity.waitSeconds);
			
			//Actualiza el mensaje en pantalla
			activity.addressView.setText(activity.getString(R.string.carrera_aceptada, 
					(mins+1) + "", activity.address));
		}
	}
}
