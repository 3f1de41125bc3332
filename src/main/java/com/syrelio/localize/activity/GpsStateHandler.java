/*
 * Handler that reacts only to messages whose arg1 is 1, by showing a non-cancelable yes/no dialog
 * with the gpsOff text; any other arg1 is ignored. The no-argument Handler constructor binds it to
 * the Looper of the thread that creates it, so handleMessage runs on that thread.
 */
package com.syrelio.localize.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.syrelio.localize.R;

class GpsStateHandler extends Handler {
	final InicioActivity activity;
	
	GpsStateHandler(InicioActivity activity)
	{
		this.activity = activity;
	}
	
	 @Override
	 public void handleMessage(Message msg) {
	    // arg1 == 1: GPS desactivado
	    if(msg.arg1 == 1) {
	    		// Skipping the dialog while the activity is finishing avoids opening a window for
	    		// an activity that is going away.
	    		if(!activity.isFinishing()) {  
	    		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    		builder.setMessage(activity.getString(R.string.gpsOff))
	    		.setCancelable(false)
	    		.setPositiveButton(activity.getString(R.string.si), new GpsSettingsListener(this));
	    		builder.setNegativeButton(activity.getString(R.string.no), new GpsCancelListener(this));
	    		AlertDialog alert = builder.create();
	    		alert.show();
	    	}
	    	
	    }
	 }
}
