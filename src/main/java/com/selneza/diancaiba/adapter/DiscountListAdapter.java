/*
 * Shows each DiscountItemBean of a list kept by reference as one text row with its discount name,
 * inflating the row layout only when no recycled view is passed in.
 */
package com.selneza.diancaiba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.DiscountItemBean;

import java.util.List;

/**
 * One row per discount coupon, showing its name.
 */
public class DiscountListAdapter extends BaseAdapter {

	private Context context;
	private List<DiscountItemBean> list;

	public DiscountListAdapter(Context context, List<DiscountItemBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows keep no view holder, so the name text view is looked up again on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.me_discount_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_discount_name)).setText(list.get(position).getDiscountName());
		return convertView;
	}
}
