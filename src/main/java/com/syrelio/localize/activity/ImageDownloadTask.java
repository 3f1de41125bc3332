/*
 * AsyncTask that downloads a bitmap from the first URL argument in the background. Back on the UI
 * thread, it shows the bitmap in the activity's photo view.
 */
package com.syrelio.localize.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
	
	final RegistroActivity activity;
	
	ImageDownloadTask(RegistroActivity activity) {
		super();
		this.activity = activity;
	}

	protected Bitmap downloadBitmap(String... url) {
		Bitmap bitmap = null;
		// Any exception is logged and becomes a null result, which displayBitmap ignores, so the
		// current image stays.
		try {
			bitmap = RegistroActivity.downloadBitmap(url[0]);
		} catch (Exception ex) {
			Log.e(RegistroActivity.TAG, "error en la descarga ", ex);
		}
		return bitmap;
	}

	protected void displayBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			this.activity.photoView.setImageBitmap(bitmap);
		}
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return this.downloadBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		this.displayBitmap(result);
	}
}
