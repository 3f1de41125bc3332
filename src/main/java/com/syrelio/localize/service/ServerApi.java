/*
 * Wraps the app's HTTP calls to its api host and to the public Nominatim reverse-geocoding
 * service, and stores an InfoTaxi record in SharedPreferences. Each network method builds its own
 * DefaultHttpClient, sends form fields whose values are Base64-encoded (with one plain
 * codificado=true field), reads the whole body into one string, parses it as JSON and shuts the
 * client's connection manager down in finally. Failures come back as sentinel numbers or strings,
 * never as thrown exceptions. registerUser also writes the returned identity to the local database
 * and calls isNetworkAvailable to tell offline failures from other ones.
 */
package com.syrelio.localize.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.syrelio.localize.data.InfoTaxi;
import com.syrelio.localize.data.StringTriple;
import com.syrelio.localize.storage.database.DatabaseHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ServerApi {

	/**
	 * Log tag made from the fully qualified class name, shared by every Log call in the class.
	 */
	public static final String				TAG					= ServerApi.class.getName();

	/**
	 * Used for default preferences, the database helper and the connectivity service, and kept for
	 * as long as the object lives.
	 */
	private final Context					context;

	/**
	 * The context must stay usable while this object is in use, because the position, registration
	 * and connectivity paths all read from it.
	 */
	public ServerApi(Context context) {
		this.context = context;
	}

	/**
	 * Obtenemos los datos del ultimo taxi asociado a la carrera
	 *
	 * @param pref
	 */
	public static InfoTaxi loadInfoTaxi(SharedPreferences pref) {
		InfoTaxi infoTaxi = null;
		// A stored idCarrera of -1 means no taxi is saved, and so does a key that was never
		// written, since -1 is the default. The method then returns null. saveInfoTaxi writes -1
		// for a null record or a null ride id, so that state reads back as null.
		long idCarrera = pref.getLong("infoTaxi.idCarrera", -1);
		if (idCarrera != -1) {
			infoTaxi = new InfoTaxi();
			infoTaxi.setCarreraId(Long.valueOf(idCarrera));
			infoTaxi.setTaxiId(Long.valueOf(pref.getLong("infoTaxi.idTaxista", -1)));
			infoTaxi.setDriverAddress(pref.getString("infoTaxi.direccion", ""));
			infoTaxi.setPhoto(pref.getString("infoTaxi.foto", ""));
			infoTaxi.setName(pref.getString("infoTaxi.nombre", ""));
			// These values were stored as floats, so the double they are widened to has only float
			// precision: a latitude of 40.4167754 comes back as the nearest float, about 40.41677,
			// with rounding noise in the later digits.
			infoTaxi.setLat(Double.valueOf(pref.getFloat("infoTaxi.lat", -1)));
			infoTaxi.setLng(Double.valueOf(pref.getFloat("infoTaxi.lng", -1)));
			infoTaxi.setRating(Double.valueOf(pref.getFloat("infoTaxi.puntuacion", -1)));
		}
		return infoTaxi;
	}

	/**
	 * Writes the same eight keys that loadInfoTaxi reads, on every call. Null fields become -1 or
	 * an empty string, so nothing from an earlier taxi survives, and a null record resets all
	 * eight keys.
	 */
	public static void saveInfoTaxi(SharedPreferences pref, InfoTaxi infoTaxi) {

		SharedPreferences.Editor edit = pref.edit();

		if (infoTaxi != null) {
			if (infoTaxi.getCarreraId() != null) {
				edit.putLong("infoTaxi.idCarrera", infoTaxi.getCarreraId());
			} else {
				edit.putLong("infoTaxi.idCarrera", -1);
			}

			if (infoTaxi.getTaxiId() != null) {
				edit.putLong("infoTaxi.idTaxista", infoTaxi.getTaxiId());
			} else {
				edit.putLong("infoTaxi.idTaxista", -1);
			}

			if (infoTaxi.getDriverAddress() != null) {
				edit.putString("infoTaxi.direccion", infoTaxi.getDriverAddress());
			} else {
				edit.putString("infoTaxi.direccion", "");
			}

			if (infoTaxi.getPhoto() != null) {
				edit.putString("infoTaxi.foto", infoTaxi.getPhoto());
			} else {
				edit.putString("infoTaxi.foto", "");
			}

			if (infoTaxi.getName() != null) {
				edit.putString("infoTaxi.nombre", infoTaxi.getName());
			} else {
				edit.putString("infoTaxi.nombre", "");
			}

			if (infoTaxi.getLat() != null) {
				// Narrowed to float because SharedPreferences has no double type; loadInfoTaxi
				// widens it back.
				edit.putFloat("infoTaxi.lat", infoTaxi.getLat().floatValue());
			} else {
				edit.putFloat("infoTaxi.lat", -1);
			}

			if (infoTaxi.getLng() != null) {
				edit.putFloat("infoTaxi.lng", infoTaxi.getLng().floatValue());
			} else {
				edit.putFloat("infoTaxi.lng", -1);
			}

			if (infoTaxi.getRating() != null) {
				edit.putFloat("infoTaxi.puntuacion", infoTaxi.getRating().floatValue());
			} else {
				edit.putFloat("infoTaxi.puntuacion", -1);
			}
		} else {

			edit.putLong("infoTaxi.idCarrera", -1);
			edit.putLong("infoTaxi.idTaxista", -1);
			edit.putString("infoTaxi.direccion", "");
			edit.putString("infoTaxi.foto", "");
			edit.putString("infoTaxi.nombre", "");
			edit.putFloat("infoTaxi.lat", -1);
			edit.putFloat("infoTaxi.lng", -1);
			edit.putFloat("infoTaxi.puntuacion", -1);
		}
		// commit writes synchronously and returns only once the data is saved, so a loadInfoTaxi
		// call right after it sees the new values.
		edit.commit();
	}

	/**
	 * Construimos el request de la posicion
	 */
	private List buildPositionParams(String visible, String visibleCompis, String alarma, Location location,
			Location lastLocation, String country, String city, String identification, String token) {
		// Add your data
		List nameValuePairs = new ArrayList(2);
		// Every value is Base64-encoded with the DEFAULT flag, so the encoded text keeps its line
		// breaks and ends in a newline. codificado=true, added last, is the one field sent
		// unencoded.
		nameValuePairs.add(new BasicNameValuePair("tipousuario", Base64.encodeToString("2".getBytes(), Base64.DEFAULT)));
		// With no location, both coordinates go out as the text 0.0, which is what
		// String.valueOf(0.0f) produces.
		if (location != null) {
			nameValuePairs.add(new BasicNameValuePair("lng", Base64.encodeToString(String.valueOf(location.getLongitude())
					.getBytes(), Base64.DEFAULT)));
			nameValuePairs.add(new BasicNameValuePair("lat", Base64.encodeToString(String.valueOf(location.getLatitude())
					.getBytes(), Base64.DEFAULT)));
		} else {
			nameValuePairs.add(new BasicNameValuePair("lng", Base64
					.encodeToString(String.valueOf(0.0f).getBytes(), Base64.DEFAULT)));
			nameValuePairs.add(new BasicNameValuePair("lat", Base64
					.encodeToString(String.valueOf(0.0f).getBytes(), Base64.DEFAULT)));
		}
		// A missing country or city is sent as the literal text null, not left out.
		if (country != null) {
			nameValuePairs.add(new BasicNameValuePair("pais", Base64.encodeToString(country.getBytes(), Base64.DEFAULT)));
		} else {
			nameValuePairs.add(new BasicNameValuePair("pais", Base64.encodeToString("null".getBytes(), Base64.DEFAULT)));
		}
		if (city != null) {
			nameValuePairs.add(new BasicNameValuePair("ciudad", Base64.encodeToString(city.getBytes(), Base64.DEFAULT)));
		} else {
			nameValuePairs
					.add(new BasicNameValuePair("ciudad", Base64.encodeToString("null".getBytes(), Base64.DEFAULT)));
		}
		// identification, token, visibleCompis and alarma must be non-null, or getBytes throws
		// NullPointerException; sendPosition catches that and returns an empty string.
		nameValuePairs.add(new BasicNameValuePair("identificacion", Base64.encodeToString(identification.getBytes(),
				Base64.DEFAULT)));

		nameValuePairs.add(new BasicNameValuePair("token", Base64.encodeToString(token.getBytes(), Base64.DEFAULT)));

		// comprobamos si hay carrera asociada, si la hay, indicamos
		// que no me queiro ver
		String visibilidad = visible;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// This key is separate from the infoTaxi.idCarrera key used by loadInfoTaxi and
		// saveInfoTaxi. Any stored value other than -1 forces visible to 0: a stored id of 57
		// sends 0 even when the caller passed 1.
		long carreraId = pref.getLong("com.syrelio.localize.ID_CARRERA", -1);
		if (carreraId != -1) {
			visibilidad = "0";
		}
		nameValuePairs.add(new BasicNameValuePair("visible", Base64.encodeToString(visibilidad.getBytes(), Base64.DEFAULT)));
		nameValuePairs.add(new BasicNameValuePair("visiblecompis", Base64.encodeToString(visibleCompis.getBytes(), Base64.DEFAULT)));
		nameValuePairs.add(new BasicNameValuePair("alarma", Base64.encodeToString(alarma.getBytes(), Base64.DEFAULT)));
		// The distance comes from the static ConsultaPosicion.meters field as it is at call time,
		// not from a parameter.
		nameValuePairs.add(new BasicNameValuePair("metros", Base64.encodeToString(
				String.valueOf(ConsultaPosicion.meters).getBytes(), Base64.DEFAULT)));
		nameValuePairs.add(new BasicNameValuePair("codificado", "true"));
		return nameValuePairs;
	}

	/**
	 * Registramos el usuario.
	 */
	public int registerUser(String email, String password, String city, String country, double longitud, double latitud,
			String identification) {
		Log.d(TAG, "setUsuario(" + email + "," + "***" + "," + city + "," + country + "," + longitud + "," + latitud
				+ "," + identification + ")");
		StringBuilder builder = null;
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost("https://api.example//setUsuario.php");
		// Return codes: 1 after a usable id is stored; -2 when the server answers -2; -4 on any
		// exception while offline; -5 on any exception while online. Otherwise it stays -1: on a
		// server answer of -1 or any other unknown answer, and on OK with an id that is empty or
		// the text null.
		int resultado = -1;
		try {
			// Add your data
			List nameValuePairs = new ArrayList(2);
			nameValuePairs.add(new BasicNameValuePair("tipousuario", Base64.encodeToString("2".getBytes(), Base64.DEFAULT)));
			// Unlike buildPositionParams, country and city are not checked for null here. A null
			// throws NullPointerException, which ends in -4 or -5.
			nameValuePairs.add(new BasicNameValuePair("pais", Base64.encodeToString(country.getBytes(), Base64.DEFAULT)));
			nameValuePairs.add(new BasicNameValuePair("ciudad", Base64.encodeToString(city.getBytes(), Base64.DEFAULT)));
			nameValuePairs.add(new BasicNameValuePair("lng", Base64.encodeToString(String.valueOf(longitud).getBytes(),
					Base64.DEFAULT)));
			nameValuePairs.add(new BasicNameValuePair("lat", Base64.encodeToString(String.valueOf(latitud).getBytes(),
					Base64.DEFAULT)));
			nameValuePairs.add(new BasicNameValuePair("identificacion", Base64.encodeToString(identification.getBytes(),
					Base64.DEFAULT)));
			// Credentials are sent only when both email and password are given; otherwise only
			// device and location fields go out.
			if (email != null && password != null) {
				nameValuePairs.add(new BasicNameValuePair("mail", Base64.encodeToString(email.getBytes(), Base64.DEFAULT)));
				nameValuePairs.add(new BasicNameValuePair("pass", Base64.encodeToString(password.getBytes(), Base64.DEFAULT)));
			}
			nameValuePairs.add(new BasicNameValuePair("codificado", "true"));

			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response;
			String line = null;
			response = client.execute(post);
			// readLine drops line breaks, so a body split over several lines is joined into one
			// string before JSON parsing.
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			builder = new StringBuilder();
			while ((line = rd.readLine()) != null) {
				builder.append(line);
			}
			Log.i(TAG, "respuesta " + builder);
			JSONObject json = new JSONObject(builder.toString());
			// getString throws JSONException when respuesta is missing, and the generic catch
			// below maps that to -4 or -5.
			String respuesta = json.getString("respuesta");
			if ("OK".equals(respuesta)) {
				String id_usuario_string = new String(Base64.decode(json.getString("idusuario"), Base64.DEFAULT));
				String token_string = new String(Base64.decode(json.getString("token"), Base64.DEFAULT));
				String mosquitto_string = new String(Base64.decode(json.getString("mosquitto"), Base64.DEFAULT));
				String foto_string = null;
				// foto and nombre are optional. A missing key throws inside these inner try blocks
				// and leaves the value null instead of failing the whole registration.
				try {
					foto_string = new String(Base64.decode(json.getString("foto"), Base64.DEFAULT));
				} catch (Exception e) {
					Log.i(TAG, "no hay foto", e);
				}
				String nombre_string = null;
				try {
					nombre_string = new String(Base64.decode(json.getString("nombre"), Base64.DEFAULT));
				} catch (Exception e) {
					Log.i(TAG, "no hay nombre", e);
				}
				Log.i(TAG, "nombre " + nombre_string);
				if (id_usuario_string != null && !id_usuario_string.equals("") && !id_usuario_string.equals("null")) {
					DatabaseHelper helper = new DatabaseHelper(context);
					helper.open();
					// An existing local user is updated; otherwise a new one is inserted. With
					// credentials, the server id goes in the seventh argument. Without them, it
					// goes in the second argument of updateUser or the first of insertUser, and
					// email, password and the seventh argument are null. The update without
					// credentials calls resetUser with the identification first.
					if (helper.getUser() != null) {
						// actualizamos usuario
						if (email != null && password != null) {
							helper.updateUser(identification, null, email, password, token_string, mosquitto_string,
									id_usuario_string, foto_string, nombre_string);
						} else {
							helper.resetUser(identification);
							helper.updateUser(identification, id_usuario_string, null, null, token_string, mosquitto_string,
									null, foto_string, nombre_string);
						}
					} else {
						// guardamos usuario
						if (email != null && password != null) {
							helper.insertUser(null, identification, email, password, token_string, mosquitto_string,
									id_usuario_string, foto_string, nombre_string);
						} else {
							helper.insertUser(id_usuario_string, identification, null, null, token_string, mosquitto_string,
									null, foto_string, nombre_string);
						}
					}
					helper.close();
					resultado = 1;
				}
			} else if ("-1".equals(respuesta)) {
				resultado = -1;
			} else if ("-2".equals(respuesta)) {
				resultado = -2;
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, "error obteniendo info", e);
			// Connectivity is checked only after a failure, to split offline errors (-4) from all
			// other errors (-5).
			if (!isNetworkAvailable()) {
				resultado = -4;
			} else {
				resultado = -5;
			}
		} catch (Exception e) {
			Log.e(TAG, "error obteniendo info exception ", e);
			if (!isNetworkAvailable()) {
				resultado = -4;
			} else {
				resultado = -5;
			}
		} finally {
			// Runs whether the call succeeded or failed and releases this client's connections;
			// each call makes its own client, so nothing is reused across calls.
			client.getConnectionManager().shutdown();
		}

		return resultado;
	}

	/**
	 * Obtiene la direccion inversa.
	 */
	public StringTriple reverseGeocode(double lat, double lon) {
		// This triple is returned even on failure, so callers always get a non-null object whose
		// fields are filled only as far as parsing got.
		StringTriple reverseGeo = new StringTriple();
		StringBuilder builder = null;
		HttpClient client = new DefaultHttpClient();
		// Plain HTTP GET to the public Nominatim reverse endpoint, asking for JSON with an address
		// breakdown; coordinates go in through String.valueOf.
		String url = "http://nominatim.openstreetmap.org/reverse?format=json&zoom=18&addressdetails=1&lon="
				+ String.valueOf(lon) + "&email=info@api.example&lat=" + String.valueOf(lat);
		HttpGet get = new HttpGet(url);
		try {
			Log.i(TAG, "lanzamos request nominatim" + get.getURI());
			HttpResponse response = client.execute(get);
			Log.i(TAG, "recibimos response " + response);
			String line = null;
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			builder = new StringBuilder();
			while ((line = rd.readLine()) != null) {
				builder.append(line);
			}
			Log.i(TAG, "recibimos respuesta " + builder);
			JSONObject json = new JSONObject(builder.toString());
			if (json != null && !json.equals("") && !json.equals("null")) {
				// getJSONObject throws when address is missing, and then none of the three fields
				// is set.
				JSONObject address = json.getJSONObject("address");
				String road = "";
				String house = "";
				// road and house_number are each optional and stay empty when absent.
				try {
					road = address.getString("road");
				} catch (Exception ex) {
					Log.e(TAG, "error obteniendo la calle");
				}
				try {
					house = address.getString("house_number");
				} catch (Exception ex) {
					Log.e(TAG, "error obteniendo el numero");
				}
				String carretera = "";
				// A comma is added only when both parts exist: road Gran Via and house 12 give
				// "Gran Via, 12", road alone gives "Gran Via", and neither gives an empty string.
				if (road.length() > 0 && house.length() > 0) {
					carretera = road + ", " + house;
				} else {
					carretera = road + house;
				}
				reverseGeo.setFirst(carretera);
				// towns and villages are given under their own key, not "city"
				reverseGeo.setSecond(address.optString("city", address.optString("town", address.optString("village", null))));
				// country is required. If it is absent, the exception is caught below after first
				// and second are already set, which leaves a partial triple.
				reverseGeo.setThird(address.getString("country"));
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, "error obteniendo direccion", e);
		} catch (Exception e) {
			Log.e(TAG, "error obteniendo direccion", e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return reverseGeo;
	}

	/**
	 * Realizamos las operaciones con la carrera
	 */
	public String carreraOperation(String accion, Double precio, Float puntuacion, double lng, double lat,
			String direccion, String idCarrera, String observaciones, String identificacion, String token) {

		Log.d(TAG, "operacionCarrera(" + accion + "," + precio + "," + puntuacion + "," + lng + "," + lat + ","
				+ direccion + "," + idCarrera + "," + observaciones + "," + identificacion + "," + "***" + ")");
		// Returns the new ride id for a successful crear, 0 for any other successful action, the
		// server's respuesta text when it is not OK, and -2 on any exception.
		String respuesta = null;
		StringBuilder builder = null;
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost("https://api.example//carreraCiudadano.php");
		try {
			// Add your data
			List nameValuePairs = new ArrayList(2);
			nameValuePairs.add(new BasicNameValuePair("accion", Base64.encodeToString(accion.getBytes(), Base64.DEFAULT)));
			nameValuePairs.add(new BasicNameValuePair("lng", Base64.encodeToString(String.valueOf(lng).getBytes(),
					Base64.DEFAULT)));
			nameValuePairs.add(new BasicNameValuePair("lat", Base64.encodeToString(String.valueOf(lat).getBytes(),
					Base64.DEFAULT)));
			// Optional values are sent with fixed defaults rather than left out: an empty address,
			// price -1 and rating 2.5.
			if (direccion != null) {
				nameValuePairs.add(new BasicNameValuePair("direccion", Base64.encodeToString(direccion.getBytes(),
						Base64.DEFAULT)));
			} else {
				nameValuePairs.add(new BasicNameValuePair("direccion", Base64.encodeToString("".getBytes(),
						Base64.DEFAULT)));
			}
			if (precio != null) {
				nameValuePairs.add(new BasicNameValuePair("precio", Base64.encodeToString(String.valueOf(precio)
						.getBytes(), Base64.DEFAULT)));
			} else {
				nameValuePairs.add(new BasicNameValuePair("precio", Base64.encodeToString("-1".getBytes(),
						Base64.DEFAULT)));
			}
			if (puntuacion != null) {
				nameValuePairs.add(new BasicNameValuePair("puntuacion", Base64.encodeToString(String.valueOf(puntuacion)
						.getBytes(), Base64.DEFAULT)));
			} else {
				nameValuePairs.add(new BasicNameValuePair("puntuacion", Base64.encodeToString("2.5".getBytes(),
						Base64.DEFAULT)));
			}
			// id_carrera is the only field left out entirely when null.
			if (idCarrera != null) {
				nameValuePairs.add(new BasicNameValuePair("id_carrera", Base64.encodeToString(String.valueOf(idCarrera)
						.getBytes(), Base64.DEFAULT)));
			}
			// Only crear adds the tipo_carrera, sis_operativo and observaciones fields.
			// observaciones must then be non-null, or the resulting exception makes the method
			// return -2.
			if ("crear".equals(accion)) {
				nameValuePairs.add(new BasicNameValuePair("tipo_carrera", Base64.encodeToString("1".getBytes(),
						Base64.DEFAULT)));
				nameValuePairs.add(new BasicNameValuePair("sis_operativo", Base64.encodeToString("1".getBytes(),
						Base64.DEFAULT)));
				nameValuePairs.add(new BasicNameValuePair("observaciones", Base64.encodeToString(observaciones.getBytes(),
						Base64.DEFAULT)));
			}

			nameValuePairs.add(new BasicNameValuePair("identificacion", Base64.encodeToString(identificacion.getBytes(),
					Base64.DEFAULT)));
			nameValuePairs.add(new BasicNameValuePair("token", Base64.encodeToString(token.getBytes(), Base64.DEFAULT)));
			nameValuePairs.add(new BasicNameValuePair("codificado", "true"));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response;

			response = client.execute(post);
			Log.i(TAG, "recibimos response " + response);
			String line = null;
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			builder = new StringBuilder();
			while ((line = rd.readLine()) != null) {
				builder.append(line);
			}
			Log.i(TAG, "respuesta " + builder);
			JSONObject json = new JSONObject(builder.toString());
			respuesta = json.getString("respuesta");
			if ("OK".equals(respuesta)) {
				if ("crear".equals(accion)) {
					// For crear, the server sends the new id Base64-encoded, and it is decoded
					// here before being returned.
					String crea_id_carrera_string = new String(Base64.decode(json.getString("idcarrera"),
							Base64.DEFAULT));
					respuesta = crea_id_carrera_string;
				} else {
					respuesta = "0";
				}

			} else {
				Log.e(TAG, "error en la respuesta " + builder.toString());
			}
		} catch (Exception e) {
			Log.e(TAG, "excepcion en la respuesta ", e);
			try {
				respuesta = "-2";
			} catch (Exception e1) {
				respuesta = "-2";
			}
		} finally {
			client.getConnectionManager().shutdown();
		}
		return respuesta;
	}

	/**
	 * Obtenemos el usuario.
	 */
	public String fetchUser(String identificacion, String token) {
		Log.d(TAG, "obtenerUsuario(" + identificacion + "," + "***" + ")");
		// Returns the whole raw JSON body when respuesta is OK, so the caller can read the user
		// fields itself; any other answer, or any exception, gives -2.
		String respuesta;
		StringBuilder builder = null;
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost("https://api.example//obtenerUsuario.php");
		try {
			// Add your data
			List nameValuePairs = new ArrayList(2);
			nameValuePairs.add(new BasicNameValuePair("identificacion", Base64.encodeToString(identificacion.getBytes(),
					Base64.DEFAULT)));
			nameValuePairs.add(new BasicNameValuePair("token", Base64.encodeToString(token.getBytes(), Base64.DEFAULT)));
			nameValuePairs.add(new BasicNameValuePair("codificado", "true"));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response;

			response = client.execute(post);
			Log.i(TAG, "recibimos response " + response);
			String line = null;
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			builder = new StringBuilder();
			while ((line = rd.readLine()) != null) {
				builder.append(line);
			}
			Log.i(TAG, "respuesta " + builder);
			JSONObject json = new JSONObject(builder.toString());
			respuesta = json.getString("respuesta");
			if ("OK".equals(respuesta)) {
				return builder.toString();
			} else {
				Log.e(TAG, "error en la respuesta obtenerusuario" + builder.toString());
				return "-2";
			}
		} catch (Exception e) {
			Log.e(TAG, "excepcion en la respuesta obtenerusuario", e);
			try {
				return "-2";
			} catch (Exception e1) {
				return "-2";
			}
		} finally {
			// finally runs after the return value is chosen, so the client is shut down on every
			// path, including the returns above.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Enviamos la posicion actual.
	 */
	public String sendPosition(String currentVisible, String currentVisibleCompis, String currentAlarm, Location location,
			Location lastLocation, String country, String city, String identification, String token) {
		Log.d(TAG, "enviarPosicion(" + currentVisible + "," + currentVisibleCompis + "," + currentAlarm + "," + location + ","
				+ country + "," + city + "," + identification + ", " + "***" + ")");
		// Created before the try, so a request that fails before any body is read returns an empty
		// string, not null.
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost("https://api.example//setPosicion.php");
		try {
			// Add your data
			List params = buildPositionParams(currentVisible, currentVisibleCompis, currentAlarm, location, lastLocation,
					country, city, identification, token);
			post.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response;
			String line = null;
			response = client.execute(post);
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			while ((line = rd.readLine()) != null) {
				builder.append(line);
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, "error obteniendo info", e);
		} catch (Exception e) {
			Log.e(TAG, "error obteniendo info", e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		// The body is returned as-is, unparsed, for the caller to interpret.
		return builder.toString();
	}

	/**
	 * Comprueba si hay conectividad
	 */
	public boolean isNetworkAvailable() {
		// A network that is still connecting counts as available; with no active network the
		// method returns false.
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}
}
