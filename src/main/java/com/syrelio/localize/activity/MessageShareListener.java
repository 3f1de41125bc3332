/*
 * Click handler that forwards any click on its view to lanzarMensaje on the Compartir instance it
 * holds, passing null instead of the view.
 */
package com.syrelio.localize.activity;

import android.view.View;

/**
 * Listener del botón de Mensaje.
 * 
 */
class MessageShareListener implements View.OnClickListener{
	
	final Compartir shareActivity;

	MessageShareListener(Compartir shareAc) {
		shareActivity = shareAc;
	}
	
	@Override
	public void onClick(View v) {
		shareActivity.lanzarMensaje(null);
	}
}
