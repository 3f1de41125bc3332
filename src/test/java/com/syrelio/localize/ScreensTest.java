/*
 * Tests the plain screens: the four help pages and their buttons, help opening from the map only
 * until the verAyuda preference is cleared, the texts of the about and contact screens, and the
 * intents of the share buttons. Each check reads what the app asked to start through
 * host.nextStarted, which also removes it, so each step sees only its own intents.
 */
package com.syrelio.localize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrelio.localize.activity.AcercaDe;
import com.syrelio.localize.activity.Ayuda;
import com.syrelio.localize.activity.Ayuda2;
import com.syrelio.localize.activity.Ayuda21;
import com.syrelio.localize.activity.Ayuda22;
import com.syrelio.localize.activity.Compartir;
import com.syrelio.localize.activity.Contacto;
import com.syrelio.localize.activity.TaxiActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ScreensTest extends AppTest {

	/** Opens the page, clicks the button and checks the page it goes to and that it finished. */
	private void page(Class<? extends Activity> page, int button, Class<? extends Activity> next) {
		Activity screen = host.open(page);
		screen.findViewById(button).performClick();
		assertTrue(page.getSimpleName() + " to " + next.getSimpleName(), startedNext(next));
		assertTrue(page.getSimpleName() + " finishes", screen.isFinishing());
		// Consumes the checked intent so the next page's check does not see it.
		host.nextStarted();
	}

	@Test
	public void helpPagesGoForwardBackAndToTheMapEachFinishingItself() {
		// Siguiente walks Ayuda, Ayuda2, Ayuda21, Ayuda22 and then the map; Saltar steps back one
		// page, except on Ayuda where it goes straight to the map.
		page(Ayuda.class, R.id.button1Siguiente, Ayuda2.class);
		page(Ayuda.class, R.id.button1Saltar, TaxiActivity.class);
		page(Ayuda2.class, R.id.button2Siguiente, Ayuda21.class);
		page(Ayuda2.class, R.id.button2Saltar, Ayuda.class);
		page(Ayuda21.class, R.id.button21Siguiente, Ayuda22.class);
		page(Ayuda21.class, R.id.button21Saltar, Ayuda2.class);
		page(Ayuda22.class, R.id.button22Siguiente, TaxiActivity.class);
		page(Ayuda22.class, R.id.button22Saltar, Ayuda21.class);
	}

	/** Whether the map asked for the help pages since the last call, dropping what it asked for. */
	private boolean helpStarted() {
		boolean help = false;
		Intent intent;
		while ((intent = host.nextStarted()) != null) {
			// Keeps looping after a match so every pending intent is dropped before the next
			// check.
			help |= Ayuda.class.getName().equals(intent.getComponent().getClassName());
		}
		return help;
	}

	@Test
	public void helpIsShownOnTheFirstUseOnly() {
		host.feedFix(SOL_LAT, SOL_LNG);
		TaxiActivity first = host.open(TaxiActivity.class);
		assertTrue(helpStarted());
		// The first map opening sets verAyuda to false; the default true is what an unset
		// preference reads as.
		assertFalse(prefs().getBoolean("verAyuda", true));
		first.finish();

		host.open(TaxiActivity.class);
		assertFalse(helpStarted());
	}

	/**
	 * Depth-first list of the texts of every TextView under the view, nested groups included;
	 * other views add nothing.
	 */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	@Test
	public void aboutAndContactShowTheirText() {
		List<String> about = texts(host.open(AcercaDe.class).findViewById(android.R.id.content));
		assertTrue(about.contains(host.app.getString(R.string.texto_acercade)));

		List<String> contact = texts(host.open(Contacto.class).findViewById(android.R.id.content));
		assertTrue(contact.contains(host.app.getString(R.string.texto_contacto)));
		assertTrue(contact.contains(host.app.getString(R.string.correoLocalize)));
	}

	private Intent click(Compartir screen, int button) {
		screen.findViewById(button).performClick();
		return host.nextStarted();
	}

	@Test
	public void shareButtonsStartTheirIntents() {
		Compartir screen = host.open(Compartir.class);
		String share = host.app.getString(R.string.textoCompartir);

		Intent facebook = click(screen, R.id.buttonFacebook);
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertEquals("www.facebook.com", facebook.getData().getHost());
		// getQueryParameter decodes the value, so it equals Compartir's appUrl as it was before
		// Uri.encode.
		assertEquals("http://play.google.com/store/apps/details?id=com.syrelio.localize",
				facebook.getData().getQueryParameter("u"));

		Intent twitter = click(screen, R.id.buttonTwitter);
		assertEquals(Intent.ACTION_VIEW, twitter.getAction());
		assertEquals("twitter.com", twitter.getData().getHost());
		assertEquals(share, twitter.getData().getQueryParameter("text"));

		Intent chooser = click(screen, R.id.buttonMensaje);
		// The message button starts a chooser; the send intent itself is the chooser's
		// EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent message = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, message.getAction());
		assertEquals("text/plain", message.getType());
		assertEquals(share, message.getStringExtra(Intent.EXTRA_TEXT));

		Intent rate = click(screen, R.id.buttonValorar);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.syrelio.localize", rate.getDataString());
	}
}
