/*
 * Handles messages with what equal to 3 that carry a server reply string: the reply is processed,
 * then the map is redrawn. Any other code goes to the base Handler.
 */
package com.syrelio.localize.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class PositionsHandler extends Handler {

	final TaxiActivity activity;

	PositionsHandler(TaxiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			Log.d("TaxiActivity", "POSICIONES mensaje" + msg.obj);
			activity.procesarPosiciones((String) msg.obj);
			activity.actualizarMapa();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
