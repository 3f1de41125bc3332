package com.syrelio.localize.activity;

/**
 * Shows FinCarreraActivity's error dialog, unless that screen is already finishing.
 */
class EditErrorRunnable implements Runnable {

	final FinCarreraActivity activity;

	EditErrorRunnable(FinCarreraActivity act) {
		super();
		activity = act;
	}

	/**
	 * Muestra el diálogo de error si la pantalla sigue abierta; un diálogo necesita su ventana.
	 */
	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.showErrorDialog();
		}
	}
}
