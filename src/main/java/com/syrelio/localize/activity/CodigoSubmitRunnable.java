/*
 * Runnable that carries a username and password fixed at construction and passes them to the
 * activity's validateUser when run.
 */
package com.syrelio.localize.activity;

class CodigoSubmitRunnable implements Runnable {
	
	private final String username;
	private final String password;
	final IntroducirCodigo activity;
	
	CodigoSubmitRunnable(IntroducirCodigo activity, final String username, final String password) {
		this.activity = activity;
		this.username = username;
		this.password = password;
	}
	@Override
	public void run() {
		activity.validateUser(username, password);
	}
	
}
