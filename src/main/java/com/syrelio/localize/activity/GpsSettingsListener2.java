package com.syrelio.localize.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * "Yes" button: opens the system location source settings.
 */
class GpsSettingsListener2 implements DialogInterface.OnClickListener {
	final GpsOffHandler parent;

	GpsSettingsListener2(GpsOffHandler parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int id) {
		Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
		parent.activity.startActivity(intent);
	}
}
