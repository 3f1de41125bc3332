/*
 * Runnable that calls avisarSinInternet on the activity each time it is run.
 */
package com.syrelio.localize.activity;

class NoInternetRunnable implements Runnable{

	final TaxiActivity activity;
	
	NoInternetRunnable(TaxiActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void run() {
		activity.avisarSinInternet();
	}
}
