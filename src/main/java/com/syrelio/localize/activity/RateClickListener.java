/*
 * Click handler that forwards any click on its view to lanzarValorar on the Compartir instance it
 * holds, passing null, not the view.
 */
package com.syrelio.localize.activity;

import android.view.View;

/**
 * Listener del botón de Valorar.
 * 
 */
class RateClickListener implements View.OnClickListener{
	
	final Compartir shareActivity;

	RateClickListener(Compartir shareAc) {
		shareActivity = shareAc;
	}
	
	@Override
	public void onClick(View v) {
		shareActivity.lanzarValorar(null);
	}
}
