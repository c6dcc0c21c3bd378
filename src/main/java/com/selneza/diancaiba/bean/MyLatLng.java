/*
 * Serializable pair of double coordinates, lng and lat, both 0.0 on a new instance.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;

public class MyLatLng implements Serializable {
	private static final long serialVersionUID = 1L;

	private double lng;
	private double lat;

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}
}
