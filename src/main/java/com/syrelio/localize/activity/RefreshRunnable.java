package com.syrelio.localize.activity;

/**
 * Runnable that only calls avisarSinInternet.
 */
class RefreshRunnable implements Runnable{

	final TaxiActivity activity;
	
	RefreshRunnable(TaxiActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void run() {
		activity.avisarSinInternet();
	}
}
