/*
 * Background task that resolves the address of a stored location through the activity. It then
 * posts LocationUpdateDoneRunnable so startApp runs on the UI thread.
 */
package com.syrelio.localize.activity;

import android.location.Location;

// Thread that runs when there is a location change
class LocationUpdateRunnable implements Runnable {
	
	final InicioActivity activity;
	private final Location location;
	
	LocationUpdateRunnable(InicioActivity activity, Location location) {
		this.activity = activity;
		this.location = location;
	}

	@Override
	public void run() {

		activity.resolveAddress(location.getLatitude(),
				location.getLongitude());

		activity.runOnUiThread(new Thread(new LocationUpdateDoneRunnable(this)));

	}
	
}
