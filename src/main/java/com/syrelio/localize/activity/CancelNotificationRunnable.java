/*
 * Removes the notification with id 1033 through the system NotificationManager, reaching the
 * activity through the RemoveNotificationRunnable it holds.
 */
package com.syrelio.localize.activity;

import android.app.NotificationManager;
import android.content.Context;

class CancelNotificationRunnable implements Runnable {
	final RemoveNotificationRunnable holder;

	CancelNotificationRunnable(RemoveNotificationRunnable holder) {
		this.holder = holder;
	}

	public void run() {
		((NotificationManager) this.holder.activity
				.getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(1033);
	}
}
