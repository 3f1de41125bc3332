package com.syrelio.localize.service;

import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * Runs on the worker thread. The client and running flag are cleared even when disconnect fails,
 * then the keep-alive alarm is cancelled.
 */
class MqttDisconnector implements Runnable{
	
	final MosquittoService service;
	
	MqttDisconnector(MosquittoService service){
		this.service = service;
	}
	
    public void run(){
		try {
			service.mqttClient.disconnect();
		} catch (MqttException e) {
			// ignore as we're shutting down anyway
			e.printStackTrace();
		}
		service.mqttClient = null;
		service.running = false;
		// we can also stop our keep alive messages...
		service.cancelKeepAlive();
	}
}
