/*
 * Runnable that connectClient posts to the worker thread: it connects mqttClient with
 * connectOptions, subscribes at QoS 1 to "not_<id>_server" for each of the user's plain and
 * registered ids that is set, installs the service as callback, sets running and schedules the
 * keep-alive alarm. An MqttException skips the remaining steps, leaving running unchanged and no
 * new alarm scheduled.
 */
package com.syrelio.localize.service;

import org.eclipse.paho.client.mqttv3.MqttException;

import android.util.Log;

class MqttSubscriber implements Runnable{
	
	final MosquittoService service;
	
	MqttSubscriber(MosquittoService service){
		this.service = service;
	}
	
    public void run(){
		try {
			service.mqttClient.connect(service.connectOptions);
			if (MosquittoService.usuario.getIdUsuario() != null){
				service.mqttClient.subscribe("not_" + MosquittoService.usuario.getIdUsuario() + "_server",1);
				Log.i(MosquittoService.TAG, "Successfully subscrito " + MosquittoService.usuario.getIdUsuario());
			}
			if (MosquittoService.usuario.getIdUsuarioRegistrado() != null){
				service.mqttClient.subscribe("not_" + MosquittoService.usuario.getIdUsuarioRegistrado() + "_server",1);
				Log.i(MosquittoService.TAG, "Successfully subscrito " + MosquittoService.usuario.getIdUsuarioRegistrado());
			}
			service.mqttClient.setCallback(service);
			service.running = true;
			Log.i(MosquittoService.TAG,"Successfully connected and subscribed starting keep alives");
			service.scheduleKeepAlive();					
		} catch (MqttException e) {
			// failed to connect
			e.printStackTrace();
		}
	}    
}
