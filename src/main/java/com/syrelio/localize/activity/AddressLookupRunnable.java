/*
 * Resolves an address for fixed coordinates off the main thread, then hands the text to
 * ShowAddressRunnable on the UI thread for display.
 */
package com.syrelio.localize.activity;

class AddressLookupRunnable implements Runnable {
	private final double latitude;
	private final double longitude;
	final TaxiActivity activity;

	AddressLookupRunnable(TaxiActivity activity, double latitude,
			double longitude) {
		this.activity = activity;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public void run() {
		String address = this.activity.obtenerDireccion(this.latitude,
				this.longitude);
		this.activity.runOnUiThread(new Thread(new ShowAddressRunnable(this,
				address)));
	}
}
