/*
 * Negative button of the network-off dialog; it cancels the dialog and takes no other action.
 */
package com.syrelio.localize.activity;

import android.content.DialogInterface;

class NetworkCancelListener implements DialogInterface.OnClickListener {
	final TaxiNetworkOffHandler parent;

	NetworkCancelListener(TaxiNetworkOffHandler parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
