package com.syrelio.localize.activity;

import com.syrelio.localize.service.ServerApi;

class FinalizeCarreraRunnable implements Runnable {

	final FinCarreraActivity activity;
	
	FinalizeCarreraRunnable(FinCarreraActivity act) {
		super();
		activity = act;
	}

	/**
	 * Finaliza la carrera activa actual.
	 */
	@Override
	public void run() {
		
		//Prepara la conexión
		ServerApi adapter = new ServerApi(activity.getParent());
		
		//Lanza la petición de finalización de carrera
		adapter.carreraOperation("finalizar", 0.0, 2.5F, activity.longitude, 
				activity.latitude, activity.address, 
				String.valueOf(activity.carrera.getCarreraId()), 
				null, activity.user.getIdUsuarioRegistrado(), activity.user.getToken());
	}
}
