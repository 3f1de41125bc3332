// Stand-in for the support library's ActionBarDrawerToggle: the action bar's home item opens
// and closes the drawer; it draws no indicator.
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

	private final DrawerLayout drawerLayout;

	/**
	 * Ignores the resource ids; the support library's toggle shows that image as its indicator.
	 */
	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
			int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		this.drawerLayout = drawerLayout;
	}

	/**
	 * Nothing to sync: the stand-in shows no drawer indicator.
	 */
	public void syncState() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
		syncState();
	}

	/**
	 * Toggles the drawer when the item is the action bar's home item.
	 *
	 * @return true if the item was the home item
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item == null || item.getItemId() != android.R.id.home) {
			return false;
		}
		View drawerView = drawerLayout.getDrawerView();
		if (drawerView != null) {
			if (drawerLayout.isDrawerOpen(drawerView)) {
				drawerLayout.closeDrawer(drawerView);
			} else {
				drawerLayout.openDrawer(drawerView);
			}
		}
		return true;
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onDrawerOpened(View drawerView) {
	}

	@Override
	public void onDrawerClosed(View drawerView) {
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}
}
