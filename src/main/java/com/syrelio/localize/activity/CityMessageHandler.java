/*
 * Handler that shows a non-cancelable alert when a message has arg1 equal to 1. The alert text is
 * the mensajeCiudad string with message.obj filled in, and its one button just cancels the dialog.
 */
package com.syrelio.localize.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.syrelio.localize.R;

class CityMessageHandler extends Handler {
	
	final InicioActivity activity;
	
	CityMessageHandler(InicioActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message message) {

		// Messages with any other arg1, or those arriving while the activity is finishing, are
		// dropped without building a dialog.
		if (message.arg1 == 1 && !this.activity.isFinishing()) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
			
			builder.setMessage(
					this.activity.getString(R.string.mensajeCiudad,
							message.obj))
					.setCancelable(false)
					.setPositiveButton(this.activity.getString(R.string.si),
							new CityDismissListener(this));
			
			AlertDialog alert = builder.create();
			alert.show();

		}
		
	}

}
