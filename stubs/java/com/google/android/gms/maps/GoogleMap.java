// Stand-in for Google Maps' GoogleMap: draws nothing, but keeps the camera, markers, polylines
// and my-location flag it is given so the app's code runs and tests can look at them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private CameraPosition cameraPosition = new CameraPosition.Builder()
			.target(new LatLng(0, 0)).zoom(2).bearing(0).build();
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private boolean myLocationEnabled;
	private OnCameraChangeListener cameraChangeListener;

	GoogleMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	/**
	 * Sets the camera, then tells the camera listener if the camera moved.
	 */
	public void moveCamera(CameraUpdate update) {
		CameraPosition old = cameraPosition;
		cameraPosition = update.position;
		boolean moved = !old.target.equals(cameraPosition.target) || old.zoom != cameraPosition.zoom
				|| old.bearing != cameraPosition.bearing;
		if (moved && cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(cameraPosition);
		}
	}

	/**
	 * Removes the markers and polylines; the camera stays where it is.
	 */
	public void clear() {
		markers.clear();
		polylines.clear();
	}

	public Marker addMarker(MarkerOptions options) {
		markers.add(options);
		return new Marker(options);
	}

	public Polyline addPolyline(PolylineOptions options) {
		polylines.add(options);
		return new Polyline(options);
	}

	/**
	 * Stand-in only (not in the real API): the options of the markers on the map.
	 */
	public List<MarkerOptions> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	/**
	 * Stand-in only (not in the real API): the options of the polylines on the map.
	 */
	public List<PolylineOptions> getPolylines() {
		return Collections.unmodifiableList(polylines);
	}
}
