package com.syrelio.localize.activity;

import com.syrelio.localize.data.Usuario;
import com.syrelio.localize.service.ServerApi;

// Helper thread that runs the service query
class RegistroServiceRunnable implements Runnable {
	
	final RegistroClickListener task;
	private final Usuario session;
	
	RegistroServiceRunnable(RegistroClickListener task, Usuario session) {
		this.task = task;
		this.session = session;
	}
	
	@Override
	public void run() {
		// getIdentificacion() is called without a null check, so a missing session throws on this
		// thread.
		new ServerApi(task.activity).registerUser(null, null, task.activity.city, 
				task.activity.country, task.activity.longitude, 
				task.activity.latitude, session.getIdentificacion());
		
		// The dismissal and screen change are posted to the UI thread.
		task.activity.runOnUiThread(new Thread(new RegistroDismissRunnable(this)));
	}

}
