package com.syrelio.localize.storage.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrelio.localize.data.MenuItem2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	@Test
	public void insertUpdateKeepsOtherFieldsAndResetEmptiesThem() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.open();
		assertNull(db.getUser());

		db.insertUser("17", "device-1", null, null, "tok", "mqttpass", null, null, null);
		db.updateUser("device-1", null, "a@b.c", "3333", "tok2", null, "3", "public://u.png", "Lucía");
		MenuItem2 user = db.getUser();
		assertEquals("17", user.getSlug());
		assertEquals("device-1", user.getTeaser());
		assertEquals("device-1", user.getSubtitle());
		assertEquals("a@b.c", user.getPathAlias());
		assertEquals("3333", user.getBody());
		assertEquals("tok2", user.getSummary());
		assertEquals("mqttpass", user.getImageUrl());
		assertEquals("3", user.getColor());
		assertEquals("public://u.png", user.getLink());
		assertEquals("Lucía", user.getTitle());

		db.updateUser("other-device", "99", null, null, null, null, null, null, null);
		assertEquals("17", db.getUser().getSlug());

		db.resetUser("device-1");
		user = db.getUser();
		assertEquals("device-1", user.getTeaser());
		assertNull(user.getSlug());
		assertNull(user.getColor());
		assertNull(user.getSummary());
		assertNull(user.getTitle());
		db.close();
	}
}
