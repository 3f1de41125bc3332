package com.syrelio.localize.activity;

import android.util.Log;

import com.syrelio.localize.service.ConsultaPosicion;

/**
 * Waits for the first GPS fix, then sends the first position query.
 */
class InitialSendRunnable implements Runnable {

	final TaxiActivity activity;

	InitialSendRunnable(TaxiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// Polls once a second with no timeout; the thread stays alive until ubicacionGps is
			// set.
			while (activity.ubicacionGps == null) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Log.e("TaxiActivity", e.getLocalizedMessage());
				}
			}
			Log.i("TaxiActivity", "EMPEZAMOSSSS");
			String texto = activity.consultarInfo(ConsultaPosicion.requestId, "1");
			Log.d("TaxiActivity", "enviarPosprimVez" + texto);
			activity.procesarPosiciones(texto);
			// primeraVez is set only after processing succeeds; an exception leaves it unchanged.
			activity.primeraVez = true;
		} catch (Exception e) {
			Log.e("TaxiActivity", e.getLocalizedMessage());
		}
	}
}
