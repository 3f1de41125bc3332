/*
 * Runnable that logs a line and then redraws the map through actualizarMapa on whichever thread
 * runs it.
 */
package com.syrelio.localize.activity;

import android.util.Log;

class MapRefreshRunnable implements Runnable{

	final TaxiActivity activity;
	
	MapRefreshRunnable(TaxiActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void run() {
		Log.d("TaxiActivity","refrescamos mapa");
		activity.actualizarMapa();
	}
}
