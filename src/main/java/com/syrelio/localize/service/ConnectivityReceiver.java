/*
 * Receives the connectivity-change broadcasts that MosquittoService registers it for in
 * startConnection; each broadcast only writes an info log entry.
 */
package com.syrelio.localize.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ConnectivityReceiver extends BroadcastReceiver{
	
	final MosquittoService service;
	
	ConnectivityReceiver(MosquittoService service){
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(MosquittoService.TAG, "Connectivity Changed...");
	}		
};
