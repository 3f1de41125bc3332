/*
 * Drawer toggle that swaps the action bar title between the activity's title and drawerTitle as
 * the drawer closes or opens. It invalidates the options menu each time so the menu is rebuilt for
 * the new state.
 */
package com.syrelio.localize.activity;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {
	
	final TaxiActivity activity;

	DrawerToggle(TaxiActivity activity, Activity activity2, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		// The superclass uses activity2, while activity supplies the titles.
		super(activity2, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.activity=activity;
	}
	
	public void onDrawerClosed(View drawerView) {
		this.activity.getActionBar().setTitle(this.activity.title);
		this.activity.invalidateOptionsMenu();
	}

	public void onDrawerOpened(View drawerView) {
		this.activity.getActionBar().setTitle(this.activity.drawerTitle);
		this.activity.invalidateOptionsMenu();
	}
}
