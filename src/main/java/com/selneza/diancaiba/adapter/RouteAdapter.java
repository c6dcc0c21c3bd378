/*
 * Lists AMap route search results as rows with a title, duration and distance, for bus (type 0),
 * driving (type 1) or walking (type 2) routes. Each constructor stores one path list together with
 * the type, and the extra String parameters only pick the overload. getCount and getView both
 * branch on type to choose the list. getView reuses recycled rows through a ViewHolder stored as
 * the view's tag.
 */
package com.selneza.diancaiba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.selneza.diancaiba.R;

import java.util.ArrayList;
import java.util.List;

public class RouteAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Picks the active list; only the list passed to the constructor is set, and the other two
	 * stay null.
	 */
	private int type = 0;
	private List<BusPath> transitlist;
	private List<DrivePath> drivinglist;
	private List<WalkPath> walkinglist;
	private List<String> lineList = new ArrayList<String>();

	public RouteAdapter(Context context, List<BusPath> list, int type) {
		mInflater = LayoutInflater.from(context);
		this.transitlist = list;
		this.type = type;
	}

	/**
	 * The String parameter only separates this overload from the bus one; it is not stored.
	 */
	public RouteAdapter(Context context, List<DrivePath> list, int type,
			String s) {
		mInflater = LayoutInflater.from(context);
		this.drivinglist = list;
		this.type = type;
	}

	public RouteAdapter(Context context, List<WalkPath> list, int type,
			String s, String ss) {
		mInflater = LayoutInflater.from(context);
		this.walkinglist = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return type == 0 ? transitlist.size()
				: (type == 1 ? drivinglist.size() : walkinglist.size());
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Recycled rows keep their holder as the tag, so inflation and view lookups happen once
		// per row view.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.wang_map_route_list_item,
					null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_w);
			holder.tvLong = (TextView) convertView
					.findViewById(R.id.tv_firstweight);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_firstprice);
			holder.tvWalkLong = (TextView) convertView
					.findViewById(R.id.tv_third);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		long time = 0;
		if (type == 0) {
			BusPath addr = transitlist.get(position);
			String str1 = "";
			for (int i = 0; i < addr.getSteps().size(); i++) {
				BusStep b = addr.getSteps().get(i);
				if (b != null && !"".equals(b) && b.getBusLine() != null
						&& !"".equals(b.getBusLine())) {
					String sss = b.getBusLine().getBusLineName();
					if (sss.split("\\(").length > 0) {
						str1 += sss.split("\\(")[0] + "-";
					}
				}
			}
			float distance = addr.getDistance();
			time = addr.getDuration();

			holder.tvTitle.setText(str1.substring(0, str1.length() - 1));
			// The duration is divided by 60 twice to get hours. Example: 4500 gives 4500 / 60 =
			// 75, hours 75 / 60 = 1, minutes 75 % 60 = 15, shown as 1 hour 15 minutes; 1800 gives
			// 0 hours, so only 30 minutes.
			if (time / 60 / 60 == 0) {
				holder.tvTime.setText((time / 60 % 60) + "分钟");
			} else {
				holder.tvTime.setText((time / 60 / 60) + "小时" + time / 60 % 60
						+ "分钟");
			}

			// Divides the distance by 1000 and shows two decimals; 12500 gives "12.50".
			holder.tvLong.setText("  |  "
					+ String.format("%.2f", (float) (distance / 1000)) + "公里");
			// Only bus rows fill the walking-distance field, with the distance truncated to whole
			// metres.
			holder.tvWalkLong.setText("  |  步行" + (int) addr.getWalkDistance()
					+ "米");
			return convertView;
		} else if (type == 1) {
			DrivePath addr = drivinglist.get(position);
			List<DriveStep> dlist = addr.getSteps();
			List<String> strList = new ArrayList<String>();
			for (int i = 0; i < dlist.size(); i++) {
				// Skips empty road names; a null road is still added, because "".equals(null) is
				// false.
				if (!"".equals(dlist.get(i).getRoad())) {
					strList.add(dlist.get(i).getRoad());
				}
			}
			float distance = addr.getDistance();
			time = addr.getDuration();
			// The title names only the first two non-empty roads. With fewer than two, this branch
			// clears the title.
			if (strList.size() > 1) {
				holder.tvTitle.setText("途径  " + strList.get(0) + " 和 "
						+ strList.get(1));
			} else {
				holder.tvTitle.setText("");
			}
			if (time / 60 / 60 == 0) {
				holder.tvTime.setText((time / 60 % 60) + "分钟");
			} else {
				holder.tvTime.setText((time / 60 / 60) + "小时" + time / 60 % 60
						+ "分钟");
			}
			holder.tvLong.setText("  |  "
					+ String.format("%.2f", (float) (distance / 1000)) + "公里");
			return convertView;
		} else if (type == 2) {
			// Walking rows follow the same title, duration and distance rules as driving rows and
			// leave the walking-distance field untouched.
			WalkPath addr = walkinglist.get(position);
			List<WalkStep> dlist = addr.getSteps();
			List<String> strList = new ArrayList<String>();
			for (int i = 0; i < dlist.size(); i++) {
				if (!"".equals(dlist.get(i).getRoad())) {
					strList.add(dlist.get(i).getRoad());
				}
			}
			float distance = addr.getDistance();
			time = addr.getDuration();
			if (strList.size() > 1) {
				holder.tvTitle.setText("途径  " + strList.get(0) + " 和 "
						+ strList.get(1));
			} else {
				holder.tvTitle.setText("");
			}
			if (time / 60 / 60 == 0) {
				holder.tvTime.setText((time / 60 % 60) + "分钟");
			} else {
				holder.tvTime.setText((time / 60 / 60) + "小时" + time / 60 % 60
						+ "分钟");
			}
			holder.tvLong.setText("  |  "
					+ String.format("%.2f", (float) (distance / 1000)) + "公里");
			return convertView;
		}
		return convertView;
	}

	/**
	 * getView fills only tvTitle, tvLong, tvTime and tvWalkLong.
	 */
	public final class ViewHolder {
		public ImageView img;
		public TextView tvLong;
		public TextView tvTime;
		public TextView one;
		public TextView four;
		public TextView tvTitle;
		public TextView tvWalkLong;
	}

}
