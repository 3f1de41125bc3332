/*
 * Background task that asks the server to create a ride from the activity's position, address,
 * comments and credentials. It then posts a save, rejection or error step to the UI thread.
 */
package com.syrelio.localize.activity;

import com.syrelio.localize.service.ServerApi;

// Creates the ride on the server in a separate thread
class CreateRideRunnable implements Runnable {
	
	final SolicitarCarrera activity;
	
	CreateRideRunnable(SolicitarCarrera activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		
		String idCarrera = new ServerApi(activity).carreraOperation(
				"crear", null, null, activity.longitude,
				activity.latitude, activity.address, null,
				activity.commentsField.getText().toString(),
				activity.userData.getIdUsuarioRegistrado(), 					
				activity.userData.getToken());
		
		// A non-numeric reply makes Long.valueOf throw, which ends this thread before any result
		// is posted.
		Long idCarreraL = Long.valueOf(idCarrera);
		
		// Example: "42" saves ride 42, and "-6" is a rejection. Zero and any other value go to the
		// error step.
		if (idCarreraL > 0) {
			activity.runOnUiThread(new Thread(new SaveRideRunnable(this, idCarreraL)));
		} else if ("-6".equals(idCarrera)) {
				activity.runOnUiThread(new Thread(new RideRejectedRunnable(this)));
		} else {
			activity.runOnUiThread(new Thread(new RideErrorRunnable(this)));
		}
		
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		
	}
	
}
