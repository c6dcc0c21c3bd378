/*
 * Lists nearby shops, each showing its first coupon, or a single error row when errorType is
 * nonzero: 1 shows a load-failure message and any other nonzero value a no-offers message. Rows
 * are inflated anew on every call, so the strike-through flag set on the historic price never
 * carries between rows.
 */
package com.selneza.diancaiba.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.ShopCoupon;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.utils.AppTools;

import java.util.List;

public class FindNearbyCouponListAdapter extends BaseAdapter {

	private boolean isNoData;
	private boolean isNetError;
	private int errorType = 0;
	private Context context;
	private List<ShopInfoBean> list;

	public FindNearbyCouponListAdapter(Context context, int errorType,
			List<ShopInfoBean> list) {
		this.context = context;
		this.list = list;
		this.errorType = errorType;
	}

	/**
	 * Only swaps the reference; the caller has to call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setList(List<ShopInfoBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// In error mode the count is 1 whatever the list holds.
		return errorType != 0  ? 1 : list.size();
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
		View view;
		ViewHolder holder = null;
		if (errorType != 0) {
			view = LayoutInflater.from(context).inflate(
					R.layout.order_neterror_item, null);
			LinearLayout lyErr = (LinearLayout) view.findViewById(R.id.ly_err);
			TextView tvErr = (TextView) view.findViewById(R.id.tv_err);
			AppTools.setErrPadingTopSize(context, lyErr, 89);
			if (errorType == 1)
				tvErr.setText("获取数据失败,请重试!");
			else
				tvErr.setText("暂无任何优惠!");
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.me_collection_coupon_list_item, null);
			holder = new ViewHolder();
			holder.tvShopname = (TextView) view.findViewById(R.id.tv_shopname);
			holder.tvType = (TextView) view.findViewById(R.id.tv_type);
			holder.tvCurrprice = (TextView) view.findViewById(R.id.tv_currprice);
			holder.tvHisprice = (TextView) view.findViewById(R.id.tv_hispirce);
			holder.tvDistance = (TextView) view.findViewById(R.id.tv_distance);
		}

		// In error mode no holder exists.
		if (holder != null) {
			// Each bound shop needs a non-empty getShopCouponList, because element 0 is read and
			// cast to ShopCoupon; an empty list makes get(0) throw.
			ShopInfoBean bean = list.get(position);
			holder.tvShopname.setText(bean.getShop_name());
			holder.tvDistance.setText(bean.getDistance());
			holder.tvType.setText(((ShopCoupon) bean.getShopCouponList().get(0)).getName());
			holder.tvCurrprice.setText(((ShopCoupon) bean.getShopCouponList().get(0)).getSalePrice());
			// The historic price gets a ¥ prefix and is struck through, while the sale price is
			// shown as returned.
			holder.tvHisprice.setText("¥"+((ShopCoupon) bean.getShopCouponList().get(0)).getHisPrice());
			holder.tvHisprice.getPaint().setFlags(holder.tvHisprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
		}
		return view;
	}

	private final class ViewHolder {
		TextView tvShopname;
		TextView tvDistance;
		TextView tvType;
		TextView tvCurrprice;
		TextView tvHisprice;
	}
}
