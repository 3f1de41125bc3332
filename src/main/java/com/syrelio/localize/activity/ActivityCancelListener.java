/*
 * Dialog button listener whose click simply cancels the dialog it belongs to, closing it without
 * further action.
 */
package com.syrelio.localize.activity;

import android.content.DialogInterface;

class ActivityCancelListener implements DialogInterface.OnClickListener {
	
	final TaxiActivity activity;
	
	ActivityCancelListener(TaxiActivity activity){
		this.activity=activity;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
