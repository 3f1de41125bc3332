package com.syrelio.localize.activity;

import com.syrelio.localize.data.InfoCarrera;
import com.syrelio.localize.service.ServerApi;

class EditCarreraRunnable implements Runnable {

	final FinCarreraActivity activity;
	private final Double price;
	private final Float rating;
	private final InfoCarrera carrera;
	
	EditCarreraRunnable(FinCarreraActivity act, Double precio, Float punt, InfoCarrera carr) {
		super();
		activity = act;
		price = precio;
		rating = punt;
		carrera = carr;
	}

	/**
	 * Actualiza la información de la carrera indicada.
	 */
	@Override
	public void run() {
		
		//Conexión con el servicio
		ServerApi adapter = new ServerApi(activity.getParent());
		
		//Lanza la petición de actualización
		String result = adapter.carreraOperation("editar", price, 
				rating, activity.longitude, activity.latitude, activity.address, 
				String.valueOf(carrera.getCarreraId()), null, 
				activity.user.getIdUsuarioRegistrado(), activity.user.getToken());
		
		//Si se devuelve un código de error, se muestra el diálogo de error en el hilo de la interfaz
		if ("-2".equals(result)) {
			activity.runOnUiThread(new EditErrorRunnable(activity));
			
		} else if ("-1".equals(result)) {
			activity.runOnUiThread(new EditErrorRunnable(activity));
			
		} 
	}
}
