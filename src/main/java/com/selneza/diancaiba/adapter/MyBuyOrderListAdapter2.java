/*
 * Builds the rows of an Android list of OrderCouponPay purchase records, or a single message row
 * in place of the whole list when errorType is non-zero. getCount and getView both branch on
 * errorType: 0 shows one row per record, 1 shows a load-failure message, and any other value shows
 * a no-records message. setList only replaces the backing list; it does not notify the view of the
 * change.
 */
package com.selneza.diancaiba.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.OrderCouponPay;
import com.selneza.diancaiba.utils.AppTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyBuyOrderListAdapter2 extends BaseAdapter {

	private Context context;
	private List<OrderCouponPay> list;
	private ImageLoader imageLoader;
	private boolean isNoData, isNetError;
	/**
	 * 0 means normal data, 1 a load failure, anything else an empty result; only the constructor
	 * sets it, so switching mode needs a new adapter.
	 */
	private int errorType = 0;

	public MyBuyOrderListAdapter2(Context context, int errorType, List<OrderCouponPay> list) {
		this.context = context;
		this.list = list;
		this.errorType = errorType;
		imageLoader = ImageLoader.getInstance();
	}

	public void setList(List<OrderCouponPay> list) {
		this.list = list;
	}
	
	

	@Override
	public int getCount() {
		// errorType 2 gives 1 row whatever the list holds; errorType 0 with three orders gives 3.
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
		View  othersItemView;
		// The layout is picked from errorType on each call and convertView is not read, so every
		// row is freshly inflated.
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
			othersItemView = LayoutInflater.from(context).inflate(R.layout.me_buyorder_item, null);
			holder = new ViewHolder();
			holder.tv1 = (TextView) othersItemView.findViewById(R.id.tv_1);
			holder.tv2 = (TextView) othersItemView.findViewById(R.id.tv_2);
			holder.tv3 = (TextView) othersItemView.findViewById(R.id.tv_3);
			othersItemView.setTag(holder);
		}
		// holder is created only in the data branch, so error rows are never filled; the size
		// check covers errorType 0 with an empty list.
		if(holder != null && list.size()>0){
			OrderCouponPay orderCouponPay=list.get(position);
			holder.tv1.setText(orderCouponPay.getShopName());
			// With a total of 50 and a paid amount of 45 this shows 消费 ¥50 | 实付 ¥45, using the
			// getters' string forms as returned.
			holder.tv2.setText("消费 ¥"+orderCouponPay.getTotalPrice()+" | "+"实付 ¥"+orderCouponPay.getActualPayPrice());
			// AppTools turns the record's time value into display text.
			holder.tv3.setText(AppTools.getTimeToString1(orderCouponPay.getTime()));
		}
		return othersItemView;
	}

	private final class ViewHolder {
		ImageView ivLogo;
		TextView tv1, tv2, tv3;
		TextView tvCode, tvNeedScore, tvEndTime, tvName;
	}
}
