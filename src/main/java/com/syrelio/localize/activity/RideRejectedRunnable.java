/*
 * UI-thread step that shows a failed ride result with -6, the server's rejection reply.
 */
package com.syrelio.localize.activity;

class RideRejectedRunnable implements Runnable {
	
	final CreateRideRunnable task;
	
	RideRejectedRunnable(CreateRideRunnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.showResultDialog(false, -6L);
	}

}
