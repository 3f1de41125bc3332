/*
 * Drives the start screen under different device and server conditions and checks where it leads.
 * Each test feeds a location fix before opening InicioActivity, then waits until the map screen
 * starts or a dialog is shown. Successful starts are checked through the saved preferences and the
 * stored user, and failed ones through the dialog title and the map screen never starting.
 */
package com.syrelio.localize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.syrelio.localize.activity.InicioActivity;
import com.syrelio.localize.activity.TaxiActivity;
import com.syrelio.localize.data.Usuario;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartupTest extends AppTest {

	@Test
	public void startLooksUpTheAddressRegistersTheRiderAndOpensTheMap() {
		// The fix is fed before the screen opens, so a position is available as soon as it starts.
		host.feedFix(SOL_LAT, SOL_LNG);
		host.open(InicioActivity.class);
		waitFor(() -> startedNext(TaxiActivity.class));
		// The address lookup is expected to store the city and country under the "ciudad" and
		// "pais" keys.
		assertEquals("Madrid", prefs().getString("ciudad", null));
		assertEquals("España", prefs().getString("pais", null));
		Usuario user = user();
		assertNotNull(user.getIdUsuario());
		assertNotNull(user.getToken());
		assertNotNull(user.getMosquitto());
	}

	@Test
	public void startInATownSavesTheTownAsTheCity() {
		// These coordinates are in a town rather than a city, and its name is still expected under
		// "ciudad".
		host.feedFix(40.1404, -3.4226);
		host.open(InicioActivity.class);
		waitFor(() -> startedNext(TaxiActivity.class));
		assertEquals("Chinchón", prefs().getString("ciudad", null));
	}

	@Test
	public void unreachableServerShowsTheFailureDialog() {
		server.stop();
		host.feedFix(SOL_LAT, SOL_LNG);
		host.open(InicioActivity.class);
		waitFor(() -> host.app.getString(R.string.falloConexionServidor).equals(title(dialog())));
		// With the server down, the start screen must not move on to the map.
		assertFalse(startedNext(TaxiActivity.class));
	}

	@Test
	public void noNetworkAndGpsOffPromptsLetTheRiderGoOn() {
		host.feedFix(SOL_LAT, SOL_LNG);
		shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		host.open(InicioActivity.class);
		Set<String> prompts = new HashSet<>();
		// Each pass records the message of every showing alert and dismisses it with its negative
		// button, which lets the start go on. The set counts a prompt once even if it is seen on
		// several passes, and the wait ends when the map screen starts.
		waitFor(() -> {
			for (Dialog shown : ShadowDialog.getShownDialogs()) {
				if (shown.isShowing() && shown instanceof AlertDialog) {
					prompts.add(message((AlertDialog) shown));
					((AlertDialog) shown).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
				}
			}
			return startedNext(TaxiActivity.class);
		});
		// Exactly these two prompts are expected, in any order.
		assertEquals(new HashSet<>(Arrays.asList(host.app.getString(R.string.conexionInternet),
				host.app.getString(R.string.gpsOff))), prompts);
	}
}
