package com.syrelio.localize.service;

import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Messages from bound clients: 1 registers msg.replyTo, 2 unregisters it, 3 carries a Location in
 * obj and triggers an immediate request.
 */
class IncomingMessageHandler extends Handler{
	
	final ConsultaPosicion service;
	
	IncomingMessageHandler (ConsultaPosicion service){
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg) {					
		Log.d(ConsultaPosicion.TAG, "reciboMEnsaje");
		switch(msg.what){
			case 1:
				// register a client
				synchronized (service) {
					service.clients.add(msg.replyTo);
				}
				if (service.clients.size() > 0){
					service.startPolling();										
				}
				break;
			case 2:
				// unregister a client and stop polling when none are left
				synchronized (service) {
					service.clients.remove(msg.replyTo);
				}
				// Nulling the timer after cancelling lets startPolling create a new one on the
				// next registration.
				if(service.clients.size() == 0 && service.timer != null){
					service.timer.cancel();
					service.timer = null;						
				}
				break;
			case 3:
				Object dato = msg.obj;
				//disparara el hilo que recogera y enviara al servidor los datos referentes a no notificaciones
				Log.d(ConsultaPosicion.TAG, "reciboMEnsaje " + dato);
				// A null obj keeps the previous location; the request runs only once some location
				// is known.
				if (dato != null){
					service.lastLocation = (Location)dato;
				}
				if(service.lastLocation != null){
					new Thread( new MessagePositionFetcher(this) ).start();
				}										
				break;
			default:
				super.handleMessage(msg);
			
		}
	}   	
}
