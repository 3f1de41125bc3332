package com.syrelio.localize.data;

public class Place {
	public Integer id;
	public Integer count;
	public Double latitude;
	public Double longitude;
	public Integer rank;
	public Long timestamp;

	public Place() {
	};

	public Place(Integer id, Integer count, Double latitude, Double longitude,
			Integer rank, Long timestamp) {
		super();
		this.id = id;
		this.count = count;
		this.latitude = latitude;
		this.longitude = longitude;
		this.rank = rank;
		this.timestamp = timestamp;
	}

	public Integer getCount() {
		return count;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public Integer getRank() {
		return rank;
	}

}
