package com.syrelio.localize;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syrelio.localize.activity.TaxiActivity;
import com.syrelio.localize.data.LocationTracker;
import com.syrelio.localize.data.Usuario;
import com.syrelio.localize.service.ConsultaPosicion;
import com.syrelio.localize.service.MosquittoService;
import com.syrelio.localize.service.ServerApi;
import com.syrelio.localize.storage.database.DatabaseHelper;
import com.syrelio.localize.stubs.AppHost;
import com.syrelio.localize.stubs.StubServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Base of the tests that run the app against the stub server, hosted as a device would host it.
 */
@RunWith(AppHost.Runner.class)
public abstract class AppTest {

	protected static final double SOL_LAT = 40.4169, SOL_LNG = -3.7035;
	protected static final double GRAN_VIA_LAT = 40.4203, GRAN_VIA_LNG = -3.7058;
	protected static final double SEVILLA_LAT = 37.3861, SEVILLA_LNG = -5.9926;
	protected static final double VALENCIA_LAT = 39.4699, VALENCIA_LNG = -0.3763;
	protected static final String DEVICE = "device-test";

	protected StubServer server;
	protected AppHost host;

	@Before
	public void startServerAndHost() throws ReflectiveOperationException {
		// A fresh server is started and stopped around every test, so registrations never carry
		// over between tests.
		server = StubServer.start();
		host = new AppHost();
		// one JVM runs all tests: the app's statics start as in a new process
		setStatic(LocationTracker.class, "instance", null);
		setStatic(TaxiActivity.class, "mapa", null);
		ConsultaPosicion.usuario = null;
		ConsultaPosicion.visible = "0";
		MosquittoService.usuario = null;
	}

	@After
	public void stopServer() {
		// The host stops first, so the app makes no calls to a server that is already gone.
		host.stop();
		server.stop();
	}

	private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
		Field field = type.getDeclaredField(name);
		// Needed because these static fields are private.
		field.setAccessible(true);
		field.set(null, value);
	}

	protected void waitFor(BooleanSupplier condition) {
		// The test fails if the condition has not held by the time runUntil reaches its limit of
		// 15000.
		assertTrue(host.runUntil(condition, 15000));
	}

	/** Registers this device as an anonymous rider, through the app's own call. */
	protected Usuario registerRider(double lat, double lng) {
		// Null mail and code register an anonymous rider. Longitude is passed before latitude.
		new ServerApi(host.app).registerUser(null, null, "Madrid", "España", lng, lat, DEVICE);
		return user();
	}

	/** Logs the device in as the rider usuario1 (company code 3333), as IntroducirCodigo does. */
	protected Usuario loginRider(double lat, double lng) {
		// The device is stored as an anonymous rider first, then the same call logs it in with
		// mail and code.
		registerRider(lat, lng);
		new ServerApi(host.app).registerUser("usuario1@example.com", "3333", "Madrid", "España", lng, lat, DEVICE);
		return user();
	}

	protected Usuario user() {
		// A new helper is opened on each call, so it reads what the app has written so far.
		// Returns null when no user is stored.
		DatabaseHelper db = new DatabaseHelper(host.app);
		db.open();
		Usuario user = db.getUser();
		db.close();
		return user;
	}

	/** A driver of the drivers' app posting a visible position; returns its id. */
	protected String taxiAt(String mail, String code, double lat, double lng) {
		String id = server.registerDriver(mail, code);
		server.postDriverPosition(id, lat, lng, true);
		return id;
	}

	protected SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(host.app);
	}

	protected boolean startedNext(Class<?> type) {
		// Only peeks, so the intent stays queued for nextStarted.
		Intent next = shadowOf(host.app).peekNextStartedActivity();
		return next != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName());
	}

	/** The intent with the extras the map sends with a screen it opens, at Puerta del Sol. */
	protected Intent fromMap(Class<? extends Activity> type) {
		return new Intent(host.app, type).putExtra("com.syrelio.localize.PAIS", "España")
				.putExtra("com.syrelio.localize.CIUDAD", "Madrid").putExtra("com.syrelio.localize.LNG", SOL_LNG)
				.putExtra("com.syrelio.localize.LAT", SOL_LAT);
	}

	/** A screen opened with the extras the map sends with it. */
	protected <T extends Activity> T openFromMap(Class<T> type) {
		return host.open(fromMap(type));
	}

	/** Waits until the app asks for a screen of this type, then opens it as Android would. */
	protected <T extends Activity> T openNext(Class<T> type) {
		waitFor(() -> {
			// Discards screens requested before the wanted one, so an earlier request cannot hide
			// it.
			while (shadowOf(host.app).peekNextStartedActivity() != null && !startedNext(type)) {
				host.nextStarted();
			}
			return startedNext(type);
		});
		// nextStarted removes the intent that the loop above peeked at.
		return host.open(host.nextStarted());
	}

	protected static AlertDialog dialog() {
		// This may be a dialog shown earlier, so callers compare it with the one they saw before.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String message(AlertDialog dialog) {
		// String.valueOf turns a null message into "null". Only a missing dialog gives null.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	protected static String title(AlertDialog dialog) {
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
	}
}
