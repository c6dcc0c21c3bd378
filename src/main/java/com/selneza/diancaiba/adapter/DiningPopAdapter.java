/*
 * Lists ShopTypeBean items, which are added through the ArrayAdapter base, by their type name,
 * colouring the row at index current with the theme colour and every other row grey.
 */
package com.selneza.diancaiba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.ShopTypeBean;

/**
 * Rows of a filter popup; the current row is shown in the theme colour.
 */
public class DiningPopAdapter extends ArrayAdapter<ShopTypeBean> {

	private Context context;
	/**
	 * Index of the highlighted row; it starts at 0, so the first row is highlighted until
	 * setCurrent is called.
	 */
	private int current;

	public DiningPopAdapter(Context context) {
		// Resource id 0 is passed because getView below inflates its own layout.
		super(context, 0);
		this.context = context;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dining_pop_list_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_pop_name);
		tv.setText(getItem(position).getShop_type_name());
		tv.setTextColor(context.getResources().getColor(
				position == current ? R.color.theme_bg : R.color.TextColorGrayDeep));
		return convertView;
	}
}
