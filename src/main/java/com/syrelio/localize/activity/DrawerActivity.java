/*
 * Base screen for activities with a navigation drawer. It maps drawer positions to screen
 * launches, keeps the drawer toggle in step with configuration and menu events, and lets any
 * screen close all others through a broadcast. Subclasses must create drawerToggle, drawerLayout
 * and drawerList before these lifecycle callbacks run, because onPostCreate,
 * onConfigurationChanged, onOptionsItemSelected and selectDrawerItem use them without checks. The
 * route fields origin, destination, routeDocument, routeOptions and routeDuration are shared state
 * filled by route tasks in the same package.
 */
package com.syrelio.localize.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.syrelio.localize.storage.database.DatabaseHelper;
import com.syrelio.localize.data.DirectionsParser;
import com.syrelio.localize.data.Usuario;
import com.syrelio.localize.service.MosquittoService;

import org.w3c.dom.Document;

public abstract class DrawerActivity extends FragmentActivity {

	/**
	 * Shared filter matching only the finish-all action, built once by buildFinishFilter.
	 */
	public static final IntentFilter finishFilter = buildFinishFilter();
	protected static String className = DrawerActivity.class.getName();
	/**
	 * Route travel time as returned by DirectionsParser.parseDuration, later formatted for
	 * display.
	 */
	int routeDuration;
	/**
	 * One receiver per instance, so register and unregister calls must be paired on the same
	 * object.
	 */
	private final FinishReceiver finishReceiver = new FinishReceiver(this);
	// Directions API
	protected LatLng origin;
	protected LatLng destination;
	protected Document routeDocument;
	protected DirectionsParser directions = new DirectionsParser();
	protected ActionBarDrawerToggle drawerToggle;
	protected CharSequence title, drawerTitle;
	protected String[] menuItems;
	protected DrawerLayout drawerLayout;
	protected ListView drawerList;
	PolylineOptions routeOptions;

	private static IntentFilter buildFinishFilter() {
		IntentFilter result = new IntentFilter();
		result.addAction("com.syrelio.localize.activity.FINISH_ALL_ACTIVITIES");
		return result;
	}

	/**
	 * Position 0 and anything above 6 launch nothing but still mark the row checked and close the
	 * drawer. Position 1 also finishes this screen after starting TaxiActivity.
	 */
	protected void selectDrawerItem(int position) {

		switch (position) {
		case 1:
			lanzarTaxi(null);
			break;
		case 2:
			lanzarCompartir(null);
			break;
		case 3:
			lanzarContactenos(null);
			break;
		case 4:
			lanzarAcercaDe(null);
			break;
		case 5:
			lanzarAyuda(null);
			break;
		case 6:
			finishAllActivities();
			break;
		default:
			break;
		}

		drawerList.setItemChecked(position, true);
		drawerLayout.closeDrawer(drawerList);

	}

	/**
	 * Must be balanced by unregisterFinishReceiver, since unregistering a receiver that was never
	 * registered throws IllegalArgumentException.
	 */
	protected void registerFinishReceiver() {
		registerReceiver(finishReceiver, finishFilter);
	}

	protected void unregisterFinishReceiver() {
		unregisterReceiver(finishReceiver);
	}

	/**
	 * Scans the running-services list for MosquittoService by class name; passing
	 * Integer.MAX_VALUE asks for every entry.
	 */
	protected boolean isMosquittoRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (MosquittoService.class.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	protected void finishAllActivities() {
		// Reaches every receiver registered with finishFilter, including this screen's own while
		// it is registered.
		sendBroadcast(new Intent("com.syrelio.localize.activity.FINISH_ALL_ACTIVITIES"));
	}

	/**
	 * Opens the database, reads the stored user and closes it again.
	 */
	protected Usuario loadUser() {
		Usuario usuario;
		DatabaseHelper db = new DatabaseHelper(this);
		db.open();
		usuario = db.getUser();
		db.close();

		return usuario;
	}

	public void lanzarAcercaDe(View view) {
		Intent i = new Intent(this, AcercaDe.class);
		startActivity(i);
	}

	public void lanzarAyuda(View view) {
		Intent i = new Intent(this, Ayuda.class);
		startActivity(i);
	}

	public void lanzarCompartir(View view) {
		Intent i = new Intent(this, Compartir.class);
		startActivity(i);
	}

	public void lanzarContactenos(View view) {
		Intent i = new Intent(this, Contacto.class);
		startActivity(i);
	}

	public void lanzarIntroducirCodigo(View view) {
		Intent i = new Intent(this, IntroducirCodigo.class);
		startActivity(i);
	}

	public void lanzarRegistrate(View view) {
		Intent i = new Intent(this, RegistroActivity.class);
		startActivity(i);
	}

	/**
	 * Unlike the other launchers, this one finishes the current screen, so the screen does not
	 * stay on the back stack.
	 */
	public void lanzarTaxi(View view) {
		Intent i = new Intent(this, TaxiActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		drawerToggle.onConfigurationChanged(newConfig);

	}

	/**
	 * Returning true when the toggle handled the tap keeps the item from reaching the framework's
	 * handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up action should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		drawerToggle.syncState();
	}
}
