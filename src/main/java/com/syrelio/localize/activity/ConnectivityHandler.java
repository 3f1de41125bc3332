/*
 * Handler that shows a non-cancelable internet-connection question when a message has arg1 equal
 * to 1 and the activity is not finishing. Yes opens system settings, while no marks internet
 * handled and continues startup.
 */
package com.syrelio.localize.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.syrelio.localize.R;

class ConnectivityHandler extends Handler {
	
	final InicioActivity activity;
	
	ConnectivityHandler(InicioActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message message) {
		
		// Any other arg1 value is ignored.
		if (message.arg1 == 1 && !this.activity.isFinishing()) {
		
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
			
			builder.setMessage(this.activity.getString(R.string.conexionInternet))
					.setCancelable(false)
					.setPositiveButton(this.activity.getString(R.string.si), 
							new ConnectivitySettingsListener(this));
			builder.setNegativeButton(this.activity.getString(R.string.no), 
					new ConnectivityCancelListener(this));
	
			AlertDialog alert = builder.create();
			alert.show();
		}

	}

}
