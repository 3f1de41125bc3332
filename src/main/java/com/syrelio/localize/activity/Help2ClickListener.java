/*
 * Click listener that calls lanzarAyuda2 on the Ayuda21 screen, passing null as the view.
 */
package com.syrelio.localize.activity;

import android.view.View;

class Help2ClickListener implements View.OnClickListener {
	
	final Ayuda21 ayuda;
	
	Help2ClickListener(Ayuda21 ayuda){
		this.ayuda=ayuda;
	}

	@Override
	public void onClick(View v) {
		ayuda.lanzarAyuda2(null);		
	}
}
