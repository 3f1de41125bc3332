/*
 * Positive button of the GPS dialog. It opens the location source settings screen and flags GPS as
 * handled, without calling startApp itself.
 */
package com.syrelio.localize.activity;

import android.content.DialogInterface;
import android.content.Intent;

// OnClickListener for GPS settings button
class GpsSettingsListener implements DialogInterface.OnClickListener {

	final GpsStateHandler state;
	
	GpsSettingsListener(GpsStateHandler state) {
		this.state = state;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		Intent callGPSSettingIntent = new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		state.activity.startActivity(callGPSSettingIntent);
		state.activity.gpsEnabled = true;

	}

}
