// Stand-in for Google Maps' BitmapDescriptor: keeps the drawable resource the icon comes from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * Stand-in only (not in the real API): the drawable resource id.
	 */
	public int getResourceId() {
		return resourceId;
	}
}
