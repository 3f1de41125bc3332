/*
 * Click listener that reads the stored session user from the local database and shows a validation
 * progress dialog if none is open. It then starts the registration request on a new thread.
 */
package com.syrelio.localize.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.syrelio.localize.R;
import com.syrelio.localize.storage.database.DatabaseHelper;
import com.syrelio.localize.data.Usuario;

class RegistroClickListener implements View.OnClickListener {
	
	final RegistroActivity activity;
	
	RegistroClickListener(RegistroActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		DatabaseHelper db = new DatabaseHelper(activity);
		db.open();
		Usuario session;
		session = db.getUser();
		db.close();

		// Check we are not already showing an activity indicator
		if (activity.progressDialog == null) {
			activity.progressDialog = ProgressDialog.show(activity, activity.getString(R.string
				.validacion), activity.getString(R.string.validando));
				
		}
		// A new request thread starts on every click, even when a dialog was already showing.
		new Thread(new RegistroServiceRunnable(this, session)).start(); 
		
		
	}
	
}
