/*
 * Runnable that holds one int and passes it to the activity's showErrorDialog when run.
 */
package com.syrelio.localize.activity;

class CodigoCheckRunnable implements Runnable {
	
	final IntroducirCodigo activity;
	private final int value;
	
	CodigoCheckRunnable(IntroducirCodigo activity, final int value) {
		this.activity = activity;
		this.value = value;
	}
	
	@Override
	public void run() {
		activity.showErrorDialog(value);
		
	}

}
