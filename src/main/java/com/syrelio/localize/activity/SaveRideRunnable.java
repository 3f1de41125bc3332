/*
 * UI-thread step run after a ride is created. It stores the ride id and the activity's coordinates
 * in default shared preferences, then shows the success dialog.
 */
package com.syrelio.localize.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

// Saves data to shared preferences and shows dialog
class SaveRideRunnable implements Runnable {
	
	final CreateRideRunnable task;
	private final Long idCarreraL;
	
	SaveRideRunnable(CreateRideRunnable task, Long idCarreraL) {
		this.task = task;
		this.idCarreraL = idCarreraL;
	}

	@Override
	public void run() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(task.activity);
		
		SharedPreferences.Editor editor = preferences
				.edit();
		editor.putLong("com.syrelio.localize.ID_CARRERA",
				idCarreraL);
		// The string round trip narrows the coordinate to a float, which keeps about seven
		// significant digits.
		editor.putFloat("com.syrelio.localize.LNG",
				Float.valueOf(String
						.valueOf(task.activity.longitude)));
		editor.putFloat("com.syrelio.localize.LAT",
				Float.valueOf(String
						.valueOf(task.activity.latitude)));
		// commit writes synchronously, so the values are saved before the dialog opens.
		editor.commit();
		
		task.activity.showResultDialog(true, idCarreraL);	
	}
	
	
	
}
