/*
 * Broadcast receiver that reads the topic and the message body from the intent extras and passes
 * only the body to procesarMensaje; the topic is just logged.
 */
package com.syrelio.localize.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class MessageReceiver extends BroadcastReceiver {

	final TaxiActivity activity;
	
	public MessageReceiver(TaxiActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onReceive(Context ctx, Intent intent) {
		Bundle data = intent.getExtras();
		String newTopic = data.getString("com.syrelio.localize.MSGRECVD_TOPIC");
		String newData = data.getString("com.syrelio.localize.MSGRECVD_MSGBODY");
		Log.d("TaxiActivity", "newTopic: " + newTopic + " newData: "
				+ newData);
		// onReceive runs on the main thread, so procesarMensaje can update views directly.
		activity.procesarMensaje(newData);
	}
}
