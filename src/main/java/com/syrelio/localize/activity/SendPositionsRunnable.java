package com.syrelio.localize.activity;

import android.os.Message;
import android.util.Log;

import com.syrelio.localize.service.ConsultaPosicion;

/**
 * Sends the current state with flag "1" and hands the server reply to the main thread.
 */
class SendPositionsRunnable implements Runnable{

	final TaxiActivity activity;
	
	SendPositionsRunnable(TaxiActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void run() {
		try{
			String texto = activity.consultarInfo(ConsultaPosicion.visible,"1");
			Log.i("TaxiActivity","enviando posiciones"+texto);
			// Processed on the main thread, where procesarPosiciones can show its dialogs
			activity.replyMessenger.send(Message.obtain(null, 3, texto));
		}catch(Exception e){
			Log.e("TaxiActivity","error enviando posiciones",e);
		}
	}
}
