// Stands in for the AMap route search SDK; not the vendor's code.
package com.amap.api.services.route;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;

// Answers one path a mode, from the straight-line distance between the two points (rCode 0), on the main thread.
public class RouteSearch {
	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}

		float distance() {
			float[] d = new float[1];
			Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), d);
			return d[0];
		}
	}

	public static class BusRouteQuery {
		private final FromAndTo fromAndTo;

		public BusRouteQuery(FromAndTo fromAndTo) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class DriveRouteQuery {
		private final FromAndTo fromAndTo;

		public DriveRouteQuery(FromAndTo fromAndTo) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class WalkRouteQuery {
		private final FromAndTo fromAndTo;

		public WalkRouteQuery(FromAndTo fromAndTo) {
			this.fromAndTo = fromAndTo;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateBusRouteAsyn(BusRouteQuery query) {
		float d = query.fromAndTo.distance();
		// No route service is asked; duration is distance divided by 5 (divided by 10 for driving,
		// 1.2 for walking), so 1000 m gives 200. The real AMap service plans routes online.
		BusPath p = new BusPath(d, (long) (d / 5), Collections.singletonList(new BusStep(new RouteBusLineItem("公交"))), 0);
		handler.post(() -> listener.onBusRouteSearched(new BusRouteResult(Collections.singletonList(p)), 0));
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		float d = query.fromAndTo.distance();
		DrivePath p = new DrivePath(d, (long) (d / 10), Collections.singletonList(new DriveStep("")));
		handler.post(() -> listener.onDriveRouteSearched(new DriveRouteResult(Collections.singletonList(p)), 0));
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		float d = query.fromAndTo.distance();
		WalkPath p = new WalkPath(d, (long) (d / 1.2), Collections.singletonList(new WalkStep("")));
		handler.post(() -> listener.onWalkRouteSearched(new WalkRouteResult(Collections.singletonList(p)), 0));
	}
}
