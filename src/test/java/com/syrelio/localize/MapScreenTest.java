/*
 * Tests the map screen against the stub server: it centres on the fed location fix, shows the
 * street under the map's centre, marks nearby taxis, and redoes both when the camera moves. Each
 * taxi constant sits close to one of AppTest's place constants, so each should be the only marker
 * near its place.
 */
package com.syrelio.localize;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syrelio.localize.activity.TaxiActivity;
import com.syrelio.localize.data.InfoTaxi;
import com.syrelio.localize.data.Usuario;
import com.syrelio.localize.service.ServerApi;

import java.util.List;

import org.junit.Test;

public class MapScreenTest extends AppTest {

	private static final double SOL_TAXI_LAT = 40.4172, SOL_TAXI_LNG = -3.7030;
	private static final double SEVILLA_TAXI_LAT = 37.3870, SEVILLA_TAXI_LNG = -5.9930;
	private static final double GRAN_VIA_TAXI_LAT = 40.4205, GRAN_VIA_TAXI_LNG = -3.7055;

	private static GoogleMap map(TaxiActivity activity) {
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	private static String street(TaxiActivity activity) {
		return ((TextView) activity.findViewById(R.id.TextViewDireccion02)).getText().toString();
	}

	private static void drag(GoogleMap map, double lat, double lng) {
		map.moveCamera(CameraUpdateFactory.newCameraPosition(
				new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(16).build()));
	}

	/**
	 * True only when exactly one marker exists and it sits on the given point, so a far taxi also
	 * drawn on the map fails the check.
	 */
	private static boolean markersAt(GoogleMap map, double lat, double lng) {
		List<MarkerOptions> markers = map.getMarkers();
		return markers.size() == 1 && markers.get(0).getPosition().equals(new LatLng(lat, lng));
	}

	@Test
	public void mapCentresOnTheRiderShowsStreetAndTaxisAndFollowsTheDraggedPoint() {
		registerRider(SOL_LAT, SOL_LNG);
		taxiAt("conductor1@example.com", "1111", SOL_TAXI_LAT, SOL_TAXI_LNG);
		taxiAt("conductor2@example.com", "2222", SEVILLA_TAXI_LAT, SEVILLA_TAXI_LNG);
		host.feedFix(SOL_LAT, SOL_LNG);
		TaxiActivity activity = host.open(TaxiActivity.class);
		GoogleMap map = map(activity);

		// The Sevilla taxi is registered too but must not be marked while the map is at Sol.
		waitFor(() -> "Puerta del Sol, 1".equals(street(activity)) && markersAt(map, SOL_TAXI_LAT, SOL_TAXI_LNG));
		assertEquals(new LatLng(SOL_LAT, SOL_LNG), map.getCameraPosition().target);

		// Moving the camera is how the test drags the map; the screen must then show the new
		// point's street and taxis.
		drag(map, SEVILLA_LAT, SEVILLA_LNG);
		waitFor(() -> "Avenida de la Constitución, 20".equals(street(activity))
				&& markersAt(map, SEVILLA_TAXI_LAT, SEVILLA_TAXI_LNG));
	}

	@Test
	public void noTaxiNearShowsTheNoTaxisDialog() {
		registerRider(SOL_LAT, SOL_LNG);
		host.feedFix(SOL_LAT, SOL_LNG);
		host.open(TaxiActivity.class);
		waitFor(() -> (host.app.getString(R.string.noHayTaxis) + "\n").equals(message(dialog())));
	}

	@Test
	public void onlyVisibleTaxisBecomeMarkersAndDuringARideOnlyTheAssignedOne() {
		Usuario rider = loginRider(SOL_LAT, SOL_LNG);
		taxiAt("conductor1@example.com", "1111", SOL_TAXI_LAT, SOL_TAXI_LNG);
		String assigned = server.registerDriver("conductor2@example.com", "2222");
		// Posted as invisible, then given the rider's ride, so the first map must show only
		// conductor1 even though the server returns the assigned taxi too.
		server.postDriverPosition(assigned, GRAN_VIA_TAXI_LAT, GRAN_VIA_TAXI_LNG, false);
		// it accepts the rider's ride, so the server sends its position although it is invisible
		String ride = new ServerApi(host.app).carreraOperation("crear", null, null, SOL_LNG, SOL_LAT, null, null, "",
				rider.getIdUsuarioRegistrado(), rider.getToken());
		server.acceptRide(assigned, ride);
		host.feedFix(SOL_LAT, SOL_LNG);
		GoogleMap map = map(host.open(TaxiActivity.class));
		waitFor(() -> markersAt(map, SOL_TAXI_LAT, SOL_TAXI_LNG));

		InfoTaxi taxi = new InfoTaxi();
		taxi.setCarreraId(Long.valueOf(ride));
		taxi.setTaxiId(Long.valueOf(assigned));
		taxi.setLat(GRAN_VIA_TAXI_LAT);
		taxi.setLng(GRAN_VIA_TAXI_LNG);
		// Saving this InfoTaxi puts the app in the ride state, where only the taxi with this id is
		// drawn; it is then made visible and the map moved to Gran Vía to force a new query.
		ServerApi.saveInfoTaxi(prefs(), taxi);
		server.postDriverPosition(assigned, GRAN_VIA_TAXI_LAT, GRAN_VIA_TAXI_LNG, true);
		drag(map, GRAN_VIA_LAT, GRAN_VIA_LNG);
		waitFor(() -> markersAt(map, GRAN_VIA_TAXI_LAT, GRAN_VIA_TAXI_LNG));
	}
}
