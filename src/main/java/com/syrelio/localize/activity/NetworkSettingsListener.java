/*
 * Positive button of the network-off dialog; it opens the location-source settings screen, the
 * same target the GPS-off dialog uses.
 */
package com.syrelio.localize.activity;

import android.content.DialogInterface;
import android.content.Intent;

class NetworkSettingsListener implements DialogInterface.OnClickListener {
	final TaxiNetworkOffHandler parent;

	NetworkSettingsListener(TaxiNetworkOffHandler parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int id) {
		Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
		parent.activity.startActivity(intent);
	}
}
