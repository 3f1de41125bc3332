/*
 * Dialog button listener that ends the start activity by calling finish, for whichever button it
 * is attached to.
 */
package com.syrelio.localize.activity;

import android.content.DialogInterface;

// OnClickListener to finish the activity
class InicioFinishListener implements DialogInterface.OnClickListener {

	final InicioActivity activity;
	
	InicioFinishListener(InicioActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		activity.finish();
	}
}
