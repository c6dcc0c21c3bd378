/*
 * Renders one row per ShopCoupon from the list given to the constructor, which is kept by
 * reference and not copied, so later changes to that list show once the list view asks for counts
 * and rows again. Each bind reuses the recycled row view when one is passed in.
 */
package com.selneza.diancaiba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.ShopCoupon;

import java.util.List;

/**
 * Coupon lines of a shop, as in the shop list: type icon and coupon name.
 */
public class DiningCouponListAdapter extends BaseAdapter {

	private Context context;
	private List<ShopCoupon> list;

	public DiningCouponListAdapter(Context context, List<ShopCoupon> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shoplist_list_item1_child, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_coupon_icon);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_coupon_desc);
		ShopCoupon coupon = list.get(position);
		// Only the type codes "0" and "2" set an icon; any other code, or a null type, leaves the
		// image view as it was.
		if ("0".equals(coupon.getType())) {
			iv.setImageResource(R.drawable.d_13);
		} else if ("2".equals(coupon.getType())) {
			iv.setImageResource(R.drawable.d_14);
		}
		tv.setText(coupon.getName());
		return convertView;
	}
}
