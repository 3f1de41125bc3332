package com.syrelio.localize.activity;

import android.content.DialogInterface;

/**
 * "No" button: just closes the dialog.
 */
class NetworkCancelListener implements DialogInterface.OnClickListener {
	final NetworkOffHandler2 parent;

	NetworkCancelListener(NetworkOffHandler2 parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
