/*
 * Negative button of the GPS dialog. It cancels the dialog, flags GPS as handled on the activity
 * and calls startApp to continue startup.
 */
package com.syrelio.localize.activity;

import android.content.DialogInterface;
import android.util.Log;

// OnClickListener for GPS cancel button
class GpsCancelListener implements DialogInterface.OnClickListener {
	
	final GpsStateHandler state;
	
	GpsCancelListener(GpsStateHandler state) {
		this.state = state;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		state.activity.gpsEnabled = true;
		Log.i("InicioActivity", "en gps");
		state.activity.startApp();

	}

}
