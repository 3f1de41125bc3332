package com.syrelio.localize.activity;

// Dismiss the activity indicator and move on to the next screen
class RegistroDismissRunnable implements Runnable {
	
	final RegistroServiceRunnable task;
	
	RegistroDismissRunnable(RegistroServiceRunnable task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		
		// The next screen is only opened if the indicator is still set, so a second completion
		// after it was cleared does nothing.
		if (task.task.activity.progressDialog != null) {
			task.task.activity.progressDialog.dismiss();
			task.task.activity.progressDialog = null;
		
			task.task.activity.goToTaxi();
	
			task.task.activity.finish();
		}
		
	}

}
