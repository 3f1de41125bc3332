package com.syrelio.localize.activity;

import android.view.View;

import com.syrelio.localize.service.ConsultaPosicion;

// Sends the positions and goes back to the taxi screen
class RequestRideListener implements View.OnClickListener {
	
	final SolicitarCarrera activity;
	
	RequestRideListener(SolicitarCarrera activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// The shared status is set to "1" before sending, so the sent positions carry this state.
		ConsultaPosicion.visible = "1";
		activity.sendPositions();
		activity.goToTaxi();
	}

}
