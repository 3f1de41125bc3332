/*
 * Builds the rows of a menu list: each getView call inflates a fresh row, reads the stored user
 * from the database and fills icon and text by position. Row 0 shows the user's name and photo,
 * starting an ImageLoadTask that later replaces a placeholder icon through the shared currentImage
 * field, while rows 1 to 6 get fixed icons and strings. downloadBitmap is the blocking fetch that
 * the task runs in the background.
 */
package com.syrelio.localize.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrelio.localize.R;
import com.syrelio.localize.storage.database.DatabaseHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MenuAdapter extends ArrayAdapter {
	private final Context context;
	private final int layoutResId;
	/**
	 * Set to row 0's image view whenever that row is built; ImageLoadTask reads it when its
	 * download finishes, so a later rebuild of row 0 sends the result to the new view.
	 */
	ImageView currentImage;
	public static final String TAG = MenuAdapter.class.getName();;

	public MenuAdapter(Context context, int layoutResourceId, String[] objects) {
		super(context, layoutResourceId, objects);
		this.context = context;
		this.layoutResId = layoutResourceId;

	}

	/**
	 * Returns null on any exception and also when BitmapFactory cannot decode the bytes; the
	 * connection is closed in every case.
	 */
	static Bitmap downloadBitmap(String url) {

		HttpURLConnection connection = null;
		try {
			URL serverUrl = new URL(url);

			connection = (HttpURLConnection) serverUrl.openConnection();

			connection.setUseCaches(true);
			InputStream responseStream = null;
			responseStream = connection.getInputStream();
			Bitmap response = BitmapFactory
					.decodeStream(new BitmapInputStream(responseStream));

			return response;
		} catch (Exception e) {
			Log.w(TAG, "Error while retrieving bitmap from " + url, e);
		} finally {
			if (null != connection) {
				connection.disconnect();
			}
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(layoutResId, parent, false);

		ImageView imageViewMenu = (ImageView) rowView
				.findViewById(R.id.imageViewMenu);
		TextView textViewMenu = (TextView) rowView
				.findViewById(R.id.textViewMenu);

		// Opened and closed on each row build, so each row reads the current stored user.
		DatabaseHelper db = new DatabaseHelper(context);
		db.open();

		Usuario menuProfile = db.getUser();
		db.close();

		switch (position) {
		case 0:
			// la imagen del perfil se descarga en segundo plano
			this.currentImage = imageViewMenu;
			if (menuProfile != null && menuProfile.getFoto() != null) {
				try {
					// Rewrites the stored scheme prefix into an HTTP base address before the
					// download.
					String link = menuProfile.getFoto().replaceAll(
							"public://",
							"http://files.example/sites/default/files/");

					new ImageLoadTask(this).execute(link);
					// The placeholder shows at once; the task's bitmap replaces it later only if
					// the download succeeds.
					imageViewMenu.setImageResource(R.drawable.icono_perfil_0);
				} catch (Exception e) {
					imageViewMenu.setImageResource(R.drawable.icono_perfil_0);
					Log.e(MenuAdapter.class.getName(),
							"error al cargar la imagen", e);
				}
			} else {
				imageViewMenu.setImageResource(R.drawable.icono_perfil_0);
			}
			if (menuProfile != null && menuProfile.getNombre() != null) {
				textViewMenu.setText(menuProfile.getNombre());
			} else {
				textViewMenu.setText(R.string.menuRegistrar);
			}
			break;
		case 1:
			imageViewMenu.setImageResource(android.R.drawable.ic_dialog_map);
			textViewMenu.setText(R.string.mapa);
			break;
		case 2:
			imageViewMenu.setImageResource(android.R.drawable.ic_menu_share);
			textViewMenu.setText(R.string.menuCompartir);
			break;
		case 3:
			imageViewMenu
					.setImageResource(android.R.drawable.ic_dialog_email);
			textViewMenu.setText(R.string.contactenos);
			break;
		case 4:
			imageViewMenu.setImageResource(R.drawable.logoblanconegro);
			textViewMenu.setText(R.string.about);
			break;
		case 5:
			imageViewMenu.setImageResource(android.R.drawable.ic_menu_help);
			textViewMenu.setText(R.string.help);
			break;
		case 6:
			imageViewMenu
					.setImageResource(android.R.drawable.ic_lock_power_off);
			textViewMenu.setText(R.string.salir);
			break;

		}

		// Positions outside 0 to 6 get the row with the layout's own defaults.
		return rowView;
	}
}
