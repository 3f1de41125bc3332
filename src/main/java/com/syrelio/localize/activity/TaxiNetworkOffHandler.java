/*
 * When a message has arg1 equal to 1, shows a non-cancellable network-off dialog whose buttons
 * either open location-source settings or just close the dialog; other arg1 values are ignored.
 */
package com.syrelio.localize.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.syrelio.localize.R;

class TaxiNetworkOffHandler extends Handler {
	final TaxiActivity activity;

	TaxiNetworkOffHandler(TaxiActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.arg1) {
		case 1:
			// No dialog is shown once the activity is finishing, which avoids a window on a
			// closing screen.
			if (!activity.isFinishing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						activity);
				builder.setMessage(activity.getString(R.string.networkOff))
						.setCancelable(false)
						.setPositiveButton(activity.getString(R.string.si),
								new NetworkSettingsListener(this));
				builder.setNegativeButton(activity.getString(R.string.no),
						new NetworkCancelListener(this));
				AlertDialog alert = builder.create();
				alert.show();
			}
			break;
		}
	}
}
