/*
 * Follows a ride through the rider's screens and notifications, using a stub server and a
 * connected messaging service. The tests cover asking for a ride, its acceptance, the driver's
 * arrival time and route, then the finish, rating and closing, and how the rating screen handles
 * bad input and a server that is down. riderOnTheMap builds the shared starting point, and the
 * taxi field it fills is the driver id later passed to acceptRide and finishRide.
 */
package com.syrelio.localize.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.syrelio.localize.AppTest;
import com.syrelio.localize.R;
import com.syrelio.localize.activity.CarreraAceptadaActivity;
import com.syrelio.localize.activity.FinCarreraActivity;
import com.syrelio.localize.activity.SolicitarCarrera;
import com.syrelio.localize.activity.TaxiActivity;
import com.syrelio.localize.data.InfoCarrera;
import com.syrelio.localize.data.Usuario;
import com.syrelio.localize.stubs.StubServer;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RideMessagesTest extends AppTest {

	/**
	 * Driver id returned by taxiAt, set in riderOnTheMap.
	 */
	private String taxi;

	/** A registered rider on the map screen, with its messaging service connected and a taxi near. */
	private TaxiActivity riderOnTheMap() {
		loginRider(SOL_LAT, SOL_LNG);
		taxi = taxiAt("conductor1@example.com", "1111", GRAN_VIA_LAT, GRAN_VIA_LNG);
		host.feedFix(SOL_LAT, SOL_LNG);
		TaxiActivity map = host.open(TaxiActivity.class);
		// Waits until the service is running and its client is connected, so server messages can
		// reach the rider.
		waitFor(() -> host.mosquitto() != null && host.mosquitto().running && host.mosquitto().mqttClient.isConnected());
		return map;
	}

	private Notification notification(int id) {
		// Reads a posted notification by id from the shadow NotificationManager; it is null when
		// nothing is posted under that id.
		return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	@Test
	public void acceptedRideIsNotifiedSavedAndShownWithItsDriverAndRoute() {
		TaxiActivity map = riderOnTheMap();
		map.findViewById(R.id.imageLibre).performClick();
		SolicitarCarrera ask = openNext(SolicitarCarrera.class);
		ask.findViewById(R.id.buttonAceptar).performClick();
		// The test waits for the created-ride dialog before it reads lastRideId.
		waitFor(() -> host.app.getString(R.string.titulo_carrera_creada).equals(title(dialog())));

		server.acceptRide(taxi, server.lastRideId());
		// Acceptance is expected to post notification 1033 and start the accepted-ride screen.
		waitFor(() -> notification(1033) != null && startedNext(CarreraAceptadaActivity.class));
		// The accepted ride is also saved in preferences, readable through loadInfoTaxi.
		assertEquals(Long.valueOf(server.lastRideId()), ServerApi.loadInfoTaxi(prefs()).getCarreraId());

		CarreraAceptadaActivity accepted = openNext(CarreraAceptadaActivity.class);
		assertEquals("Antonio", ((TextView) accepted.findViewById(R.id.nombre)).getText().toString());
		assertEquals(4.5f, ((RatingBar) accepted.findViewById(R.id.rating)).getRating(), 0.01f);
		// This is the text the screen shows with a time of "0". The wait below ends when the text
		// changes and notification 1033 has been removed.
		String noTime = accepted.getString(R.string.carrera_aceptada, "0", "Gran Vía, 28");
		TextView wait = (TextView) accepted.findViewById(R.id.dir);
		waitFor(() -> !noTime.equals(wait.getText().toString()) && notification(1033) == null);
		// With the taxi placed at Gran Vía and the rider at Sol, the time is then expected as "1".
		assertEquals(accepted.getString(R.string.carrera_aceptada, "1", "Gran Vía, 28"), wait.getText().toString());

		accepted.findViewById(R.id.buttonAceptar).performClick();
		TaxiActivity following = openNext(TaxiActivity.class);
		assertEquals("Antonio", ((TextView) following.findViewById(R.id.dir)).getText().toString());
		SupportMapFragment fragment = (SupportMapFragment) following.getSupportFragmentManager().findFragmentById(R.id.map);
		// The route reaches the map as a polyline recorded by the GoogleMap stub.
		waitFor(() -> !fragment.getMap().getPolylines().isEmpty());
	}

	@Test
	public void finishedRideIsNotifiedThenPricedRatedAndClosed() {
		riderOnTheMap();
		Usuario user = user();
		// Creates the ride straight through ServerApi instead of the screens; longitude is passed
		// before latitude.
		String ride = new ServerApi(host.app).carreraOperation("crear", null, null, SOL_LNG, SOL_LAT, "Puerta del Sol, 1",
				null, "", user.getIdUsuarioRegistrado(), user.getToken());
		server.acceptRide(taxi, ride);
		waitFor(() -> notification(1033) != null);
		server.finishRide(taxi, ride, 9.5);
		// Finishing posts notification 1334, whose content intent opens the rating screen.
		waitFor(() -> notification(1334) != null);

		FinCarreraActivity rate = host.open(shadowOf(notification(1334).contentIntent).getSavedIntent());
		assertEquals("Antonio", ((TextView) rate.findViewById(R.id.nombre)).getText().toString());
		((EditText) rate.findViewById(R.id.precio)).setText("12.5");
		((RatingBar) rate.findViewById(R.id.rating)).setRating(4);
		rate.findViewById(R.id.buttonAceptar).performClick();
		// The rating reaches the server as "4.0", and the price typed by the rider replaces the
		// 9.5 the finish carried.
		waitFor(() -> "4.0".equals(server.ride(ride).get("puntuacion")));
		assertEquals("12.5", server.ride(ride).get("precio"));

		FinCarreraActivity back = openNext(FinCarreraActivity.class);
		// Going back from the next rating screen is expected to mark the ride "finalizada".
		back.onBackPressed();
		waitFor(() -> "finalizada".equals(server.ride(ride).get("status")));
	}

	@Test
	public void ratingScreenTakesAPriceThatIsNoNumberAndAServerThatIsDown() throws JSONException {
		loginRider(SOL_LAT, SOL_LNG);
		InfoCarrera ride = new InfoCarrera("{\"accion\":\"finalizar_carrera\",\"id_carrera\":\"1\",\"id_ciudadano\":\"3\","
				+ "\"precio\":\"9.5\",\"dir_taxista\":\"Gran Vía, 28\",\"foto_taxista\":\"\",\"nombre_taxista\":\"Antonio\"}");
		ActivityController<FinCarreraActivity> screen = Robolectric.buildActivity(FinCarreraActivity.class,
				fromMap(FinCarreraActivity.class).putExtra("com.syrelio.localize.INFO_CARRERA", ride)).setup();
		((EditText) screen.get().findViewById(R.id.precio)).setText(",");
		Bundle saved = new Bundle();
		screen.saveInstanceState(saved);
		assertEquals(0, saved.getDouble("finCarreraActivity.precio"), 0);

		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions on any thread land in crash instead of ending the run, so a failure in a
		// background request shows as a non-null crash.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		server.stop();
		try {
			screen.get().findViewById(R.id.buttonAceptar).performClick();
			// After tapping accept with the server down, no uncaught exception may occur within
			// runUntil's limit of 3000.
			assertFalse(host.runUntil(() -> crash[0] != null, 3000));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
			// Restores the previous handler and starts a new stub server, since this test stopped
			// the shared one.
			server = StubServer.start();
		}
	}
}
