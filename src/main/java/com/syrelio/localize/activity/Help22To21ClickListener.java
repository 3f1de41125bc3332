/*
 * Click listener that calls lanzarAyuda21 on the Ayuda22 screen when clicked, passing null for the
 * view.
 */
package com.syrelio.localize.activity;

import android.view.View;

class Help22To21ClickListener implements View.OnClickListener {
	
	final Ayuda22 ayuda;
	
	Help22To21ClickListener(Ayuda22 ayuda){
		this.ayuda=ayuda;
	}

	@Override
	public void onClick(View v) {
		ayuda.lanzarAyuda21(null);		
	}
}
