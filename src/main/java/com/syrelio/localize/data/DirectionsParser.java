package com.syrelio.localize.data;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DirectionsParser {

	/**
	 * Written by each parseCopyrights call, so it holds the text from the last reply that had one,
	 * shared by all instances.
	 */
	public static String copyrights="";
	
	/**
	 * Scans direct children only and returns the first match, or -1 when none matches;
	 * NodeList.item then returns null for -1, so a missing element surfaces as an exception in the
	 * caller.
	 */
	private int findChildIndex(NodeList items, String name) {

		try {

			int index = -1;

			for (int i = 0; i < items.getLength(); i++) {
				if (items.item(i).getNodeName().equals(name)) {
					index = i;
					break;
				}
			}

			return index;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;

	}

	/***
	 * Método para decodificar un polyline de Google
	 * 
	 * @param encoded
	 *            String polyline devuelto por Google
	 * @return Array con los LatLng
	 */
	private ArrayList decodePolyline(String encoded) {

		try {
			ArrayList result = new ArrayList();

			// Each coordinate is a delta from the previous point, sent as 5-bit chunks plus 0x3F,
			// where a chunk of 0x20 or more means another follows; an odd value is negative. For
			// 'A', b = 65 - 63 = 2, even, so the delta is 2 >> 1 = 1; for '@', b = 1, odd, so the
			// delta is ~0 = -1.
			int index = 0, len = encoded.length();
			int lat = 0, lng = 0;

			while (index < len) {
				int b, shift = 0;
				int result2 = 0;
				do {
					b = encoded.charAt(index++) - 0x3F;
					result2 |= (b & 0x1F) << shift;
					shift += 5;
				} while (b >= 0x20);
				int dlat = (((result2 & 0x01) != 0) ? ~(result2 >> 1)
						: (result2 >> 1));
				lat += dlat;

				shift = 0;
				result2 = 0;
				do {
					b = encoded.charAt(index++) - 0x3F;
					result2 |= (b & 0x1F) << shift;
					shift += 5;
				} while (b >= 0x20);
				int dlng = (((result2 & 0x01) != 0) ? ~(result2 >> 1)
						: (result2 >> 1));
				lng += dlng;

				// Running totals are in units of 1e-5 degrees, so 123456 becomes 1.23456.
				result.add(new LatLng((double) lat / 1E5, (double) lng / 1E5));
			}

			return result;

		} catch (Exception e) {
			e.printStackTrace();
		}

		// A string that ends mid-chunk makes charAt throw, and the caller then gets an empty list
		// instead of the points decoded so far.
		return new ArrayList();

	}

	public int parseDuration(Document document) {

		try {
			// Buscamos el elemento "duration"
			int n = document
					.getElementsByTagName("duration").getLength() - 1;
			// Takes the last duration element in document order; with none, n is -1, item returns
			// null and the code below throws, so the method returns 0.
			Node duration = document.getElementsByTagName("duration").item(n);

			// Obtenemos el elemento "duration"
			NodeList durationList = duration.getChildNodes();
			Node durationValue = durationList.item(findChildIndex(durationList,
					"value"));

			Log.i("DurationValue", durationValue.getTextContent());

			// Non-integer text makes parseInt throw, which also yields 0.
			int durationMinutes = Integer.parseInt(durationValue
					.getTextContent());

			return durationMinutes;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Método para hacer la petición al servidor
	 */
	public Document fetchDocument(LatLng from, LatLng to, String option) {
		// Origin and destination are sent as latitude,longitude pairs, and option is appended as
		// the mode parameter as given.
		String url ="http://maps.googleapis.com/maps/api/directions/xml?"
								+ "origin=" + from.latitude + "," + from.longitude
								+ "&destination=" + to.latitude + "," + to.longitude
								+ "&sensor=false&units=metric&mode=" + option;
					
   // Stays null if the request or the XML parse throws, and that null is returned.
   Document doc = null;
   HttpClient httpClient = new DefaultHttpClient();
   try {

   HttpContext localContext = new BasicHttpContext();
   HttpPost httpPost = new HttpPost(url);
   Log.i("RutaMapa","url "+ url);
   HttpResponse response = httpClient.execute(httpPost, localContext);
   InputStream in = response.getEntity().getContent();
   DocumentBuilder builder = DocumentBuilderFactory.newInstance()
                 .newDocumentBuilder();
    doc = builder.parse(in);
   
   Log.i("RutaMapa","doc "+ doc);
   
   parseCopyrights(doc);

   } catch (Exception e) {
  e.printStackTrace();
   } finally {
   // Runs on success and failure, releasing the connection of this single-use client.
   httpClient.getConnectionManager().shutdown();
   }
   return doc;
	}
		
	//get copyrights
	public String parseCopyrights(Document document){
		String rutaCopyrights="";
		try{
			Node node1=document.getElementsByTagName("copyrights").item(0);
			Log.i("CopyRights",node1.getTextContent());
			copyrights=node1.getTextContent();
			rutaCopyrights=node1.getTextContent();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return rutaCopyrights;
	}
	/***
	 * Método para parsear el XML y obtener los pasos que devuelve
	 * directions
	 * 
	 * @param document
	 *            Document XML devuelto al hacer la petición a directions
	 * @return ArrayList con los puntos de los pasos
	 */
	public ArrayList parseSteps(Document document) {

		try {
			ArrayList lstSteps = new ArrayList();

			NodeList nlSteps = document.getElementsByTagName("step");

			if (nlSteps.getLength() > 0) {
				for (int i = 0; i < nlSteps.getLength(); i++) {
					// Each step needs start_location, polyline/points and end_location children
					// with lat and lng. The list gets the start point, then every decoded polyline
					// point, then the end point, all flattened into one list; any missing element
					// throws and discards all steps parsed so far.
					Node nodeStep = nlSteps.item(i);
					NodeList nlStepDetails = nodeStep.getChildNodes();

					// Obtenemos el elemento "start_location"
					Node nodeStartLocation = nlStepDetails.item(findChildIndex(
							nlStepDetails, "start_location"));
					NodeList nlStartLocationDetails = nodeStartLocation
							.getChildNodes();

					// Obtenemos la latitud
					Node nodeLatStart = nlStartLocationDetails
							.item(findChildIndex(nlStartLocationDetails, "lat"));
					double lat_start = Double.parseDouble(nodeLatStart
							.getTextContent());

					// Obtenemos la longitud
					Node nodeLngStart = nlStartLocationDetails
							.item(findChildIndex(nlStartLocationDetails, "lng"));
					double lng_start = Double.parseDouble(nodeLngStart
							.getTextContent());

					lstSteps.add(new LatLng(lat_start, lng_start));

					// Obtenemos el polyline
					Node polyline = nlStepDetails.item(findChildIndex(
							nlStepDetails, "polyline"));
					NodeList nlPolylineDetails = polyline.getChildNodes();

					Node nodePoints = nlPolylineDetails.item(findChildIndex(
							nlPolylineDetails, "points"));

					ArrayList arrPolyline = decodePolyline(nodePoints
							.getTextContent());
					for (int j = 0; j < arrPolyline.size(); j++) {
						lstSteps.add(new LatLng(
								((LatLng) arrPolyline.get(j)).latitude,
								((LatLng) arrPolyline.get(j)).longitude));
					}

					// Obtenemos el elemento "end_location"
					Node nodeEndLocation = nlStepDetails.item(findChildIndex(
							nlStepDetails, "end_location"));
					NodeList nlEndLocationDetails = nodeEndLocation
							.getChildNodes();

					// Obtenemos la latitud
					Node nodeEndStart = nlEndLocationDetails
							.item(findChildIndex(nlEndLocationDetails, "lat"));
					double lat_end = Double.parseDouble(nodeEndStart
							.getTextContent());

					// Obtenemos la longitud
					Node nodeEndLng = nlEndLocationDetails
							.item(findChildIndex(nlEndLocationDetails, "lng"));
					double lng_end = Double.parseDouble(nodeEndLng
							.getTextContent());

					lstSteps.add(new LatLng(lat_end, lng_end));
				}
			}

			return lstSteps;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return new ArrayList();
	}
}
