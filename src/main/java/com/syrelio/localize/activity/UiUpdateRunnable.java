package com.syrelio.localize.activity;

/**
 * Delivers the looked-up address to mostrarDireccion on the UI thread.
 */
class UiUpdateRunnable implements Runnable
{
	private final String text;
	final RouteFetchRunnable parent;

	UiUpdateRunnable(RouteFetchRunnable parent, String text)
	{
		this.parent = parent;
		this.text = text;
	}
	public void run() {
		this.parent.activity.mostrarDireccion(this.text);
	}
}
