/*
 * Dialog button listener that cancels the dialog, then returns to the taxi screen through the
 * activity's goToTaxi.
 */
package com.syrelio.localize.activity;

import android.content.DialogInterface;

// Used to dismiss the requesting dialog
class RideCancelDialogListener implements
		DialogInterface.OnClickListener {
	
	final SolicitarCarrera activity;
	
	RideCancelDialogListener(SolicitarCarrera activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		activity.goToTaxi();
	}

}
