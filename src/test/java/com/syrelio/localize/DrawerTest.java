/*
 * Drives the navigation drawer of the map, profile and code screens: each test opens a screen,
 * opens the drawer from the action bar, picks a row by position, then checks which screen the app
 * asked to start. Row 0 depends on login state, rows 2 to 5 open the share, contact, about and
 * help screens, row 1 returns to the map and row 6 exits.
 */
package com.syrelio.localize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.syrelio.localize.activity.AcercaDe;
import com.syrelio.localize.activity.Ayuda;
import com.syrelio.localize.activity.Compartir;
import com.syrelio.localize.activity.Contacto;
import com.syrelio.localize.activity.IntroducirCodigo;
import com.syrelio.localize.activity.RegistroActivity;
import com.syrelio.localize.activity.TaxiActivity;

import java.util.Arrays;

import org.junit.Test;

public class DrawerTest extends AppTest {

	private TaxiActivity openMap() {
		host.feedFix(SOL_LAT, SOL_LNG);
		return host.open(TaxiActivity.class);
	}

	/**
	 * Opens the drawer with the action bar's home item, chooses the item and checks that the drawer
	 * closed; returns the screen the app asked for.
	 */
	private String choose(Activity screen, int position) {
		DrawerLayout layout = (DrawerLayout) screen.findViewById(R.id.drawer_layout);
		ListView list = (ListView) screen.findViewById(R.id.left_drawer);
		// Drains intents left by earlier steps so the one read after the click is the drawer's
		// own; the loop's condition does all the work.
		while (host.nextStarted() != null) {
			// what the screen asked for before
		}
		assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
		assertTrue(layout.isDrawerOpen(list));
		list.performItemClick(null, position, position);
		assertFalse(layout.isDrawerOpen(list));
		Intent next = host.nextStarted();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void mapDrawerOpensEachScreen() {
		registerRider(SOL_LAT, SOL_LNG);
		TaxiActivity map = openMap();
		// Anonymous rider: row 0 leads to the code screen; after loginRider the same row leads to
		// the profile.
		assertEquals(IntroducirCodigo.class.getName(), choose(map, 0));

		loginRider(SOL_LAT, SOL_LNG);
		assertEquals(RegistroActivity.class.getName(), choose(map, 0));
		assertEquals(Compartir.class.getName(), choose(map, 2));
		assertEquals(Contacto.class.getName(), choose(map, 3));
		assertEquals(AcercaDe.class.getName(), choose(map, 4));
		assertEquals(Ayuda.class.getName(), choose(map, 5));
		assertFalse(map.isFinishing());
	}

	@Test
	public void profileAndCodeDrawersOpenEachScreenAndGoBackToTheMap() {
		loginRider(SOL_LAT, SOL_LNG);
		for (Class<? extends Activity> type : Arrays.asList(RegistroActivity.class, IntroducirCodigo.class)) {
			Activity screen = openFromMap(type);
			assertEquals(Compartir.class.getName(), choose(screen, 2));
			assertEquals(Contacto.class.getName(), choose(screen, 3));
			assertEquals(AcercaDe.class.getName(), choose(screen, 4));
			assertEquals(Ayuda.class.getName(), choose(screen, 5));
			assertFalse(screen.isFinishing());
			// Row 1 is checked last because it finishes the screen it was chosen from.
			assertEquals(TaxiActivity.class.getName(), choose(screen, 1));
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void exitClosesEveryScreen() {
		loginRider(SOL_LAT, SOL_LNG);
		TaxiActivity map = openMap();
		RegistroActivity profile = openFromMap(RegistroActivity.class);
		IntroducirCodigo code = openFromMap(IntroducirCodigo.class);

		choose(code, 6);
		// Polled with waitFor, not asserted at once, giving all three screens time to finish, not
		// only the one whose drawer was used.
		waitFor(() -> map.isFinishing() && profile.isFinishing() && code.isFinishing());
	}
}
