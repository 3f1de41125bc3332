/*
 * Dialog button listener that does nothing; the alert dialog still closes after the click.
 */
package com.syrelio.localize.activity;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
	
	final IntroducirCodigo activity;
	
	EmptyClickListener(IntroducirCodigo activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Do nothing	
	}

}
