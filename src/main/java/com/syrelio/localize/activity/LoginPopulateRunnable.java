/*
 * Runs on the UI thread after a user fetch and copies each field of userData into its view,
 * skipping values that are null or the literal text "null". A photo path is rewritten to a web
 * address and loaded by an ImageDownloadTask, with a default icon shown meanwhile or when there is
 * no photo. Last, it dismisses and clears the progress dialog.
 */
package com.syrelio.localize.activity;

import android.util.Log;

import com.syrelio.localize.R;
import com.syrelio.localize.data.MenuAdapter;

// Fills the form with the user data that was fetched
class LoginPopulateRunnable implements Runnable {
	
	final LoginRunnable task;
	
	LoginPopulateRunnable(LoginRunnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		// Every block repeats the userData null check, so a null userData changes no text and only
		// sets the default icon.
		if (task.activity.userData != null && task.activity.userData.getUsername() != null 
				&& !task.activity.userData.getUsername().equals("null")) {
			task.activity.nameView.setText(task.activity.userData.getUsername());
		}
		
		if (task.activity.userData != null && task.activity.userData.getFirstName() != null 
				&& !task.activity.userData.getFirstName().equals("null")) {
			task.activity.firstNameView.setText(task.activity.userData.getFirstName());
		}
		
		if (task.activity.userData != null && task.activity.userData.getLastName1() != null 
				&& !task.activity.userData.getLastName1().equals("null")) {
			task.activity.lastName1View.setText(task.activity.userData.getLastName1());
		}
		
		if (task.activity.userData != null && task.activity.userData.getLastName2() != null 
				&& !task.activity.userData.getLastName2().equals("null")) {
			task.activity.lastName2View.setText(task.activity.userData.getLastName2());
		}
		
		if (task.activity.userData != null && task.activity.userData.getEmail() != null 
				&& !task.activity.userData.getEmail().equals("null")) {
			task.activity.mailView.setText(task.activity.userData.getEmail());
		}
		
		if (task.activity.userData != null && task.activity.userData.getPhone() != null 
				&& !task.activity.userData.getPhone().equals("null")) {
			task.activity.phoneView.setText(task.activity.userData.getPhone());
		}
		
		if (task.activity.userData != null && task.activity.userData.getCity() != null 
				&& !task.activity.userData.getCity().equals("null")) {
			task.activity.cityView.setText(task.activity.userData.getCity());
		}
		
		if (task.activity.userData != null && task.activity.userData.getCountry() != null 
				&& !task.activity.userData.getCountry().equals("null")) {
			task.activity.countryView.setText(task.activity.userData.getCountry());
		}
		
		// The rating is checked the same way, then converted with floatValue for the rating bar.
		if (task.activity.userData != null && task.activity.userData.getRating() != null 
				&& !task.activity.userData.getRating().equals("null")) {
			task.activity.ratingBar.setRating(task.activity.userData.getRating().floatValue());
		}
		
		if (task.activity.userData != null && task.activity.userData.getPhoto() != null 
				&& !task.activity.userData.getPhoto().equals("null")) {
			try {
				String newUrl = task.activity.userData.getPhoto().replaceAll("public://",
							"http://rides.example/sites/default/files/");
				new ImageDownloadTask(task.activity).execute(newUrl);
				// The icon is set right after the download starts; onPostExecute replaces it
				// later, and it stays if the download returns null.
				task.activity.photoView.setImageResource(R.drawable.icono_perfil_0);
			} catch (Exception ex) {
				task.activity.photoView.setImageResource(R.drawable.icono_perfil_0);
				Log.e(MenuAdapter.class.getName(),
					"error al cargar la imagen", ex);
			}
				
		} else {
			task.activity.photoView.setImageResource(R.drawable.icono_perfil_0);
		}
		
		// On this path the progress dialog closes only after the views are filled; the failure
		// path closes it in LoginRunnable.
		if (task.activity.progressDialog != null) {
			task.activity.progressDialog.dismiss();
			task.activity.progressDialog = null;
		}

	}

}
