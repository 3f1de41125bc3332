/*
 * Help page between page 2 and page 2_2: onCreate inflates ayuda2_1 and attaches listeners holding
 * this activity to its two buttons, and the two launchers move one page back or one page forward.
 */
package com.syrelio.localize.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syrelio.localize.R;

public class Ayuda21 extends Activity {

	/**
	 * Each launcher finishes this page after starting the next one, so this page is not left
	 * behind on the back stack.
	 */
	public void lanzarAyuda2(View view) {
		final Intent ayuda2 = new Intent(this, Ayuda2.class);
		ayuda2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(ayuda2);
		this.finish();
	}
	
	public void lanzarAyuda22(View view) {
		final Intent ayuda2_2 = new Intent(this, Ayuda22.class);
		ayuda2_2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(ayuda2_2);
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ayuda2_1);

		final Button atrasTwoOne = (Button) findViewById(R.id.button21Saltar);
		atrasTwoOne.setOnClickListener(new Help2ClickListener(this));
		final Button siguienteTwoOne = (Button) findViewById(R.id.button21Siguiente);
		siguienteTwoOne.setOnClickListener(new Help22ClickListener(this));
	}

}
