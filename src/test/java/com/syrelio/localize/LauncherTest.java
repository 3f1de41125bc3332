package com.syrelio.localize;

import static org.junit.Assert.assertNotNull;

import com.syrelio.localize.activity.InicioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherOpens() {
		InicioActivity activity = Robolectric.buildActivity(InicioActivity.class).setup().get();
		assertNotNull(activity.findViewById(android.R.id.content));
	}
}
