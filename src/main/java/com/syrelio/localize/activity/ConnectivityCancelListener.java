/*
 * Negative button of the internet dialog. It cancels the dialog, flags internet as handled on the
 * activity and calls startApp to continue startup.
 */
package com.syrelio.localize.activity;

import android.content.DialogInterface;
import android.util.Log;

// OnClickListener for Connectivity cancel button
class ConnectivityCancelListener implements DialogInterface.OnClickListener {
	
	final ConnectivityHandler handler;
	
	ConnectivityCancelListener(ConnectivityHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		this.handler.activity.internetEnabled = true;
		Log.i("InicioActivity", "en internet");
		this.handler.activity.startApp();
	}

}
