package com.syrelio.localize.activity;

import android.util.Log;

// Helper thread that calls startApp() on the UI thread
class LocationUpdateDoneRunnable implements Runnable {
	
	final LocationUpdateRunnable task;

	LocationUpdateDoneRunnable(LocationUpdateRunnable task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		Log.d("InicioActivity", "iniciarApp onLocationChanged");
		// This runs on the UI thread, after the address for the new location has been resolved.
		task.activity.startApp();
	}
	
}
