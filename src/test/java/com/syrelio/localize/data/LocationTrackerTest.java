/*
 * Checks that a LocationTracker stops its updates once both of its callbacks are released, even
 * when one is released before updates start. Two Screen contexts count the fixes delivered to
 * them, so any fix that leaks through shows as a nonzero sum.
 */
package com.syrelio.localize.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContextWrapper;
import android.location.Location;

import com.syrelio.localize.stubs.AppHost;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {

	/** A screen that takes the tracker's fixes. */
	static class Screen extends ContextWrapper implements LocationCallback {
		/**
		 * Number of fixes delivered to this screen.
		 */
		int fixes;

		Screen() {
			super(RuntimeEnvironment.getApplication());
		}

		@Override
		public void onLocationUpdated(Location location) {
			fixes++;
		}

		@Override
		public void onGpsDisabled() {
		}

		@Override
		public void onNetworkDisabled() {
		}
	}

	@Test
	public void releasingTheLastCallbackStopsTheUpdatesWhicheverWentFirst() throws ReflectiveOperationException {
		// Clears the static instance so getInstance builds a tracker for this test rather than
		// reusing one left by another test.
		Field instance = LocationTracker.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Screen secondary = new Screen();
		Screen primary = new Screen();

		LocationTracker tracker = LocationTracker.getInstance(null, secondary);
		tracker.releaseCallback(true);
		LocationTracker.getInstance(primary, null).startUpdates();
		// The release is made on the first reference, so the test relies on both getInstance calls
		// returning the same tracker.
		tracker.releaseCallback(false);

		assertFalse(tracker.isUpdating());
		new AppHost().feedFix(40.4169, -3.7035);
		// A fix fed after both releases must reach neither screen.
		assertEquals(0, secondary.fixes + primary.fixes);
	}
}
