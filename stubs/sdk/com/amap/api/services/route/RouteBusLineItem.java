// Stands in for the AMap route search SDK; not the vendor's code.
package com.amap.api.services.route;

public class RouteBusLineItem {
	private final String busLineName;

	RouteBusLineItem(String busLineName) {
		this.busLineName = busLineName;
	}

	public String getBusLineName() {
		return busLineName;
	}
}
