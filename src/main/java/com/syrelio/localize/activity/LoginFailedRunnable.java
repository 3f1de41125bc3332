/*
 * UI-thread step that shows the activity's error dialog after a failed user fetch.
 */
package com.syrelio.localize.activity;

class LoginFailedRunnable implements Runnable {
	
	final LoginRunnable task;
	
	LoginFailedRunnable(LoginRunnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.showErrorDialog();
	}

}
