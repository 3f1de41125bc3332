package com.syrelio.localize.activity;

import android.content.DialogInterface;

/**
 * "No" button: just closes the dialog.
 */
class GpsCancelListener2 implements DialogInterface.OnClickListener {
	final GpsOffHandler parent;

	GpsCancelListener2(GpsOffHandler parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
