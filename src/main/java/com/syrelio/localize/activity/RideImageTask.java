/*
 * Downloads a profile image from a URL on a worker thread and shows it in the accepted-ride
 * screen's profileImage on the UI thread. A failed or null download leaves the image as it was.
 */
package com.syrelio.localize.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

class RideImageTask extends AsyncTask<String, Integer, Bitmap> {
	final CarreraAceptadaActivity activity;

	RideImageTask(CarreraAceptadaActivity activity) {
		this.activity = activity;
	}

	protected Bitmap downloadBitmap(String... urls) {
		Bitmap bitmap = null;
		try {
			// Only urls[0] is read.
			bitmap = CarreraAceptadaActivity.fetchBitmap(urls[0]);
		} catch (Exception e) {
			Log.e(CarreraAceptadaActivity.logTag, "error en la descarga ", e);
		}
		return bitmap;
	}

	protected void showBitmap(Bitmap imagen) {
		if (imagen != null) {
			this.activity.profileImage.setImageBitmap(imagen);
		}
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		return downloadBitmap(urls);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showBitmap(result);
	}
}
