/*
 * Lists the user's orders, each with the shop logo, shop name, coupon count with total price, and
 * a coloured status label. A nonzero error type makes getCount report one row and getView inflate
 * a message row for it, 1 meaning a failed load and other values meaning no orders. getView
 * inflates a new row on every call, so convertView is overwritten rather than reused. The logo is
 * loaded with display options sized from the screen density of the host MyOrderActivity, so the
 * adapter's context must be that activity.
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
import com.selneza.diancaiba.bean.MyOrder;
import com.selneza.diancaiba.ui.me.MyOrderActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的订单列表
 * */
public class MyOrderListAdapter extends BaseAdapter {

	private boolean isNoData;
	private boolean isNetError;
	private int errorType=0;
	private Context context;
	private List<MyOrder> list;
	private View[] view;
	private ImageLoader imageLoader;
	
	/**
	 * 构造函数
	 * */
	public MyOrderListAdapter(Context context,int errorType,List<MyOrder> list){
		this.context=context;
		this.list=list;
		this.errorType=errorType;
		imageLoader=ImageLoader.getInstance();
	}
	
	/** 置位 */
	public void setList(List<MyOrder> list){
		this.list=list;
	}
	
	@Override
	public int getCount() {
		// One row is enough to carry the message, whatever the list holds.
		if(errorType!=0){
			return 1;
		}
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
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder=null;
		if(errorType!=0){
			convertView=LayoutInflater.from(context).inflate(R.layout.order_neterror_item,null);
			LinearLayout lyErr=(LinearLayout) convertView.findViewById(R.id.ly_err);
			final TextView tvErr=(TextView) convertView.findViewById(R.id.tv_err);
			
			/** 设置margintop，居中 */
			AppTools.setErrPadingTopSize(context,lyErr,89);
			
			if(errorType==1){
				tvErr.setText("获取数据失败,请重试!");
			}else{
				tvErr.setText("您还没有任何订单!");
			}
		}else{
			
			convertView=LayoutInflater.from(context).inflate(R.layout.me_order_list_item, null);
			holder=new ViewHolder(); 
			
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tvDesc = (TextView)convertView.findViewById(R.id.tv_type);
			holder.tvStatus = (TextView)convertView.findViewById(R.id.tv_distance);
			convertView.setTag(holder);
		}
		
		
		/**设置代码部分*/
		if(list.size()>0){
			MyOrder bean=list.get(position);
			// The cast to MyOrderActivity throws ClassCastException if the adapter is hosted by
			// any other context.
			imageLoader.displayImage(bean.getShopImg(), holder.ivIcon,
					AppTools.getDisplayImageOptions9(((MyOrderActivity)context).getScreenDensity()));
			
			holder.tvName.setText(bean.getShopName());
			
			// With couponNum "2" and totalPrice "58" the line reads "2张  | 总价：¥58".
			holder.tvDesc.setText(bean.getCouponNum()+"张  | 总价：¥"+bean.getTotalPrice());
			
			String value="";
			
			// Only unreviewed orders are mapped by status: "0" unpaid in yellow, "2" unused in
			// green, "6" awaiting review in yellow, "3" refunded in green, "5" refunding in
			// yellow; any other code leaves the text empty and keeps the layout's own background.
			if("0".equals(bean.getIsComment())){ // 没有评价
				if("0".equals(bean.getStatus())){
					value="未付款";
					holder.tvStatus.setBackgroundResource(R.color.yello);
				}else if("2".equals(bean.getStatus())){
					value="未消费";
					holder.tvStatus.setBackgroundResource(R.color.green);
				}else if("6".equals(bean.getStatus())){
					value="未评价";
					holder.tvStatus.setBackgroundResource(R.color.yello);
				}else if("3".equals(bean.getStatus())){
					value="已退款";
					holder.tvStatus.setBackgroundResource(R.color.green);
				}else if("5".equals(bean.getStatus())){
					value="退款中";
					holder.tvStatus.setBackgroundResource(R.color.yello);
				}
			}else{ //已评价
				// Any isComment value other than "0", null included, is treated as reviewed and
				// shown as consumed in green.
				value="已消费";
				holder.tvStatus.setBackgroundResource(R.color.green);
			}
			
			holder.tvStatus.setText(value);
		}
		return convertView;
	}
	
	/** 内部类 */
	private final class ViewHolder {
		ImageView ivIcon;
		TextView tvName; // 商家名
		TextView tvDesc; // 描述
		TextView tvStatus; // 订单状态
	}
	
}
