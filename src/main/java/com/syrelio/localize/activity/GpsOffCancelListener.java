/*
 * Negative button of the GPS-off dialog; it just dismisses the dialog and leaves location settings
 * untouched.
 */
package com.syrelio.localize.activity;

import android.content.DialogInterface;

class GpsOffCancelListener implements DialogInterface.OnClickListener {
	final GpsOffHandler parent;

	GpsOffCancelListener(GpsOffHandler parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
