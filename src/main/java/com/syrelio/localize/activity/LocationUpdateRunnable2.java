package com.syrelio.localize.activity;

/**
 * Background job of the accepted-ride screen: removes the ride-accepted notification on the UI thread.
 */
class LocationUpdateRunnable2 implements Runnable {

	final CarreraAceptadaActivity activity;

	LocationUpdateRunnable2(CarreraAceptadaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new CancelNotificationRunnable(this));
	}
}
