/*
 * Positive button of the no-internet dialog; it starts the general system settings screen using
 * the activity held by the handler.
 */
package com.syrelio.localize.activity;

import android.content.DialogInterface;
import android.content.Intent;

class InternetSettingsListener implements DialogInterface.OnClickListener {
	final InternetOffHandler parent;

	InternetSettingsListener(InternetOffHandler parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int id) {
		Intent intent = new Intent("android.settings.SETTINGS");
		parent.activity.startActivity(intent);
	}
}
