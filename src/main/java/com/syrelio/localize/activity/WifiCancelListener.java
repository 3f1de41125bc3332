/*
 * Negative button of the network-off dialog. It cancels the dialog, flags wifi as handled on the
 * activity and calls startApp to continue startup.
 */
package com.syrelio.localize.activity;

import android.content.DialogInterface;
import android.util.Log;

// OnClickListener for network cancel button
class WifiCancelListener implements DialogInterface.OnClickListener {
	
	final NetworkOffHandler handler;
	
	WifiCancelListener(NetworkOffHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		this.handler.activity.wifiEnabled = true;
		Log.i("InicioActivity", "en wif");
		this.handler.activity.startApp();
	}

}
