/*
 * Runnable that IncomingMessageHandler starts after storing a location; it requests positions
 * through the handler's service and broadcasts the reply, logging exceptions thrown while
 * broadcasting.
 */
package com.syrelio.localize.service;

import android.util.Log;

class MessagePositionFetcher implements Runnable{
	
	final IncomingMessageHandler handler;
	
	MessagePositionFetcher(IncomingMessageHandler handler){
		this.handler = handler;
	}
	
    public void run(){							
	    //obtenemos las posiciones
		String text = this.handler.service.requestPositions(ConsultaPosicion.visible,"1");
		
		try{
			this.handler.service.broadcast(text);
		}catch(Exception ex){
			Log.e(ConsultaPosicion.TAG, "error al obtener las posiciones" + ex);
		}
		
    }
}
