package com.syrelio.localize.activity;

import android.util.Log;

import com.syrelio.localize.service.ConsultaPosicion;

/**
 * Sends the current state with flag "1" and processes the server reply.
 */
class SendPositionsRunnable implements Runnable{

	final TaxiActivity activity;
	
	SendPositionsRunnable(TaxiActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void run() {
		try{
			String texto = activity.consultarInfo(ConsultaPosicion.requestId,"1");
			Log.i("TaxiActivity","enviando posiciones"+texto);
			activity.procesarPosiciones(texto);
		}catch(Exception e){
			Log.e("TaxiActivity",e.getLocalizedMessage());
		}
	}
}
