/*
 * Click listener that sends the user from the accepted-ride screen to the taxi screen by calling
 * goToTaxiScreen.
 */
package com.syrelio.localize.activity;

import android.view.View;

class AcceptedRideClickListener implements View.OnClickListener {
	final CarreraAceptadaActivity activity;

	AcceptedRideClickListener(CarreraAceptadaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goToTaxiScreen();
	}
}
