/*
 * Dialog click handler whose only action is to cancel the dialog that raised the click, whatever
 * button was pressed.
 */
package com.syrelio.localize.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener{
	
	final FinCarreraActivity activity;

	CancelDialogListener(FinCarreraActivity act) {
		super();
		activity = act;
	}

	/**
	 * Listener para el botón de Cancelar.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
