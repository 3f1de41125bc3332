/*
 * Click listener that calls the help activity's lanzarAyuda2 with a null view on every click.
 */
package com.syrelio.localize.activity;

import android.view.View;

class AyudaButtonListener implements View.OnClickListener {
	
	final Ayuda activity;
	
	AyudaButtonListener(Ayuda activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		
		activity.lanzarAyuda2(null);
	}
	
}
