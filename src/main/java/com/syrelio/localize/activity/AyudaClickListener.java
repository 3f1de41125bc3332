/*
 * Click listener that ignores which view was clicked and calls lanzarTaxi with a null view on its
 * Ayuda.
 */
package com.syrelio.localize.activity;

import android.view.View;

class AyudaClickListener implements View.OnClickListener {
	final Ayuda ayuda;
	
	AyudaClickListener(Ayuda ayuda)
	{
		this.ayuda = ayuda;
	}
	
	@Override
	public void onClick(View v) {
		ayuda.lanzarTaxi(null);
	}
}
