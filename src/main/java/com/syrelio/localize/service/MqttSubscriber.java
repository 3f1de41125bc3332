package com.syrelio.localize.service;

import a.a.a.a.a.i;

import android.util.Log;

class MqttSubscriber implements Runnable{
	
	final MosquittoService service;
	
	MqttSubscriber(MosquittoService service){
		this.service = service;
	}
	
    public void run(){
		try {
			service.mqttClient.a(service.connectOptions);
			if (MosquittoService.userData.getSlug() != null){
				service.mqttClient.a("not_" + MosquittoService.userData.getSlug() + "_server",1);
				Log.i(MosquittoService.TAG, "Successfully subscrito " + MosquittoService.userData.getSlug());
			}
			if (MosquittoService.userData.getColor() != null){
				service.mqttClient.a("not_" + MosquittoService.userData.getColor() + "_server",1);
				Log.i(MosquittoService.TAG, "Successfully subscrito " + MosquittoService.userData.getColor());
			}
			service.mqttClient.a(service);
			service.running = true;
			Log.i(MosquittoService.TAG,"Successfully connected and subscribed starting keep alives");
			service.scheduleKeepAlive();					
		} catch (i e) {
			// failed to connect
			e.printStackTrace();
		}
	}    
}
