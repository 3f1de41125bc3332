package com.syrelio.localize.data;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Clase que se encarga de recopilar información relativa a la ubicación física del usuario. 
 * Se recibe información por parte del GPS o de la red para obtener las coordenadas de ubicación.
 * 
 */
public class LocationTracker {

	Location lastLocation;
	private LocationListener locationListener;
	private LocationManager locationManager;
	private boolean updating;
	LocationCallback primaryCallback; 
	LocationCallback secondaryCallback;
	/**
	 * A single shared tracker; the callbacks are swapped through getInstance.
	 */
	private static LocationTracker instance;
	
	/**
	 * Consructor por defecto inutilizado.
	 */
	private LocationTracker() {
		
	}
	
	/**
	 * Inicializa el rastreador de ubicación.
	 * 
	 * @param pri Callback principal, que debe ser un contexto.
	 * @param sec Callback secundario, que debe ser un contexto.
	 */
	private LocationTracker(LocationCallback pri, LocationCallback sec) {
		
		if (pri != null) {
			primaryCallback = pri;
		}
		
		if (sec != null) {
			secondaryCallback = sec;
		}
		
		//Inicializa el manejador de ubicación  
		if (primaryCallback != null) {
			// The callback is cast to Context, so at least one callback must be a Context or this
			// throws.
			locationManager = (LocationManager) ((Context)primaryCallback).getSystemService(Context.LOCATION_SERVICE);
		} else {
			locationManager = (LocationManager) ((Context)secondaryCallback).getSystemService(Context.LOCATION_SERVICE);
		}
		
		//Callback de datos de ubicación
		locationListener = new TrackerLocationListener(this);
		
        //Recupera las últimas ubicaciones por Red y GPS que se tengan almacenadas
        Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		
        //Establece la última localización
		if (gpsLocation == null) {
			lastLocation = networkLocation;
		} else if (networkLocation == null) {
			lastLocation = gpsLocation;
		} else {
			if (isBetterLocation(gpsLocation, networkLocation)) {
				lastLocation = gpsLocation;
			} else {
				lastLocation = networkLocation;
			}
		}
		
		// Asks for updates at most every 10000 ms (10 s) and every 5 m of movement from both
		// providers.
		locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 10000, 5, locationListener );
		locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 10000, 5, locationListener );	
		updating = true;
	}
	
	public static LocationTracker getInstance(LocationCallback pri, LocationCallback sec) {
		if (instance == null) {
			// Only the first call builds the tracker; later calls replace only the callbacks that
			// are non-null.
			instance = new LocationTracker(pri, sec);
		} else {
			if (pri != null) {
				instance.primaryCallback = pri;
			}
			if (sec != null) {
				instance.secondaryCallback = sec;
			}
		}
		return instance;
	}
	
	/**
	 * Valida la igualdad del proveedor de fuente de datos de localización.
	 * 
	 * @param provider1 Nombre del proveedor.
	 * @param provider2 Nombre del proveedor con el que comparar.
	 * @return true si ambos nombres son idénticos.
	 */
	private boolean sameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}
	
	/**
	 * Inicia las actualizaciones de ubicación.
	 */
	public void startUpdates() {
		
		// Rebuilds the manager and listener only if they are missing, using the same Context rule
		// as the constructor.
		if (locationManager == null || locationListener == null) {
			if (primaryCallback != null) {
				locationManager = (LocationManager) ((Context)primaryCallback).getSystemService(Context.LOCATION_SERVICE);
			} else {
				locationManager = (LocationManager) ((Context)secondaryCallback).getSystemService(Context.LOCATION_SERVICE);
			}
			locationListener = new TrackerLocationListener(this);
		}
		// Calling this while updates are already running registers the same listener again.
		locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 10000, 5, locationListener );
		locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 10000, 5, locationListener );
		updating = true;
	}
	
	/**
	 * Deja de actualizar la información de ubicación para el callback indicado.
	 * 
	 * @param secondary Si es true el callback a desactivar es el callback secundario.
	 */
	public void releaseCallback(boolean secondary) {
		if (updating) {
			if (!secondary) {
				// Updates stop only when the other callback is already gone. Either way this
				// callback is cleared.
				if (secondaryCallback == null) {
					locationManager.removeUpdates(locationListener);
					updating = false;
				}
				primaryCallback = null;
			} else {
				if (primaryCallback == null) {
					locationManager.removeUpdates(locationListener);
					updating = false;
				}
				secondaryCallback = null;
			}
		}
	}
	
	/**
	 * Determina si el objetivo es una mejor ubicación. Determina si una nueva ubicación es más reciente
	 * que la anterior y si la diferencia de precisión no sobrepasa un límite aceptable.
	 * 
	 * @param location Ubicación.
	 * @param currentBestLocation Ubicación anterior.
	 * @return true si la ubicación es mejor que la otra.
	 */
	protected boolean isBetterLocation(Location location, Location currentBestLocation) {
		// With no previous location, any location counts as better.
		boolean betterLocation = true;
		if (currentBestLocation != null) {
			// Comprueba si es más o menos reciente (margen de dos minutos)
			long timeDelta = location.getTime() - currentBestLocation.getTime();
			// 120000 ms is 2 minutes; a fix 3 minutes newer wins whatever its accuracy.
			boolean isSignificantlyNewer = timeDelta > 120000L;
			boolean isSignificantlyOlder = timeDelta < -120000L;
			boolean isNewer = timeDelta > 0;
		
			// Si mucho más o mucho más antiguo, se tiene en cuenta su confiabilidad
			if (isSignificantlyNewer) {
				betterLocation = true;
			} else if (isSignificantlyOlder) {
				betterLocation = false;
			} else {
				// Búsqueda por diferencia en precisión
				int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy()); 
				boolean isLessAccurate = accuracyDelta > 0;
				boolean isMoreAccurate = accuracyDelta < 0;
				boolean isSignificantlyLessAccurate = accuracyDelta > 200;
				
				//Si el proveedor es el mismo
				boolean isFromSameProvider = sameProvider(location.getProvider(), 
						currentBestLocation.getProvider());
				
				//Determina si es una mejor localización de acuerdo a sus criterios
				if (isMoreAccurate) {
					betterLocation = true;
				} else if (isNewer && !isLessAccurate) {
					betterLocation = true;
				} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
					betterLocation = true;
				} else {
					betterLocation = false;
				}
			}
		}
		return betterLocation;
	}
	
	/**
	 * @return true si la actualización de localización está activa
	 */
	public boolean isUpdating() {
		return updating;
	}
	
	/**
	 * @return devuelve la última localización procesada.
	 */
	public Location getLastLocation() {
		return lastLocation;
	}
}
