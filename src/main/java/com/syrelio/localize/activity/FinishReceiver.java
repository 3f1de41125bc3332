/*
 * Broadcast receiver that finishes the DrawerActivity it was built with on every broadcast it
 * gets, whatever the intent holds.
 */
package com.syrelio.localize.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes its activity when the FINISH_ALL_ACTIVITIES broadcast arrives.
 */
class FinishReceiver extends BroadcastReceiver {

	final DrawerActivity activity;

	FinishReceiver(DrawerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
