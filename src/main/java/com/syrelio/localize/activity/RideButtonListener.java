/*
 * Click listener that moves from the ride screen to the taxi screen through goToTaxi.
 */
package com.syrelio.localize.activity;

import android.view.View;

class RideButtonListener implements View.OnClickListener {
	
	final SolicitarCarrera activity;
	
	RideButtonListener(SolicitarCarrera activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.goToTaxi();
	}

}
