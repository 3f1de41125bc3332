/*
 * Runnable that runs the activity's consultarTaxis with the text captured at construction, on
 * whichever thread runs it.
 */
package com.syrelio.localize.activity;

class ConsultarTaxisRunnable implements Runnable {
	private final String text;
	final TaxiActivity activity;

	ConsultarTaxisRunnable(TaxiActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	public void run() {
		activity.consultarTaxis(text);
	}
}
