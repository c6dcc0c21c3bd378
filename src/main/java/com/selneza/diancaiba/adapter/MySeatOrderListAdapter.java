/*
 * Feeds a list view with the user's seat reservation orders, or with a single message row when
 * errorType is non-zero. getCount and getView both branch on errorType, so the caller picks the
 * mode at construction. setList swaps the backing list but does not call notifyDataSetChanged
 * itself. Each order row is filled from one SeatOrderDetail, turning its state code into a
 * coloured label and its people count and room flag into one text.
 */
package com.selneza.diancaiba.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.SeatOrderDetail;
import com.selneza.diancaiba.utils.AppTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MySeatOrderListAdapter extends BaseAdapter {
	private List<SeatOrderDetail> list;
	private Context context;
	private View[] view;
	private ImageLoader imageLoader;
	/**
	 * 0 means show orders; 1 shows the fetch-failed text; any other non-zero value shows the
	 * no-orders text.
	 */
	private int errorType = 0;
	private boolean isNetError;
	private boolean isNoData;

	public MySeatOrderListAdapter(Context context, int errorType,
			List<SeatOrderDetail> list) {
		this.context = context;
		this.list = list;
		this.errorType = errorType;
		this.imageLoader = ImageLoader.getInstance();
	}

	public void setList(List<SeatOrderDetail> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// In error mode there is exactly one row, the message, whatever the list holds; e.g.
		// errorType 1 with ten orders still yields a count of 1.
		return errorType != 0 ? 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view;
		if (errorType != 0) {
			view = LayoutInflater.from(context).inflate(
					R.layout.order_neterror_item, null);
			LinearLayout lyErr = (LinearLayout) view.findViewById(R.id.ly_err);
			TextView tvErr = (TextView) view.findViewById(R.id.tv_err);
			// 89 is passed to AppTools.setErrPadingTopSize as the top spacing of the message
			// block; OrderAdapter passes 145 for the same layout.
			AppTools.setErrPadingTopSize(context, lyErr, 89);
			if (errorType == 1) {
				tvErr.setText("获取数据失败,请重试!");
			} else {
				tvErr.setText("您还没有任何订单!");
			}
		} else {
			// convertView is never reused here; each call inflates a new row, so the holder is set
			// as the tag but never read back.
			view = LayoutInflater.from(context).inflate(
					R.layout.me_seat_order_list_item, null);
			holder = new ViewHolder();
			holder.tvShopname = (TextView) view
					.findViewById(R.id.tv_shop_name);
			holder.tvState = (TextView) view.findViewById(R.id.tv_state);
			holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
			holder.tvPersonBaojian = (TextView) view
					.findViewById(R.id.tv_person_baojian);
			view.setTag(holder);
		}

		if (list.size() > 0) {
			SeatOrderDetail bean = list.get(position);
			holder.tvShopname.setText(bean.getShopName());
			// State codes: 1 booked, 2 failed, 3 and 4 both cancelled with the same grey label, 0
			// awaiting confirmation; any other code leaves the label as the layout defines it.
			if ("1".equals(bean.getState())) {
				holder.tvState.setBackgroundResource(R.color.seat_order_success);
				holder.tvState.setText("预订成功");
			} else if ("2".equals(bean.getState())) {
				holder.tvState.setBackgroundResource(R.color.theme_bg);
				holder.tvState.setText("预订失败");
			} else if ("3".equals(bean.getState())) {
				holder.tvState
						.setBackgroundResource(R.color.list_bg_border_deep);
				holder.tvState.setText("  已取消  ");
			} else if ("4".equals(bean.getState())) {
				holder.tvState
						.setBackgroundResource(R.color.list_bg_border_deep);
				holder.tvState.setText("  已取消  ");
			} else if ("0".equals(bean.getState())) {
				holder.tvState.setBackgroundResource(R.color.seat_order_wait);
				holder.tvState.setText("等待确认");
			}

			// The raw date is turned into display text by AppTools.getTimeToString1.
			holder.tvDate.setText(AppTools.getTimeToString1(bean.getDate()));
			// Builds e.g. "4人  包间" for four people with a private room (baojian "1"), or "4人  "
			// for any other baojian value.
			holder.tvPersonBaojian.setText(bean.getPersonNum()
					+ "人  "
					+ ("1".equals(bean.getBaojian()) ? "包间" : ""));
		}

		return view;
	}

	private final class ViewHolder {
		TextView tvShopname;
		TextView tvState;
		TextView tvDate;
		TextView tvPersonBaojian;
	}

}
