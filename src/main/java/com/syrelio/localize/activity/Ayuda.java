/*
 * First page of a paged help flow: onCreate inflates the ayuda layout and attaches listeners built
 * with this activity to its two buttons, while the two public launchers replace this page with the
 * second help page or with TaxiActivity.
 */
package com.syrelio.localize.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syrelio.localize.R;

public class Ayuda extends Activity {	

	/**
	 * Finishing right after startActivity keeps this page off the back stack; this launcher sets
	 * no SINGLE_TOP flag.
	 */
	public void lanzarAyuda2(View view){
		final Intent ayudaOne= new Intent(this,Ayuda2.class);
		startActivity(ayudaOne);
		this.finish();
	}
	
	/**
	 * SINGLE_TOP reuses a TaxiActivity already at the top of the task instead of creating another.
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
		setContentView(R.layout.ayuda);
		
		final Button atrasOne = (Button) findViewById(R.id.button1Saltar);
		atrasOne.setOnClickListener(new AyudaClickListener(this));
		final Button siguienteOne = (Button) findViewById(R.id.button1Siguiente);
		siguienteOne.setOnClickListener(new AyudaButtonListener(this));
		
	}
}
