/*
 * Feeds a list of the user's bill-payment records (OrderCouponPay) or, when errorType is non-zero,
 * one message row that cannot be tapped. setList appends records instead of replacing them, and
 * getList returns that same backing list. getView inflates either the message layout or a
 * three-text record row and tags the holder for reuse. init then writes the shop name, spent and
 * paid amounts, and formatted time.
 */
package com.selneza.diancaiba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.OrderCouponPay;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.utils.AppTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyBuyOrderListAdapter extends BaseAdapter {

	private boolean isNetError;
	private boolean isNoData;
	private List<OrderCouponPay> list = new ArrayList<OrderCouponPay>();
	/**
	 * 0 shows records, 1 shows the fetch-failure text, and any other non-zero value shows the
	 * no-records text; only the constructor sets it.
	 */
	private int errorType = 0;
	ImageLoader imageLoader;
	ShopInfoBean currBean;
	Context context;
	public MyBuyOrderListAdapter(Context context, int errorType, List<OrderCouponPay> list) {
		this.context=context;
		this.list = list;
		this.errorType = errorType;
		loader=ImageLoader.getInstance();
	}

	private ImageLoader loader;

	/**
	 * Appends into the list passed to the constructor, so that caller's list also grows; passing
	 * the same page twice adds its entries twice.
	 */
	public void setList(List<OrderCouponPay> list) {
		this.list.addAll(list);
	}
	public List<OrderCouponPay> getList() {
		return this.list;
	}


	@Override
	public int getCount() {
		// A single error or no-data row is shown when errorType is non-zero.
		if(errorType!=0){
			return 1;
		}
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public boolean isEnabled(int pos) {
		// The single error or no-data row is not a record and cannot be tapped.
		return errorType == 0;
	}

	/**
	 * Held as a field and reassigned on every getView call, so it refers to the row currently
	 * being bound.
	 */
	ViewHolder holder=null;
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {


		// errorType is fixed for the life of the adapter, so a recycled view always comes from the
		// same branch that would inflate it now.
		if(convertView==null){
			if(errorType!=0){
				convertView=LayoutInflater.from(context).inflate(R.layout.order_neterror_item, null);
				LinearLayout lyErr=(LinearLayout) convertView.findViewById(R.id.ly_err);
				TextView tvErr=(TextView) convertView.findViewById(R.id.tv_err);
				AppTools.setErrPadingTopSize(context, lyErr, 48);
				if(errorType==1){
					tvErr.setText("获取数据失败,请重试!");
				}else{
					tvErr.setText("暂无买单记录!");
				}
			}else{
				convertView=LayoutInflater.from(context).inflate(R.layout.me_buyorder_item
						, null);
				holder=new ViewHolder();
				holder.tv1=(TextView) convertView.findViewById(R.id.tv_1);
				holder.tv2=(TextView) convertView.findViewById(R.id.tv_2);
				holder.tv3=(TextView) convertView.findViewById(R.id.tv_3);

				convertView.setTag(holder);
			}
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// init runs only for record rows, which keeps list.get from being called in the message
		// state.
		if(errorType==0&&list.size()>0){
			init(holder,pos);
		}

		return convertView;
	}

	class ViewHolder{
		TextView tv1,tv2,tv3;
	}
	private void init(ViewHolder holder,  int pos) {
		OrderCouponPay item=list.get(pos);
		holder.tv1.setText(item.getShopName());
		// For a total of 58 and a paid amount of 50, the line reads "消费 ¥58 | 实付 ¥50".
		holder.tv2.setText("消费 ¥"+item.getTotalPrice()+" | 实付 ¥"+item.getActualPayPrice());
		holder.tv3.setText(AppTools.getTimeToString1(item.getTime()));
	}
}
