/*
 * Downloads the driver's photo from a URL on a worker thread and shows it in fotoTaxista on the UI
 * thread. A failed download is logged and leaves the current image unchanged.
 */
package com.syrelio.localize.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

class DriverPhotoTask extends AsyncTask<String, Integer, Bitmap> {

	final TaxiActivity activity;

	DriverPhotoTask(TaxiActivity activity) {
		this.activity = activity;
	}

	protected Bitmap downloadBitmap(String... urls) {
		Bitmap bitmap = null;
		try {
			// Only urls[0] is used; any further URLs are ignored.
			bitmap = TaxiActivity.descargarBitmap(urls[0]);
		} catch (Exception e) {
			Log.e("TaxiActivity", "error en la descarga ", e);
		}
		return bitmap;
	}

	protected void showBitmap(Bitmap imagen) {
		if (imagen != null) {
			activity.fotoTaxista.setImageBitmap(imagen);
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
