/*
 * Checks how DatabaseHelper stores the user. updateUser matches the row by its identification and
 * leaves fields passed as null unchanged, and an update for another identification changes
 * nothing. resetUser clears the id, registered id, token and name while keeping the
 * identification.
 */
package com.syrelio.localize.storage.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrelio.localize.data.Usuario;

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
		// A fresh database holds no user.
		assertNull(db.getUser());

		db.insertUser("17", "device-1", null, null, "tok", "mqttpass", null, null, null);
		// The nulls here keep the id "17" and the MQTT password from the insert.
		db.updateUser("device-1", null, "a@b.c", "3333", "tok2", null, "3", "public://u.png", "Lucía");
		Usuario user = db.getUser();
		assertEquals("17", user.getIdUsuario());
		assertEquals("device-1", user.getIdentificacion());
		assertEquals("a@b.c", user.getMail());
		assertEquals("3333", user.getPass());
		assertEquals("tok2", user.getToken());
		assertEquals("mqttpass", user.getMosquitto());
		assertEquals("3", user.getIdUsuarioRegistrado());
		assertEquals("public://u.png", user.getFoto());
		assertEquals("Lucía", user.getNombre());

		db.updateUser("other-device", "99", null, null, null, null, null, null, null);
		// Matching is by identification, so "other-device" leaves the row's id at "17".
		assertEquals("17", db.getUser().getIdUsuario());

		db.resetUser("device-1");
		user = db.getUser();
		assertEquals("device-1", user.getIdentificacion());
		assertNull(user.getIdUsuario());
		assertNull(user.getIdUsuarioRegistrado());
		assertNull(user.getToken());
		assertNull(user.getNombre());
		db.close();
	}
}
