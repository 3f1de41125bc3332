/*
 * Click listener that calls reserveTaxi on the ride screen for every click, with no checks.
 */
package com.syrelio.localize.activity;

import android.view.View;

class RefreshRideListener implements View.OnClickListener {
	
	final SolicitarCarrera activity;
	
	RefreshRideListener(SolicitarCarrera activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.reserveTaxi();
		
	}

}
