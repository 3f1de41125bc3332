/*
 * Downloads the first URL argument off the main thread and, on completion, shows the bitmap in
 * whatever view the adapter's currentImage holds at that moment; a failed or undecodable download
 * yields null and leaves the view unchanged.
 */
package com.syrelio.localize.data;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {

        final MenuAdapter adapter;

        ImageLoadTask(MenuAdapter adapter) {
            this.adapter = adapter;
        }

        protected Bitmap decodeImage(final String...arguments) {
            Bitmap bitmap = null;
            try{
            bitmap = MenuAdapter.downloadBitmap(arguments[0]);
            }
            catch(Exception e){
            	  Log.e(MenuAdapter.TAG,
							"error en la descarga ", e);
            }
            return bitmap;
        }

        protected void showBitmap(Bitmap result) {
        	
            if (null != result) {            	
                adapter.currentImage.setImageBitmap(result);
            }
        }

        @Override
        protected Bitmap doInBackground(String... arguments) {
            return decodeImage(arguments);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showBitmap(result);
        }

    }
