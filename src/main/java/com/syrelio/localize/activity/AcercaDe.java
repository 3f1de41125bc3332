/*
 * Displays a fixed screen by inflating the acercade layout; it adds no behaviour of its own.
 */
package com.syrelio.localize.activity;

import android.app.Activity;
import android.os.Bundle;

import com.syrelio.localize.R;

public class AcercaDe extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acercade);
	}
}
