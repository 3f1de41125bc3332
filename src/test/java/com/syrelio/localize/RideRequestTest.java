/*
 * Tests the ride request screen for anonymous and registered riders. An anonymous rider's accept
 * makes the rider visible, returns to the map and sends the pickup position; a registered rider's
 * accept creates a ride on the server and saves its id and pickup point in preferences. Failures
 * show a no-taxis or a generic error message, and the map's free button cancels a ride in
 * progress.
 */
package com.syrelio.localize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.syrelio.localize.activity.IntroducirCodigo;
import com.syrelio.localize.activity.SolicitarCarrera;
import com.syrelio.localize.activity.TaxiActivity;
import com.syrelio.localize.data.InfoTaxi;
import com.syrelio.localize.service.ConsultaPosicion;
import com.syrelio.localize.service.ServerApi;
import com.syrelio.localize.storage.database.DatabaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class RideRequestTest extends AppTest {

	private static final double TAXI_LAT = 40.4172, TAXI_LNG = -3.7030;

	/** The intent with which the map screen opens the request screen at Puerta del Sol. */
	private Intent requestAtSol() {
		return fromMap(SolicitarCarrera.class).putExtra("com.syrelio.localize.DIRECCION", "Puerta del Sol, 1");
	}

	/**
	 * True when any log line under the tag starts with the prefix, so only the start of a longer
	 * message has to match.
	 */
	private static boolean logged(String tag, String start) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(start));
	}

	@Test
	public void unregisteredRiderAsksForATaxiAndGoesBackToTheMap() {
		registerRider(SOL_LAT, SOL_LNG);
		host.feedFix(SOL_LAT, SOL_LNG);
		host.open(TaxiActivity.class).findViewById(R.id.imageLibre).performClick();
		waitFor(() -> startedNext(SolicitarCarrera.class));
		SolicitarCarrera request = host.open(host.nextStarted());
		request.findViewById(R.id.buttonAceptar).performClick();
		// ConsultaPosicion.visible is a string flag; an anonymous rider's accept sets it to "1" at
		// once.
		assertEquals("1", ConsultaPosicion.visible);
		assertTrue(startedNext(TaxiActivity.class));
		// the request screen's own send, of the pickup point it was given
		waitFor(() -> logged(ServerApi.TAG, "enviarPosicion(1,1,0,Location[dummyprovider 40.416900,-3.703500"));
	}

	@Test
	public void unregisteredRiderCanGoRegister() {
		registerRider(SOL_LAT, SOL_LNG);
		SolicitarCarrera request = host.open(requestAtSol());
		request.findViewById(R.id.buttonRegistro).performClick();
		assertTrue(startedNext(IntroducirCodigo.class));
		// The pickup latitude from the intent is passed on to the code screen.
		assertEquals(SOL_LAT, shadowOf(host.app).peekNextStartedActivity().getDoubleExtra("com.syrelio.localize.LAT", 0), 0);
	}

	@Test
	public void registeredRiderCreatesARideWithAComment() {
		loginRider(SOL_LAT, SOL_LNG);
		taxiAt("conductor1@example.com", "1111", TAXI_LAT, TAXI_LNG);
		SolicitarCarrera request = host.open(requestAtSol());
		((EditText) request.findViewById(R.id.coments)).setText("Llevo dos maletas");
		request.findViewById(R.id.buttonAceptar).performClick();
		waitFor(() -> host.app.getString(R.string.titulo_carrera_creada).equals(title(dialog())));
		String id = server.lastRideId();
		assertEquals("Llevo dos maletas", server.ride(id).get("observaciones"));
		assertEquals(Long.parseLong(id), prefs().getLong("com.syrelio.localize.ID_CARRERA", -1));
		// Stored as floats, so compared within 1e-4, not exactly.
		assertEquals(SOL_LAT, prefs().getFloat("com.syrelio.localize.LAT", 0), 1e-4);
		assertEquals(SOL_LNG, prefs().getFloat("com.syrelio.localize.LNG", 0), 1e-4);
	}

	@Test
	public void failedRideSaysWhetherNoTaxiIsNearOrItFailed() {
		loginRider(SOL_LAT, SOL_LNG);
		host.open(requestAtSol()).findViewById(R.id.buttonAceptar).performClick();
		waitFor(() -> host.app.getString(R.string.mensaje_carrera_no_taxis).equals(message(dialog())));

		taxiAt("conductor1@example.com", "1111", TAXI_LAT, TAXI_LNG);
		DatabaseHelper db = new DatabaseHelper(host.app);
		db.open();
		// Replaces only the token of the row whose identificacion is DEVICE, so the next ride
		// fails with the generic error while a taxi is now present.
		db.updateUser(DEVICE, null, null, null, "token-caducado", null, null, null, null);
		db.close();
		host.open(requestAtSol()).findViewById(R.id.buttonAceptar).performClick();
		waitFor(() -> host.app.getString(R.string.mensaje_carrera_error).equals(message(dialog())));
	}

	@Test
	public void cancellingTheRequestClearsTheRideAndTellsTheServer() {
		registerRider(SOL_LAT, SOL_LNG);
		InfoTaxi taxi = new InfoTaxi();
		taxi.setCarreraId(1L);
		taxi.setTaxiId(Long.valueOf(taxiAt("conductor1@example.com", "1111", TAXI_LAT, TAXI_LNG)));
		taxi.setLat(TAXI_LAT);
		taxi.setLng(TAXI_LNG);
		ServerApi.saveInfoTaxi(prefs(), taxi);
		// With a saved InfoTaxi and visible set to "1" the map opens in the ride state, which
		// shows the full ride address view.
		ConsultaPosicion.visible = "1";
		host.feedFix(SOL_LAT, SOL_LNG);
		TaxiActivity map = host.open(TaxiActivity.class);
		assertNotNull(map.findViewById(R.id.direccionCarreraCompleta));

		// In that state the same button cancels the ride: the flag returns to "0", the saved taxi
		// is removed and the address view leaves the layout.
		map.findViewById(R.id.imageLibre).performClick();
		assertEquals("0", ConsultaPosicion.visible);
		assertNull(ServerApi.loadInfoTaxi(prefs()));
		assertNull(map.findViewById(R.id.direccionCarreraCompleta));
		// SendPositionsRunnable's log of the server's reply to the map screen's own send
		waitFor(() -> logged("TaxiActivity", "enviando posiciones{"));
	}
}
