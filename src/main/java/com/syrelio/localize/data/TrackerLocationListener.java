package com.syrelio.localize.data;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Implementación de LocationListener que se autogestiona. Notifica al recibir 
 * nueva información de mejor valor.
 *
 */
public class TrackerLocationListener implements LocationListener {
	
	final LocationTracker tracker;
	
	//Constructor
	public TrackerLocationListener(LocationTracker trck) {
		tracker = trck;
	}
		
	/**
	 * Procesa cada nueva actualización de ubicación y notifica a la interfaz el cambio para que se actualice.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
		//Solo procesa la ubicación si devuelve mejor confiabilidad
		if (location != null && tracker.isBetterLocation(location, tracker.lastLocation)) {
			if (tracker.primaryCallback != null) {
				tracker.primaryCallback.onLocationUpdated(location);
			}
			if (tracker.secondaryCallback != null) {
				tracker.secondaryCallback.onLocationUpdated(location);
			}
			// Updated after the callbacks run, so during the callbacks lastLocation still holds
			// the previous fix.
			tracker.lastLocation = location;
		}
	}
 
	/**
	 * La ubicación deshabilitada será o GPS, o Red.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		//Solo se notifica al callback principal, si sigue registrado
		if (tracker.primaryCallback == null) {
			return;
		}
		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			tracker.primaryCallback.onGpsDisabled();
		} else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
			tracker.primaryCallback.onNetworkDisabled();
		}
	}
	
	/**
	 * Se llama cuando se activa un proveedor.
	 */
	@Override
	public void onProviderEnabled(String provider) {
	}
 
	/**
	 * Información procedente del GPS, Red o ambos.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
