/*
 * AsyncTask that, on a background thread, schedules a PositionPollTask on the service's timer to
 * run at once and then every 15000 ms, returning null right away.
 */
package com.syrelio.localize.service;

import android.os.AsyncTask;

class PositionScheduleTask extends AsyncTask<String, Object, String> {
	
	final ConsultaPosicion service;
	
	PositionScheduleTask(ConsultaPosicion service){
		this.service = service;
	}
	
	@Override
	protected String doInBackground(String... arg0) {
		service.timer.scheduleAtFixedRate(new PositionPollTask(this), 0, 1000*15);
		return null;
	}    
}
