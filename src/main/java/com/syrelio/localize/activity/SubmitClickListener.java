/*
 * On a click, reads the rating bar and price field of FinCarreraActivity and hands both values,
 * with the activity's carrera, to endRide.
 */
package com.syrelio.localize.activity;

import android.view.View;

class SubmitClickListener implements View.OnClickListener{
	
	final FinCarreraActivity activity;

	SubmitClickListener(FinCarreraActivity act) {
		super();
		activity = act;
	}
	
	
	/**
	 * Listener de pulsacion del botón de Enviar.
	 */
	@Override
	public void onClick(View v) {
		
		Float rate = null;
		Double cost = null;
		
		if (activity.ratingBar != null) {
			rate = activity.ratingBar.getRating();
		}
		if (activity.priceField != null) {
			// Empty or unparseable price text leaves cost null, e.g. "12,5" fails Double.valueOf;
			// a missing view also leaves its value null.
			try {
			cost = Double.valueOf(activity.priceField.getText().toString());
			} catch (Exception e) {}
		}
		activity.endRide(activity.carrera, cost, rate);
		
	}
}
