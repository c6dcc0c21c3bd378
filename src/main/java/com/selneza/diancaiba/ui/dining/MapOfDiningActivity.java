/*
 * Reads a name, an address, start and end coordinates and a route type from the Intent, then runs
 * an asynchronous route search for the checked mode and lists the paths. Checking a radio button
 * fires onCheckedChanged, which shows the loading dialog and starts one search. Each result
 * callback hides the dialog through found, then either fills the list with a RouteAdapter or
 * clears it and shows a toast.
 */
package com.selneza.diancaiba.ui.dining;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.RouteAdapter;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.ToastUtils;

import java.util.List;

/**
 * 到餐厅的路线: bus, drive or walk ("type" 0, 1, 2 picks the first)
 */
public class MapOfDiningActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener, RadioGroup.OnCheckedChangeListener {

	private ListView listView;
	private RouteSearch routeSearch;
	private RouteSearch.FromAndTo fromAndTo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dining_map_route_page);
		Intent in = getIntent();
		((TextView) findViewById(R.id.tv_name)).setText(in.getStringExtra("name"));
		((TextView) findViewById(R.id.tv_addr)).setText(in.getStringExtra("addr"));
		listView = (ListView) findViewById(R.id.lv_route);
		// Start and end stay fixed for the life of the screen, so every mode switch reuses the
		// same FromAndTo.
		fromAndTo = new RouteSearch.FromAndTo(point(in, "start"), point(in, "end"));
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		RadioGroup rg = (RadioGroup) findViewById(R.id.rg_route);
		// The listener is set before the default button is checked, so that check also triggers
		// the first search. "type" is parsed as a child index, and a missing or non-numeric value
		// throws.
		rg.setOnCheckedChangeListener(this);
		((RadioButton) rg.getChildAt(Integer.parseInt(in.getStringExtra("type")))).setChecked(true);
	}

	/**
	 * Builds a point from the prefix plus "Lat" and "Lng" extras parsed as decimals; for example,
	 * "start" reads startLat and startLng, and null or non-numeric text throws.
	 */
	private static LatLonPoint point(Intent in, String s) {
		return new LatLonPoint(Double.parseDouble(in.getStringExtra(s + "Lat")), Double.parseDouble(in.getStringExtra(s + "Lng")));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		showLoadingDialog();
		if (checkedId == R.id.rb_bus) {
			routeSearch.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(fromAndTo));
		} else if (checkedId == R.id.rb_drive) {
			routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo));
		} else {
			// Any other checked id, including the walk button, falls through to a walk search.
			routeSearch.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(fromAndTo));
		}
	}

	private boolean found(int rCode, List<?> paths) {
		hideLoadingDialog();
		// Only rCode 0 counts as success, and a null or empty path list counts as no route.
		if (rCode == 0 && paths != null && !paths.isEmpty()) {
			return true;
		}
		listView.setAdapter(null);
		ToastUtils.showToast(getApplicationContext(), "没有搜索到相关路线!");
		return false;
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		// A null result becomes null paths, so found handles it the same way as an empty search.
		List<BusPath> paths = result == null ? null : result.getPaths();
		if (found(rCode, paths)) {
			listView.setAdapter(new RouteAdapter(this, paths, 0));
		}
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		List<DrivePath> paths = result == null ? null : result.getPaths();
		if (found(rCode, paths)) {
			// Each callback passes its own mode number to RouteAdapter: 0 for bus, 1 for drive and
			// 2 for walk.
			listView.setAdapter(new RouteAdapter(this, paths, 1, ""));
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		List<WalkPath> paths = result == null ? null : result.getPaths();
		if (found(rCode, paths)) {
			listView.setAdapter(new RouteAdapter(this, paths, 2, "", ""));
		}
	}
}
