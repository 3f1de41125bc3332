package com.syrelio.localize.activity;

// Thread that runs when there is a request for location
class InicioLocationTask implements Runnable {
	
	final InicioActivity activity;
	
	InicioLocationTask(InicioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		// getLastLocation() is called twice; each call must return a non-null location, or this
		// throws on the worker thread.
		activity.resolveAddress(
				activity.locationTracker.getLastLocation().getLatitude(),
				activity.locationTracker.getLastLocation().getLongitude());

		// continueToTaxi() touches the UI, so it is posted back to the main thread after the
		// address lookup.
		activity.runOnUiThread(new Thread(new StartAppRunnable(this)));

	}
	
}
