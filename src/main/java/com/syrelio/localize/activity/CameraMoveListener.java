/*
 * Runs on every map camera change. The shared TaxiActivity fields ubicacion, ubicacionGps and
 * mensajero carry the state, and ConsultaPosicion.visible decides whether the camera or the
 * previously stored value supplies the position.
 */
package com.syrelio.localize.activity;

import android.location.Location;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.syrelio.localize.service.ConsultaPosicion;

/**
 * Map camera listener: each camera move becomes the reported position while visible is "0", is sent
 * to the bound messenger, and triggers an address lookup.
 */
class CameraMoveListener implements GoogleMap.OnCameraChangeListener {
	final TaxiActivity activity;

	CameraMoveListener(TaxiActivity activity) {
		this.activity = activity;
	}

	public void onCameraChange(CameraPosition position) {
		double longitude = position.target.longitude;
		double latitude = position.target.latitude;
		if ("0".equals(ConsultaPosicion.visible)) {
			// The copy keeps the other fields of ubicacionGps, and only the coordinates come from
			// the camera target.
			activity.ubicacion = new Location(activity.ubicacionGps);
			activity.ubicacion.setLongitude(longitude);
			activity.ubicacion.setLatitude(latitude);
		}
		try {
			Log.i("TaxiActivity", "cambiaCamara " + activity.mensajero);
			Message mensaje = Message.obtain(null, 3, activity.ubicacion);
			// Without a bound messenger the position is logged and dropped.
			if (activity.mensajero != null)
				activity.mensajero.send(mensaje);
			else
				Log.e("TaxiActivity", "no se envia el mensaje porque no hay bind");
		} catch (Exception e) {
			Log.e("TaxiActivity", "error al enviar la posicion del MAPA", e);
		}
		activity.buscarDireccion(position.target.latitude, position.target.longitude);
	}
}
