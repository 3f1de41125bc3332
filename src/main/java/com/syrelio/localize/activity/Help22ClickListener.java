/*
 * Click listener that calls lanzarAyuda22 on the Ayuda21 screen, passing null for the view.
 */
package com.syrelio.localize.activity;

import android.view.View;

class Help22ClickListener implements View.OnClickListener {
	
	final Ayuda21 ayuda;
	
	Help22ClickListener(Ayuda21 ayuda){
		this.ayuda=ayuda;
	}

	@Override
	public void onClick(View v) {
		ayuda.lanzarAyuda22(null);		
	}
}
