package com.syrelio.localize.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.syrelio.localize.R;

/**
 * When it receives a message with arg1 equal to 1, shows a non-cancellable dialog offering to open
 * location settings; other arg1 values are ignored.
 */
class GpsOffHandler extends Handler {

	final TaxiActivity activity;

	GpsOffHandler(TaxiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.arg1) {
		case 1:
			// No dialog is built while the activity is finishing, because showing one on a closing
			// window can fail.
			if (!activity.isFinishing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						activity);
				builder.setMessage(activity.getString(R.string.gpsOff))
						.setCancelable(false)
						.setPositiveButton(activity.getString(R.string.si),
								new GpsOffSettingsListener(this));
				builder.setNegativeButton(activity.getString(R.string.no),
						new GpsOffCancelListener(this));
				AlertDialog alert = builder.create();
				alert.show();
				break;
			}
		}
	}
}
