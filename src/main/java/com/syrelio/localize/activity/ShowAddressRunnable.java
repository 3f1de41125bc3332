/*
 * Runs on the UI thread to pass the looked-up address text to the activity's mostrarDireccion.
 */
package com.syrelio.localize.activity;

class ShowAddressRunnable implements Runnable
{
	private final String text;
	final AddressLookupRunnable parent;

	ShowAddressRunnable(AddressLookupRunnable parent, String text)
	{
		this.parent = parent;
		this.text = text;
	}
	public void run() {
		this.parent.activity.mostrarDireccion(this.text);
	}
}
