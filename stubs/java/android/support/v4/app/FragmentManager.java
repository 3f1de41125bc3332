// Stand-in for the support library's FragmentManager: wraps the activity's platform fragment
// manager and finds the support fragments it holds.
package android.support.v4.app;

public class FragmentManager {

	private final android.app.FragmentManager platformManager;

	FragmentManager(android.app.FragmentManager platformManager) {
		this.platformManager = platformManager;
	}

	/**
	 * Returns the support fragment with this id, or null if there is none.
	 */
	public Fragment findFragmentById(int id) {
		android.app.Fragment fragment = platformManager.findFragmentById(id);
		return fragment instanceof Fragment ? (Fragment) fragment : null;
	}
}
