/*
 * Click listener that opens code entry with the activity's country, city, longitude and latitude,
 * then finishes the ride screen.
 */
package com.syrelio.localize.activity;

import android.view.View;

// Opens the code entry and finishes the activity
class ConfirmRideListener implements View.OnClickListener {
	
	final SolicitarCarrera activity;
	
	ConfirmRideListener(SolicitarCarrera activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.startCodeEntry(activity.country, activity.city, 
				activity.longitude, 
				activity.latitude);
		activity.finish();
	}

}
