/*
 * Share screen that turns four buttons into outgoing intents: a Facebook share page carrying the
 * store link, a tweet page carrying the share text, a plain-text send wrapped in a chooser, and a
 * market link for rating. onCreate inflates the layout and attaches a listener object to each
 * button, and the lanzar methods build the intents, each taking a View so it fits a click
 * callback.
 */
package com.syrelio.localize.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.syrelio.localize.R;

/**
 * Share screen: each button starts the intent that shares or rates the app.
 */
public class Compartir extends Activity {

	/**
	 * Passed through Uri.encode before it becomes the u parameter, so its ? and = reach Facebook
	 * as part of the value instead of splitting the query.
	 */
	static final String	appUrl	= "http://play.google.com/store/apps/details?id=com.syrelio.localize";

	public void lanzarFacebook(View view) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u="
				+ Uri.encode(appUrl))));
	}

	public void lanzarTwitter(View view) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text="
				+ Uri.encode(getString(R.string.textoCompartir)))));
	}

	public void lanzarMensaje(View view) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.textoCompartir));
		startActivity(Intent.createChooser(intent, getString(R.string.menuCompartir)));
	}

	public void lanzarValorar(View view) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.syrelio.localize")));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compartir);
		findViewById(R.id.buttonFacebook).setOnClickListener(new FacebookShareListener(this));
		findViewById(R.id.buttonTwitter).setOnClickListener(new TwitterShareListener(this));
		findViewById(R.id.buttonMensaje).setOnClickListener(new MessageShareListener(this));
		findViewById(R.id.buttonValorar).setOnClickListener(new RateClickListener(this));
	}
}
