// Stands in for the AMap route search SDK; not the vendor's code.
package com.amap.api.services.route;

public class WalkStep {
	private final String road;

	WalkStep(String road) {
		this.road = road;
	}

	public String getRoad() {
		return road;
	}
}
