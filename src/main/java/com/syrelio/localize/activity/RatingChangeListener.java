/*
 * Copies every rating bar change into the activity's ratingValue field, whether the user or code
 * made the change, so the activity can read the latest rating later.
 */
package com.syrelio.localize.activity;

import android.widget.RatingBar;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener{
	
	final FinCarreraActivity activity;
	
	RatingChangeListener(FinCarreraActivity act) {
		super();
		activity = act;
	}

	/**
	 * Listener de cambio de valoración del taxista.
	 */
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		
		activity.ratingValue = rating;
	}
}
