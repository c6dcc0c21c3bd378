// Stands in for the AMap location SDK (a device); not the vendor's code.
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

// Delivers the one fix given by setFix (once per request, on the main thread); none when no fix is set.
public class LocationManagerProxy {
	private static AMapLocation fix;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	// city as AMap names it, with its 市 (e.g. "上海市")
	public static void setFix(double lat, double lng, String province, String city, String district, String address,
			String cityCode) {
		AMapLocation l = new AMapLocation(province, city, district);
		l.setLatitude(lat);
		l.setLongitude(lng);
		Bundle extras = new Bundle();
		extras.putString("desc", address);
		extras.putString("citycode", cityCode);
		l.setExtras(extras);
		fix = l;
	}

	public static void clearFix() {
		fix = null;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		listeners.add(listener);
		AMapLocation f = fix;
		if (f != null) {
			handler.post(() -> {
				if (listeners.contains(listener)) {
					listener.onLocationChanged(new AMapLocation(f));
				}
			});
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destory() {
		listeners.clear();
		handler.removeCallbacksAndMessages(null);
	}
}
