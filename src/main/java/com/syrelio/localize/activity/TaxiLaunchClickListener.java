/*
 * Click listener that calls lanzarTaxi on the Ayuda22 screen, passing null for the view.
 */
package com.syrelio.localize.activity;

import android.view.View;

class TaxiLaunchClickListener implements View.OnClickListener {
	
	final Ayuda22 ayuda;
	
	TaxiLaunchClickListener(Ayuda22 ayuda){
		this.ayuda=ayuda;
	}

	@Override
	public void onClick(View v) {
		ayuda.lanzarTaxi(null);
	}
}
