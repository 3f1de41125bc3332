package com.syrelio.localize.activity;

import android.content.DialogInterface;

// OnClickListener for City button
class CityDismissListener implements DialogInterface.OnClickListener {
	
	final CityMessageHandler handler;
	
	CityDismissListener(CityMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// do nothing, dismiss and go on
		dialog.cancel();
	}

}
