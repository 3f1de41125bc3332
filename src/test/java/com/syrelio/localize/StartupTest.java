package com.syrelio.localize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.syrelio.localize.activity.InicioActivity;
import com.syrelio.localize.activity.TaxiActivity;
import com.syrelio.localize.data.MenuItem2;

import org.junit.Test;

public class StartupTest extends AppTest {

	@Test
	public void startLooksUpTheAddressRegistersTheRiderAndOpensTheMap() {
		host.feedFix(SOL_LAT, SOL_LNG);
		host.open(InicioActivity.class);
		waitFor(() -> startedNext(TaxiActivity.class));
		assertEquals("Madrid", prefs().getString("ciudad", null));
		assertEquals("España", prefs().getString("pais", null));
		MenuItem2 user = user();
		assertNotNull(user.getSlug());
		assertNotNull(user.getSummary());
		assertNotNull(user.getImageUrl());
	}
}
