/*
 * Click listener that calls lanzarAyuda on the Ayuda2 screen, passing null for the view argument.
 */
package com.syrelio.localize.activity;

import android.view.View;

class HelpClickListener implements View.OnClickListener {

	final Ayuda2 ayuda;

	HelpClickListener(Ayuda2 ayuda) {
		this.ayuda = ayuda;
	}

	@Override
	public void onClick(View v) {
		ayuda.lanzarAyuda(null);
	}
}
