/*
 * Builds the rows of an Android list of ShopCoupon items, or one message row in place of the list
 * when errorType is non-zero. errorType drives both getCount and getView: 0 shows the coupons, 1 a
 * load-failure message, any other value a no-records message. Each coupon row shows shop name,
 * coupon name, sale price and a struck-through former price.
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
import com.selneza.diancaiba.utils.AppTools;

import java.util.List;

public class MyCollectionCouponListAdapter2 extends BaseAdapter {

	private Context context;
	private List<ShopCoupon> list;
	
	private boolean isNoData, isNetError;
	/**
	 * Fixed at construction: 0 for data, 1 for a load failure, any other value for no records.
	 */
	private int errorType = 0;

	public MyCollectionCouponListAdapter2(Context context, int errorType, List<ShopCoupon> list) {
		this.context = context;
		this.list = list;
		this.errorType = errorType;
	}

	public void setList(List<ShopCoupon> list) {
		this.list = list;
	}
	
	

	@Override
	public int getCount() {
		// With errorType 1 this is 1 even if the list has items; with errorType 0 and four coupons
		// it is 4.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View  othersItemView;
		// Each call inflates a new row from the layout matching errorType; convertView is not
		// used.
		if(errorType != 0){
			othersItemView = LayoutInflater.from(context).inflate(R.layout.order_neterror_item, null);
			LinearLayout lyErr = (LinearLayout) othersItemView.findViewById(R.id.ly_err);
			TextView tvErr = (TextView) othersItemView.findViewById(R.id.tv_err);
			AppTools.setErrPadingTopSize(context, lyErr, 89);
			if(errorType == 1){
				tvErr.setText("获取数据失败,请重试!");
			}else{
				tvErr.setText("暂无任何记录!");
			}
			
		}else{
			othersItemView = LayoutInflater.from(context).inflate(R.layout.me_collection_coupon_list_item, null);
			holder = new ViewHolder();
			holder.tvShopname = (TextView) othersItemView.findViewById(R.id.tv_shopname);
			holder.tvType = (TextView) othersItemView.findViewById(R.id.tv_type);
			holder.tvCurrprice = (TextView) othersItemView.findViewById(R.id.tv_currprice);
			holder.tvHisprice = (TextView) othersItemView.findViewById(R.id.tv_hispirce);
		}
		
		// holder exists only when errorType is 0, so this condition also guarantees it is
		// non-null; an empty list leaves the row unfilled.
		if(errorType == 0 && list.size()>0){
			ShopCoupon shopCoupon=list.get(position);
			holder.tvShopname.setText(shopCoupon.getShopName());
			holder.tvType.setText(shopCoupon.getName());
			// Sale price is set without a currency sign; the former price below is prefixed with
			// ¥.
			holder.tvCurrprice.setText(shopCoupon.getSalePrice());
			holder.tvHisprice.setText("¥"+shopCoupon.getHisPrice());
	        // Keeps the paint's existing flags and adds strike-through, marking the former price
	        // as no longer current.
	        holder.tvHisprice.getPaint().setFlags(holder.tvHisprice.getPaint().getFlags() | Paint. STRIKE_THRU_TEXT_FLAG );
		}
		return othersItemView;
	}

	private final class ViewHolder {
		TextView tvShopname, tvType;
		TextView tvCurrprice, tvHisprice;
	}
}
