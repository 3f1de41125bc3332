/*
 * Second help page: it inflates ayuda2, gives its two buttons listeners that hold this activity,
 * and exposes launchers that step back to the first page or forward to page 2_1.
 */
package com.syrelio.localize.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syrelio.localize.R;

public class Ayuda2 extends Activity {
	
	/**
	 * SINGLE_TOP plus finish swaps one page for another instead of stacking them, so Back does not
	 * return to this page.
	 */
	public void lanzarAyuda(View view) {
		final Intent ayuda = new Intent(this, Ayuda.class);
		ayuda.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(ayuda);
		this.finish();
	}
	
	public void lanzarAyuda21(View view) {
		final Intent ayuda2_1 = new Intent(this, Ayuda21.class);
		ayuda2_1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(ayuda2_1);
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ayuda2);
		
		final Button atrasTwo = (Button) findViewById(R.id.button2Saltar);
		atrasTwo.setOnClickListener(new HelpClickListener(this));
		final Button siguienteTwo = (Button) findViewById(R.id.button2Siguiente);
		siguienteTwo.setOnClickListener(new Help21ClickListener(this));
	}
	
}
