/*
 * Dialog button listener that ends the registration activity by calling finish, whichever dialog
 * or button triggered it.
 */
package com.syrelio.localize.activity;

import android.content.DialogInterface;

// OnClickListener that finishes the activity
class RegistroFinishListener implements DialogInterface.OnClickListener {
	
	final RegistroActivity activity;
	
	RegistroFinishListener(RegistroActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		activity.finish();
	}

}
