/*
 * Runnable that requests positions with the current visible value and "1", then broadcasts the
 * reply to ConsultaPosicion's clients, logging exceptions from broadcasting.
 */
package com.syrelio.localize.service;

import android.util.Log;

class LastPositionFetcher implements Runnable{
	
	final ConsultaPosicion service;
	
	LastPositionFetcher(ConsultaPosicion service){
		this.service = service;
	}
	
    public void run(){
	    //obtenemos las posiciones
		String text = service.requestPositions(ConsultaPosicion.visible,"1");
		try{
			service.broadcast(text);
		}catch(Exception ex){
			Log.e(ConsultaPosicion.TAG, "error al obtener las posiciones" + ex);
		}
		
    }
}
