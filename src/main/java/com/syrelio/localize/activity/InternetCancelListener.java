/*
 * Negative button of the no-internet dialog; it only cancels the dialog and opens no settings
 * screen.
 */
package com.syrelio.localize.activity;

import android.content.DialogInterface;

class InternetCancelListener implements DialogInterface.OnClickListener {
	final InternetOffHandler parent;

	InternetCancelListener(InternetOffHandler parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
