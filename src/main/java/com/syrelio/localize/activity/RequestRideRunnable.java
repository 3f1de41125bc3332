/*
 * Runnable that asks the activity to request a ride with the shared ConsultaPosicion.visible value
 * and a fixed "1".
 */
package com.syrelio.localize.activity;

import android.util.Log;

import com.syrelio.localize.service.ConsultaPosicion;

// Requests the ride with the current query state
class RequestRideRunnable implements Runnable {
	
	final SolicitarCarrera activity;
	
	RequestRideRunnable(SolicitarCarrera activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Any exception from the request is only logged.
		try {
			activity.requestRide(ConsultaPosicion.visible, "1");
		} catch (Exception e) {
			Log.e(SolicitarCarrera.TAG,
					"error solicitando la carrera", e);
		}
	}

}
