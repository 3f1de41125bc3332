/*
 * Holds one place record in public boxed fields, so any value may be null; the full constructor
 * sets all six at once, while the empty one leaves every field null for later assignment.
 */
package com.syrelio.localize.data;

public class Place {
	public Integer id;
	public Integer type;
	public Double latitude;
	public Double longitude;
	public Integer visible;
	public Long taxiId;

	public Place() {
	};

	public Place(Integer id, Integer type, Double latitude, Double longitude,
			Integer visible, Long taxiId) {
		super();
		this.id = id;
		this.type = type;
		this.latitude = latitude;
		this.longitude = longitude;
		this.visible = visible;
		this.taxiId = taxiId;
	}

	public Integer getType() {
		return type;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public Integer getVisible() {
		return visible;
	}

}
