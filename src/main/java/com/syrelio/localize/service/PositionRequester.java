/*
 * Runnable started from ConsultaPosicion.onDestroy that sends one last position request with
 * "0","0" and discards the reply.
 */
package com.syrelio.localize.service;

class PositionRequester implements Runnable {
	
	final ConsultaPosicion service;
	
	PositionRequester(ConsultaPosicion service){
		this.service = service;
	}
	
    public void run(){
		service.requestPositions("0","0");
    }
}
