/*
 * Handler that shows a non-cancelable network-off question when a message has arg1 equal to 1 and
 * the activity is not finishing. Yes opens location settings, while no flags wifi handled and
 * continues startup.
 */
package com.syrelio.localize.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.syrelio.localize.R;

class NetworkOffHandler extends Handler {
	
	final InicioActivity activity;
	
	NetworkOffHandler(InicioActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message message) {
		// Messages with any other arg1 are ignored.
		if (message.arg1 == 1 && !this.activity.isFinishing()) {
		
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
			
			builder.setMessage(this.activity.getString(R.string.networkOff))
					.setCancelable(false)
					.setPositiveButton(this.activity.getString(R.string.si), 
							new WifiSettingsListener(this));
			builder.setNegativeButton(this.activity.getString(R.string.no), 
					new WifiCancelListener(this));
	
			AlertDialog alert = builder.create();
			alert.show();
	
		}

	}

}
