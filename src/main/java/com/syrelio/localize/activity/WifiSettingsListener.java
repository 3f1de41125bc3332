/*
 * Positive button of the network-off dialog. It opens the location source settings screen and
 * flags wifi as handled on the activity.
 */
package com.syrelio.localize.activity;

import android.content.DialogInterface;
import android.content.Intent;

// OnClickListener for network settings button
class WifiSettingsListener implements DialogInterface.OnClickListener {

	final NetworkOffHandler handler;
	
	WifiSettingsListener(NetworkOffHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		Intent callGPSSettingIntent = new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		this.handler.activity.startActivity(callGPSSettingIntent);
		// Unlike the cancel path, startApp is not called here.
		this.handler.activity.wifiEnabled = true;

	}

}
