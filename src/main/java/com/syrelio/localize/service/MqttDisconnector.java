package com.syrelio.localize.service;

import a.a.a.a.a.i;

class MqttDisconnector implements Runnable{
	
	final MosquittoService service;
	
	MqttDisconnector(MosquittoService service){
		this.service = service;
	}
	
    public void run(){
		try {
			service.mqttClient.a();
		} catch (i e) {
			// ignore as we're shutting down anyway
			e.printStackTrace();
		}
		service.mqttClient = null;
		service.running = false;
		// we can also stop our keep alive messages...
		service.cancelKeepAlive();
	}
}
