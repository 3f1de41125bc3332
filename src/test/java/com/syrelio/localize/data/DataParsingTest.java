package com.syrelio.localize.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

@RunWith(RobolectricTestRunner.class)
public class DataParsingTest {

	@SuppressWarnings("unchecked")
	private static <T> T throughParcel(Parcelable value) {
		Parcel parcel = Parcel.obtain();
		value.writeToParcel(parcel, 0);
		// Without rewinding to 0, the creator would start reading after the written data.
		parcel.setDataPosition(0);
		try {
			// CREATOR is static, so get takes null as its receiver.
			return (T) ((Parcelable.Creator<?>) value.getClass().getField("CREATOR").get(null)).createFromParcel(parcel);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		} finally {
			// Recycling in finally returns the parcel to the pool even when the reflective lookup
			// throws.
			parcel.recycle();
		}
	}

	@Test
	public void infoTaxiFromServerJsonAndBackThroughParcel() throws JSONException {
		InfoTaxi taxi = new InfoTaxi("{\"accion\":\"carrera_aceptada\",\"id_carrera\":\"7\",\"id_taxista\":\"1\","
				+ "\"lat_taxista\":\"40.42\",\"lng_taxista\":\"-3.70\",\"dir_taxista\":\"Gran Vía, 28\","
				+ "\"foto_taxista\":\"public://c.png\",\"nombre_taxista\":\"Antonio\",\"puntuacion_taxista\":\"4.5\"}");
		InfoTaxi copy = throughParcel(taxi);
		assertEquals(Long.valueOf(7), copy.getCarreraId());
		assertEquals(Long.valueOf(1), copy.getTaxiId());
		assertEquals(40.42, copy.getLat(), 1e-9);
		assertEquals(-3.70, copy.getLng(), 1e-9);
		assertEquals("Gran Vía, 28", copy.getDriverAddress());
		assertEquals("Antonio", copy.getName());
		assertEquals(4.5, copy.getRating(), 1e-9);

		// For bad input, an id that is no number is expected as -1, a bad latitude as 0.0, a
		// missing driver address as "" and a missing name as null.
		InfoTaxi bad = new InfoTaxi("{\"id_carrera\":\"x\",\"id_taxista\":\"1\",\"lat_taxista\":\"?\",\"lng_taxista\":\"1\"}");
		assertEquals(Long.valueOf(-1), bad.getCarreraId());
		assertEquals(0.0, bad.getLat(), 0);
		assertEquals("", bad.getDriverAddress());
		assertNull(bad.getName());
	}

	@Test
	public void infoCarreraFromServerJsonAndBackThroughParcel() throws JSONException {
		InfoCarrera carrera = new InfoCarrera("{\"accion\":\"finalizar_carrera\",\"id_carrera\":\"7\",\"id_ciudadano\":\"3\","
				+ "\"precio\":\"12.5\",\"dir_taxista\":\"Sol\",\"foto_taxista\":\"public://c.png\",\"nombre_taxista\":\"Antonio\"}");
		InfoCarrera copy = throughParcel(carrera);
		assertEquals(Long.valueOf(7), copy.getCarreraId());
		assertEquals("Antonio", copy.getDriverName());
		assertEquals("public://c.png", copy.getDriverPhoto());
		// Besides the field checks, the copy must also equal the original under equals.
		assertEquals(carrera, copy);
		// A ride id that is no number again becomes -1.
		assertEquals(Long.valueOf(-1), new InfoCarrera("{\"id_carrera\":\"?\",\"id_ciudadano\":\"3\",\"precio\":\"x\"}").getCarreraId());
	}

	@Test
	public void datosUsuarioFromServerJsonAndBackThroughParcel() throws JSONException {
		DatosUsuario user = new DatosUsuario("{\"name\":\"usuario1\",\"nombre\":\"Lucía\",\"apellido1\":\"Martín\","
				+ "\"apellido2\":\"Sánchez\",\"mail\":\"u@e.com\",\"telefono\":\"600\",\"ciudad\":\"Madrid\",\"pais\":\"España\","
				+ "\"foto\":\"public://u.png\",\"puntuacion\":\"mala\",\"fechafinlicencia\":\"2099-12-31\"}");
		// A rating that is no number reads as 0.0, both before and after the parcel.
		assertEquals(0.0, user.getRating(), 0);
		DatosUsuario copy = throughParcel(user);
		assertEquals("usuario1", copy.getUsername());
		assertEquals("Lucía", copy.getFirstName());
		assertEquals("Sánchez", copy.getLastName2());
		assertEquals("Madrid", copy.getCity());
		assertEquals("public://u.png", copy.getPhoto());
		assertEquals(0.0, copy.getRating(), 0);
	}

	@Test
	public void directionsParserReadsPointsAndLegDuration() throws Exception {
		// one step from (40.0,-3.0) to (40.01,-3.0), its polyline encoding those two points
		String xml = "<DirectionsResponse><route><leg><step><start_location><lat>40.0</lat><lng>-3.0</lng></start_location>"
				+ "<end_location><lat>40.01</lat><lng>-3.0</lng></end_location><polyline><points>_ocsF~|hQo}@?</points></polyline>"
				+ "<duration><value>60</value></duration></step><duration><value>150</value></duration></leg>"
				+ "<copyrights>Datos de mapa</copyrights></route></DirectionsResponse>";
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		DirectionsParser parser = new DirectionsParser();
		// parseSteps returns a raw list, so elements are cast to LatLng where their fields are
		// read.
		ArrayList points = parser.parseSteps(doc);
		// The one step yields four points: the first two at the start location, the third at the
		// end latitude and the last at the end location.
		assertEquals(4, points.size());
		assertEquals(new LatLng(40.0, -3.0), points.get(0));
		assertEquals(new LatLng(40.0, -3.0), points.get(1));
		assertEquals(40.01, ((LatLng) points.get(2)).latitude, 1e-9);
		assertEquals(new LatLng(40.01, -3.0), points.get(3));
		// The duration comes from the leg (150), not from its single step (60).
		assertEquals(150, parser.parseDuration(doc));
		assertEquals("Datos de mapa", parser.parseCopyrights(doc));
	}

	private static Location fix(String provider, long time, float accuracy) {
		Location location = new Location(provider);
		location.setTime(time);
		location.setAccuracy(accuracy);
		return location;
	}

	@Test
	public void betterLocationByTimeThenAccuracy() {
		LocationTracker tracker = newTracker();
		Location old = fix("gps", 1_000_000L, 20);
		// Any fix beats having none.
		assertTrue(tracker.isBetterLocation(old, null));
		// A fix 180 s newer wins even with accuracy 900 against 20.
		assertTrue(tracker.isBetterLocation(fix("network", 1_000_000L + 180_000L, 900), old));
		// A fix 180 s older loses even at accuracy 1.
		assertFalse(tracker.isBetterLocation(fix("gps", 1_000_000L - 180_000L, 1), old));
		// A fix slightly older but more accurate (5 against 20) wins.
		assertTrue(tracker.isBetterLocation(fix("network", 1_000_000L - 1_000L, 5), old));
		// A fix slightly newer and 80 less accurate from the same provider wins.
		assertTrue(tracker.isBetterLocation(fix("gps", 1_000_000L + 1_000L, 100), old));
		// The same fix from another provider loses.
		assertFalse(tracker.isBetterLocation(fix("network", 1_000_000L + 1_000L, 100), old));
		// A fix slightly newer but 380 less accurate loses, even from the same provider.
		assertFalse(tracker.isBetterLocation(fix("gps", 1_000_000L + 1_000L, 400), old));
	}

	private static LocationTracker newTracker() {
		try {
			// Calls the declared no-argument constructor, made accessible, so each test gets a
			// fresh tracker instead of going through getInstance.
			java.lang.reflect.Constructor<LocationTracker> constructor = LocationTracker.class.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
