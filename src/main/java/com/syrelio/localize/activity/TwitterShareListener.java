/*
 * Click handler that sends any click to lanzarTwitter on its Compartir instance, passing null
 * rather than the view.
 */
package com.syrelio.localize.activity;

import android.view.View;

class TwitterShareListener implements View.OnClickListener{
	
	final Compartir shareActivity;

	TwitterShareListener(Compartir shareAc) {
		shareActivity = shareAc;
	}
	
	@Override
	public void onClick(View v) {
		shareActivity.lanzarTwitter(null);
	}
}
