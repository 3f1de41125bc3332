/*
 * Stand-in for the geography of the app's remote hosts: the reverse geocoder's lookup
 * (nominatim.openstreetmap.org/reverse, nearest entry of stubs/data/lugares.csv) and the route
 * service (maps.googleapis.com/maps/api/directions/xml, a straight line cut in steps, with
 * Google's encoded polylines and durations at a city driving speed). Used by StubServer.
 */
package com.syrelio.localize.stubs;

import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Geo {

	/** City driving speed, 30 km/h in metres per second. */
	static final double CITY_SPEED = 30 / 3.6;

	/** Steps a route is cut into. */
	static final int STEPS = 3;

	private Geo() {
	}

	/** Haversine distance in metres. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** The place (lat, lon, road, house_number, city, country) nearest to lat/lng. */
	static Map<String, String> nearest(List<Map<String, String>> places, double lat, double lng) {
		Map<String, String> best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Map<String, String> place : places) {
			double d = distance(lat, lng, Double.parseDouble(place.get("lat")), Double.parseDouble(place.get("lon")));
			if (d < bestDistance) {
				best = place;
				bestDistance = d;
			}
		}
		return best;
	}

	/** A place as the app writes an address: "road, number". */
	static String address(Map<String, String> place) {
		return place.get("road") + ", " + place.get("house_number");
	}

	/** Google's encoded polyline of the points, each {lat, lng}. */
	static String encodePolyline(double[][] points) {
		StringBuilder out = new StringBuilder();
		long lastLat = 0;
		long lastLng = 0;
		for (double[] point : points) {
			long lat = Math.round(point[0] * 1e5);
			long lng = Math.round(point[1] * 1e5);
			encodeValue(lat - lastLat, out);
			encodeValue(lng - lastLng, out);
			lastLat = lat;
			lastLng = lng;
		}
		return out.toString();
	}

	private static void encodeValue(long delta, StringBuilder out) {
		long value = delta < 0 ? ~(delta << 1) : delta << 1;
		while (value >= 0x20) {
			out.append((char) ((0x20 | (value & 0x1f)) + 63));
			value >>= 5;
		}
		out.append((char) (value + 63));
	}

	/** The directions XML for a driving route along the straight line from origin to destination. */
	static String directionsXml(double fromLat, double fromLng, double toLat, double toLng) {
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse>\n <status>OK</status>\n");
		xml.append(" <route>\n  <summary/>\n  <leg>\n");
		long totalSeconds = 0;
		long totalMetres = 0;
		for (int i = 0; i < STEPS; i++) {
			double[] start = between(fromLat, fromLng, toLat, toLng, (double) i / STEPS);
			double[] middle = between(fromLat, fromLng, toLat, toLng, (i + 0.5) / STEPS);
			double[] end = between(fromLat, fromLng, toLat, toLng, (double) (i + 1) / STEPS);
			double metres = distance(start[0], start[1], end[0], end[1]);
			long seconds = Math.round(metres / CITY_SPEED);
			totalSeconds += seconds;
			totalMetres += Math.round(metres);
			xml.append("   <step>\n");
			xml.append("    <start_location>").append(latLng(start)).append("</start_location>\n");
			xml.append("    <end_location>").append(latLng(end)).append("</end_location>\n");
			xml.append("    <polyline><points>").append(encodePolyline(new double[][] { start, middle, end }))
					.append("</points></polyline>\n");
			xml.append("    ").append(duration(seconds)).append("\n    ").append(distanceXml(Math.round(metres)))
					.append("\n   </step>\n");
		}
		xml.append("   ").append(duration(totalSeconds)).append("\n   ").append(distanceXml(totalMetres)).append("\n");
		xml.append("  </leg>\n  <copyrights>Map data: stub route service</copyrights>\n </route>\n</DirectionsResponse>\n");
		return xml.toString();
	}

	private static double[] between(double fromLat, double fromLng, double toLat, double toLng, double f) {
		return new double[] { fromLat + (toLat - fromLat) * f, fromLng + (toLng - fromLng) * f };
	}

	private static String latLng(double[] point) {
		return String.format(Locale.US, "<lat>%.7f</lat><lng>%.7f</lng>", point[0], point[1]);
	}

	private static String duration(long seconds) {
		return "<duration><value>" + seconds + "</value><text>" + Math.max(1, Math.round(seconds / 60.0))
				+ " min</text></duration>";
	}

	private static String distanceXml(long metres) {
		String text = metres < 1000 ? metres + " m" : String.format(Locale.US, "%.1f km", metres / 1000.0);
		return "<distance><value>" + metres + "</value><text>" + text + "</text></distance>";
	}
}
