// Stands in for the AMap route search SDK; not the vendor's code.
package com.amap.api.services.route;

public class DriveStep {
	private final String road;

	DriveStep(String road) {
		this.road = road;
	}

	public String getRoad() {
		return road;
	}
}
