/*
 * Last help page: it inflates ayuda2_2, gives its two buttons listeners holding this activity, and
 * its launchers go back to page 2_1 or leave the help flow for TaxiActivity.
 */
package com.syrelio.localize.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syrelio.localize.R;

public class Ayuda22 extends Activity {

	public void lanzarAyuda21(View view) {
		final Intent ayudaTwoOne = new Intent(this, Ayuda21.class);
		ayudaTwoOne.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(ayudaTwoOne);
		this.finish();
	}

	/**
	 * SINGLE_TOP reuses a TaxiActivity already at the top of the task rather than creating a
	 * second one; finish then drops this page from the back stack.
	 */
	public void lanzarTaxi(View view) {
		final Intent taxi = new Intent(this, TaxiActivity.class);
		taxi.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(taxi);
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ayuda2_2);

		final Button atrasTwoTwo = (Button) findViewById(R.id.button22Saltar);
		atrasTwoTwo.setOnClickListener(new Help22To21ClickListener(this));
		final Button siguienteTwoTwo = (Button) findViewById(R.id.button22Siguiente);
		siguienteTwoTwo.setOnClickListener(new TaxiLaunchClickListener(this));
	}

}
