/*
 * Fetches a driving route between the activity's origin and destination in the background. On the
 * UI thread it then turns the route into a red polyline of width 10 and an estimated arrival time.
 * Both are stored in the activity's routeOptions and routeDuration for other code to use.
 */
package com.syrelio.localize.activity;

import android.graphics.Color;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.syrelio.localize.R;

import java.util.ArrayList;

class RouteTask extends AsyncTask<String, String, String> {

	final TaxiActivity activity;
	String status = "";

	RouteTask(TaxiActivity activity) {
		this.activity = activity;
	}

	protected String fetchRoute(String... unused) {
		activity.routeDocument = activity.directions.fetchDocument(
				activity.origin, activity.destination, "driving");
		// Reaching this line after fetchDocument returns marks success, and showRoute checks this
		// field rather than its argument.
		status = "Success";
		return status;
	}

	protected void showRoute(String status) {
		if (this.status.equalsIgnoreCase("Success")) {

			ArrayList<LatLng> directionPoints = activity.directions
					.parseSteps(activity.routeDocument);
			activity.routeOptions = new PolylineOptions().width(10.0F).color(
					Color.RED);
			for (int i = 0; i < directionPoints.size(); i++) {
				activity.routeOptions.add(directionPoints.get(i));
			}
			activity.routeDuration = activity.directions
					.parseDuration(activity.routeDocument);
			// The label is set only when tiempoEstimado is not null; routeOptions and
			// routeDuration are stored either way.
			if (activity.tiempoEstimado != null) {
				activity.tiempoEstimado.setText(activity.getString(
						R.string.tiempo_estimado_llegada,
						activity.formatearTiempo(activity.routeDuration)));
			}
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return fetchRoute(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showRoute(result);
	}

}
