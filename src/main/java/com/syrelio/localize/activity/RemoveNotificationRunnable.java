package com.syrelio.localize.activity;

/**
 * Background job of the accepted-ride screen: removes the ride-accepted notification on the UI thread.
 */
class RemoveNotificationRunnable implements Runnable {

	final CarreraAceptadaActivity activity;

	RemoveNotificationRunnable(CarreraAceptadaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// runOnUiThread runs the cancel at once when already on the UI thread; otherwise it is
		// queued to run later.
		activity.runOnUiThread(new CancelNotificationRunnable(this));
	}
}
