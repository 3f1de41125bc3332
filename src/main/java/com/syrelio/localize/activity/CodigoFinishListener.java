/*
 * Dialog button listener that closes the code-entry activity by calling finish, whichever dialog
 * or button triggered it.
 */
package com.syrelio.localize.activity;

import android.content.DialogInterface;

// OnClickListener that finishes the activity
class CodigoFinishListener implements DialogInterface.OnClickListener {
	
	final IntroducirCodigo activity;
	
	CodigoFinishListener(IntroducirCodigo activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		activity.finish();
	}

}
