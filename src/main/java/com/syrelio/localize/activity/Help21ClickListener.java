/*
 * Click listener that calls lanzarAyuda21 on the Ayuda2 screen, passing null for the view
 * argument.
 */
package com.syrelio.localize.activity;

import android.view.View;

class Help21ClickListener implements View.OnClickListener {

	final Ayuda2 ayuda;

	Help21ClickListener(Ayuda2 ayuda) {
		this.ayuda = ayuda;
	}

	@Override
	public void onClick(View v) {
		ayuda.lanzarAyuda21(null);
	}
}
