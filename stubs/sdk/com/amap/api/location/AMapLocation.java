// Stands in for the AMap location SDK (a device); not the vendor's code.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String province;
	private String city;
	private String district;

	AMapLocation(String province, String city, String district) {
		super("lbs");
		this.province = province;
		this.city = city;
		this.district = district;
	}

	AMapLocation(AMapLocation l) {
		super(l);
		province = l.province;
		city = l.city;
		district = l.district;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	/**
	 * Always null in this stub, unlike AMap, which returns the fix's area code.
	 */
	public String getAdCode() {
		return null;
	}
}
