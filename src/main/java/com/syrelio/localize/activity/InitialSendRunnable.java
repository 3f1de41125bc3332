package com.syrelio.localize.activity;

import android.os.Message;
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
			// Polls once a second until ubicacionGps is set; ends if interrupted or if the screen
			// is gone.
			while (activity.ubicacionGps == null) {
				if (activity.isDestroyed()) {
					return;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
			}
			Log.i("TaxiActivity", "EMPEZAMOSSSS");
			String texto = activity.consultarInfo(ConsultaPosicion.visible, "1");
			Log.d("TaxiActivity", "enviarPosprimVez" + texto);
			// Processed on the main thread, where procesarPosiciones can show its dialogs
			activity.replyMessenger.send(Message.obtain(null, 3, texto));
			// primeraVez is set only after the reply is handed on; an exception leaves it unchanged.
			activity.primeraVez = true;
		} catch (Exception e) {
			Log.e("TaxiActivity", "error en el primer envio", e);
		}
	}
}
