/*
 * Click handler that forwards any click on its view to lanzarFacebook on the Compartir instance it
 * holds, passing null instead of the view.
 */
package com.syrelio.localize.activity;

import android.view.View;

/**
 * Listener del botón de Facebook.
 * 
 */
class FacebookShareListener implements View.OnClickListener{
	
	final Compartir shareActivity;

	FacebookShareListener(Compartir shareAc) {
		shareActivity = shareAc;
	}
	
	@Override
	public void onClick(View v) {
		shareActivity.lanzarFacebook(null);
	}
}
