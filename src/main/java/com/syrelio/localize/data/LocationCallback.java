package com.syrelio.localize.data;

import android.location.Location;

/**
 * Interfaz de servicio de localización.
 *
 */
public interface LocationCallback {

	/**
	 * Recibe la nueva localización de las coordenadas del usuario.
	 * 
	 * @param location Datos de localización.
	 */
	public void onLocationUpdated(Location location);
	
	/**
	 * El GPS ha sido desactivado.
	 */
	public void onGpsDisabled();
	
	/**
	 * La red ha sido desactivada.
	 */
	public void onNetworkDisabled();
}
