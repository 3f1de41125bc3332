package com.syrelio.localize.activity;

import android.util.Log;

// Helper thread that calls continueToTaxi() on the UI thread
class StartAppRunnable implements Runnable {
	
	final InicioLocationTask task;
	
	StartAppRunnable(InicioLocationTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		Log.d("InicioActivity", "iniciarApp en empezar app del hilo");
		// This runs on the UI thread, after resolveAddress has finished on the worker thread.
		task.activity.continueToTaxi();
	}
	
}
