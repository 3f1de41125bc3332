package com.syrelio.localize.activity;

/**
 * Runnable that passes a fixed text to consultarTaxis.
 */
class ShowMessageRunnable implements Runnable {
	private final String text;
	final TaxiActivity activity;

	ShowMessageRunnable(TaxiActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	public void run() {
		activity.consultarTaxis(text);
	}
}
