/*
 * SQLite store for the device's user in a single table. Callers must call open() first, which
 * caches the writable database that getUser, insertUser, updateUser and resetUser then use;
 * close() comes from SQLiteOpenHelper. All three writers pass their arguments through values(),
 * which maps them onto COLUMNS by position and decides whether a null clears its column or leaves
 * it alone.
 */
package com.syrelio.localize.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syrelio.localize.data.Usuario;

/**
 * Base de datos local con el único usuario guardado en el dispositivo.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String	DATABASE_NAME	= "localize.db";
	private static final int	DATABASE_VERSION	= 1;
	private static final String	TABLE			= "usuario";
	/**
	 * Order matters: index 0 is the row key and indexes 1 to 9 follow the argument order of
	 * values(), which writes argument i to COLUMNS[i + 1]; getUser also reads the cursor by these
	 * indexes.
	 */
	private static final String[]	COLUMNS		= { "_id", "idusuario", "identificacion", "mail", "pass", "token",
			"mosquitto", "idusuarioregistrado", "foto", "nombre" };

	private SQLiteDatabase		database;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE usuario (_id INTEGER PRIMARY KEY AUTOINCREMENT, idusuario TEXT, identificacion TEXT, "
				+ "mail TEXT, pass TEXT, token TEXT, mosquitto TEXT, idusuarioregistrado TEXT, foto TEXT, nombre TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, so the stored user is lost and the table starts
		// empty.
		db.execSQL("DROP TABLE IF EXISTS usuario");
		onCreate(db);
	}

	public void open() {
		database = getWritableDatabase();
	}

	/**
	 * @return el usuario guardado, o null si no hay ninguno.
	 */
	public Usuario getUser() {
		// Ordered by _id and limited to one row, so if the table holds several users the one
		// inserted first is returned.
		Cursor cursor = database.query(TABLE, COLUMNS, null, null, null, null, "_id", "1");
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			Usuario user = new Usuario();
			user.setId(Integer.valueOf(cursor.getInt(0)));
			user.setIdUsuario(cursor.getString(1));
			user.setIdentificacion(cursor.getString(2));
			user.setMail(cursor.getString(3));
			user.setPass(cursor.getString(4));
			user.setToken(cursor.getString(5));
			user.setMosquitto(cursor.getString(6));
			user.setIdUsuarioRegistrado(cursor.getString(7));
			user.setFoto(cursor.getString(8));
			user.setNombre(cursor.getString(9));
			return user;
		} finally {
			cursor.close();
		}
	}

	public long insertUser(String idUsuario, String identificacion, String mail, String pass, String token,
			String mosquitto, String idUsuarioRegistrado, String foto, String nombre) {
		return database.insert(TABLE, null, values(idUsuario, identificacion, mail, pass, token, mosquitto,
				idUsuarioRegistrado, foto, nombre, true));
	}

	/**
	 * Actualiza solo los valores no nulos del usuario con esa identificacion.
	 */
	public int updateUser(String identificacion, String idUsuario, String mail, String pass, String token,
			String mosquitto, String idUsuarioRegistrado, String foto, String nombre) {
		// Passing null for identificacion keeps the match column out of the update. Example:
		// updateUser(id, null, null, null, "t", null, null, null, null) puts only token = t.
		return database.update(TABLE, values(idUsuario, null, mail, pass, token, mosquitto, idUsuarioRegistrado, foto,
				nombre, false), "identificacion = ?", new String[] { identificacion });
	}

	/**
	 * Vacía todos los campos del usuario salvo su identificacion.
	 */
	public int resetUser(String identificacion) {
		return database.update(TABLE, values(null, null, null, null, null, null, null, null, null, true),
				"identificacion = ?", new String[] { identificacion });
	}

	private ContentValues values(String idUsuario, String identificacion, String mail, String pass, String token,
			String mosquitto, String idUsuarioRegistrado, String foto, String nombre, boolean withNulls) {
		String[] row = { idUsuario, identificacion, mail, pass, token, mosquitto, idUsuarioRegistrado, foto, nombre };
		ContentValues values = new ContentValues();
		for (int i = 0; i < row.length; i++) {
			if (row[i] != null) {
				values.put(COLUMNS[i + 1], row[i]);
			} else if (withNulls && i != 1) {
				values.putNull(COLUMNS[i + 1]);
			}
		}
		return values;
	}
}
