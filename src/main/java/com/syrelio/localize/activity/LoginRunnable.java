/*
 * Background task that fetches a user by identification and token. It then shows the error dialog
 * or parses the JSON into userData and posts the form-filling step.
 */
package com.syrelio.localize.activity;

import com.syrelio.localize.data.DatosUsuario;
import com.syrelio.localize.service.ServerApi;

// Helper thread to run the login service
class LoginRunnable implements Runnable {
	
	final RegistroActivity activity;
	private final String identificacion;
	private final String token;
	
	LoginRunnable(RegistroActivity activity, String identificacion, String token) {
		this.activity = activity;
		this.identificacion = identificacion;
		this.token = token;
	}

	@Override
	public void run() {

			String jsonInfo = new ServerApi(activity.getParent()).fetchUser(
					identificacion, token);
			// The replies -1 and -2 count as failures; any other reply is treated as user JSON.
			if("-1".equals(jsonInfo) || "-2".equals(jsonInfo)) {
				
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
					activity.progressDialog = null;
				}
				
				activity.runOnUiThread(new Thread(new LoginFailedRunnable(this)));

				
			} else {
				// An empty DatosUsuario is assigned first, so userData stays non-null if parsing
				// throws and the form step still runs.
				activity.userData = new DatosUsuario();

				try {
					activity.userData = new DatosUsuario(jsonInfo);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				activity.runOnUiThread(new Thread(new LoginPopulateRunnable(this)));
				
			}
		
	}
}
