/*
 * Background loader that passes the first string given to execute into
 * FinCarreraActivity.fetchBitmap off the UI thread, then puts the resulting bitmap into the
 * activity's profileImage on the UI thread.
 */
package com.syrelio.localize.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
	final FinCarreraActivity activity;
	
	ImageLoadTask(FinCarreraActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected Bitmap doInBackground(String... arg) {

		Bitmap bitmap = null;
		// Any exception is logged and turns into a null result instead of reaching the task
		// framework.
		try {
			bitmap = FinCarreraActivity.fetchBitmap(arg[0]);
		} catch (Exception e) {
		
			Log.e(FinCarreraActivity.logTag, "error en la descarga ", e);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// A null bitmap, from a failed or empty load, leaves profileImage as it was.
		if (result != null) {
			activity.profileImage.setImageBitmap(result);	
		}
	}
}
