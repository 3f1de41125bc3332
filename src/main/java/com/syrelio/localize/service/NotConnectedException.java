/*
 * Checked exception sendKeepAlive throws when the client isn't connected; keepAlive answers it
 * with a reconnect attempt.
 */
package com.syrelio.localize.service;

class NotConnectedException extends Exception {
	
	final MosquittoService service;
	
	NotConnectedException(MosquittoService service) {
		super();
		this.service = service;
	}
}
