/*
 * Displays a fixed screen by inflating the contacto layout, with no logic beyond that.
 */
package com.syrelio.localize.activity;

import android.app.Activity;
import android.os.Bundle;

import com.syrelio.localize.R;

public class Contacto extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacto);
	}

}
