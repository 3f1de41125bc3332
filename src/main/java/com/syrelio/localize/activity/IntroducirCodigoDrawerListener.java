/*
 * Drawer toggle for the code-entry screen. It sets the action bar title to drawerTitle when the
 * drawer opens and back to title when it closes, invalidating the options menu each time.
 */
package com.syrelio.localize.activity;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class IntroducirCodigoDrawerListener extends ActionBarDrawerToggle {
	
	final IntroducirCodigo activity;

	IntroducirCodigoDrawerListener(IntroducirCodigo activity,
			Activity drawerActivity, DrawerLayout drawerLayout, int drawerImageRes,
			int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		// The activity passed to super drives the toggle, while the IntroducirCodigo reference
		// supplies the titles.
		super(drawerActivity, drawerLayout, drawerImageRes, openDrawerContentDescRes,
				closeDrawerContentDescRes);
		this.activity = activity;
	}

	@Override
	public void onDrawerClosed(View view) {
		// create a call to onPrepareOptionsMenu()

		activity.getActionBar().setTitle(activity.title);
		activity.invalidateOptionsMenu();

	}

	@Override
	public void onDrawerOpened(View view) {
		activity.getActionBar().setTitle(activity.drawerTitle);

		activity.invalidateOptionsMenu();
	}
	
}
