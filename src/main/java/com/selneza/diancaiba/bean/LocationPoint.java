/*
 * Holds a latitude, a longitude and a city name. The constructor sets all three and no setters
 * exist, so a point never changes after construction. The arguments come in the order latitude,
 * longitude, then city.
 */
package com.selneza.diancaiba.bean;

public class LocationPoint {
	private String cityName;

	public String getCityName() {
		return cityName;
	}

	private double geoLat;

	public double getGeoLat() {
		return geoLat;
	}

	public double getGeoLng() {
		return geoLng;
	}

	private double geoLng;

	public LocationPoint(double geoLat, double geoLng, String cityName) {
		super();
		this.cityName = cityName;
		this.geoLat = geoLat;
		this.geoLng = geoLng;
	}

}
