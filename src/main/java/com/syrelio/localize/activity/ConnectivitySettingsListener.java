/*
 * Positive button of the internet dialog: it opens the general system settings screen and flags
 * internet as handled on the activity.
 */
package com.syrelio.localize.activity;

import android.content.DialogInterface;
import android.content.Intent;

// OnClickListener for Connectivity settings button
class ConnectivitySettingsListener implements DialogInterface.OnClickListener {

	final ConnectivityHandler handler;
	
	ConnectivitySettingsListener(ConnectivityHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
		this.handler.activity.startActivity(callGPSSettingIntent);
		// Unlike the cancel path, startApp is not called here.
		this.handler.activity.internetEnabled = true;

	}

}
