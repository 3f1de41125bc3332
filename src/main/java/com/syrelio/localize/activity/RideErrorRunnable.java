/*
 * UI-thread step that shows a failed ride result with -1 as the ride id.
 */
package com.syrelio.localize.activity;

class RideErrorRunnable implements Runnable {
	
	final CreateRideRunnable task;
	
	RideErrorRunnable(CreateRideRunnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.showResultDialog(false, -1L);
		
	}

}
