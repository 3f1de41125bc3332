/*
 * Tests the code screen where a rider enters mail and company code. A valid pair stores the
 * registered id and starts the map; wrong, expired, offline and server-down cases each end in
 * their own dialog, and a checkbox toggles whether the code is masked.
 */
package com.syrelio.localize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.syrelio.localize.activity.IntroducirCodigo;
import com.syrelio.localize.activity.TaxiActivity;
import com.syrelio.localize.stubs.StubServer;

import org.junit.Test;

public class LoginTest extends AppTest {

	/** The code screen as the map's drawer opens it for an anonymous rider. */
	private IntroducirCodigo openCodeScreen() {
		registerRider(SOL_LAT, SOL_LNG);
		return openFromMap(IntroducirCodigo.class);
	}

	/** Types mail and code and clicks the login button. */
	private static void login(IntroducirCodigo screen, String mail, String code) {
		((EditText) screen.findViewById(R.id.EditText01)).setText(mail);
		((EditText) screen.findViewById(R.id.TextViewCodigo04)).setText(code);
		screen.findViewById(R.id.button1).performClick();
	}

	/** Logs in and returns the dialog the screen ends with (not its progress dialog). */
	private AlertDialog refused(IntroducirCodigo screen, String mail, String code) {
		// Remembered so the wait below only ends on a dialog shown after this click, skipping the
		// progress dialog shown while the request runs.
		AlertDialog before = dialog();
		login(screen, mail, code);
		waitFor(() -> dialog() != before && !(dialog() instanceof ProgressDialog));
		return dialog();
	}

	private String string(int id) {
		return host.app.getString(id);
	}

	@Test
	public void validCodeStoresTheRiderAsRegisteredAndOpensTheMap() {
		IntroducirCodigo screen = openCodeScreen();
		login(screen, "usuario1@example.com", "3333");

		waitFor(() -> startedNext(TaxiActivity.class));
		// The stored row now carries the registered id the stub server gives usuario1.
		assertEquals("3", user().getIdUsuarioRegistrado());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void codeScreenWithNoStoredRiderLogsIn() {
		// No registerRider call: the database is empty, and login must still work.
		IntroducirCodigo screen = openFromMap(IntroducirCodigo.class);
		login(screen, "usuario1@example.com", "3333");
		waitFor(() -> startedNext(TaxiActivity.class));
		assertEquals("3", user().getIdUsuarioRegistrado());
	}

	@Test
	public void refusedCodesShowTheirDialog() {
		IntroducirCodigo screen = openCodeScreen();

		assertEquals(string(R.string.codigoNoValido), message(refused(screen, "usuario1@example.com", "9999")));

		// The expired case shows a custom dialog view, not a message, so its text is read from
		// that view.
		TextView expired = (TextView) shadowOf(refused(screen, "usuario2@example.com", "4444")).getView();
		assertTrue(expired.getText().toString().startsWith(string(R.string.codigoCaducado)));

		server.stop();
		ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network the screen shows the connection-failure title.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(string(R.string.falloConexion), title(refused(screen, "usuario1@example.com", "3333")));

		shadowOf(connectivity).setActiveNetworkInfo(network);
		// Network back but server still stopped: the request fails and the screen shows the
		// generic app error title.
		assertEquals(string(R.string.errorApp), title(refused(screen, "usuario1@example.com", "3333")));
		// Restarted so stopServer in AppTest has a running server to stop.
		server = StubServer.start();
		assertFalse(startedNext(TaxiActivity.class));
	}

	@Test
	public void showCodeBoxShowsAndHidesTheCode() {
		IntroducirCodigo screen = openCodeScreen();
		EditText code = (EditText) screen.findViewById(R.id.TextViewCodigo04);
		assertTrue(code.getTransformationMethod() instanceof PasswordTransformationMethod);

		screen.findViewById(R.id.cbShowPwd).performClick();
		// Each click of the checkbox flips masking; the second click restores it.
		assertFalse(code.getTransformationMethod() instanceof PasswordTransformationMethod);

		screen.findViewById(R.id.cbShowPwd).performClick();
		assertTrue(code.getTransformationMethod() instanceof PasswordTransformationMethod);
	}
}
