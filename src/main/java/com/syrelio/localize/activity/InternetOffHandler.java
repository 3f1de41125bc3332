package com.syrelio.localize.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.syrelio.localize.R;

/**
 * When a message arrives with arg1 equal to 1, shows a non-cancellable dialog about the internet
 * connection that offers the general settings screen; other arg1 values do nothing.
 */
class InternetOffHandler extends Handler {

	final TaxiActivity activity;

	InternetOffHandler(TaxiActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.arg1) {
		case 1:
			// This step is skipped while the activity is finishing, so no dialog is attached to a
			// closing window.
			if (!activity.isFinishing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						activity);
				builder.setMessage(
						activity.getString(R.string.conexionInternet))
						.setCancelable(false)
						.setPositiveButton(activity.getString(R.string.si),
								new InternetSettingsListener(this));
				builder.setNegativeButton(activity.getString(R.string.no),
						new InternetCancelListener(this));
				AlertDialog alert = builder.create();
				alert.show();
			}
			break;
		}
	}
}
