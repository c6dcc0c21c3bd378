/*
 * Lists the user's coupons, each with its shop name, an expiry date and one child row per coupon
 * code. With a nonzero error type getCount reports a single row and getView inflates a message
 * layout for it, 1 meaning a failed load and other values meaning no coupons. getView inflates a
 * new row on every call instead of reusing convertView, so the code rows added to lyCode go into a
 * freshly inflated container.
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
import com.selneza.diancaiba.bean.ShopCoupon;
import com.selneza.diancaiba.utils.AppTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 优惠券列表
 * */
public class MyCouponListAdapter extends BaseAdapter {

	private boolean isNoData;
	private boolean isNetError;
	private int errorType=0;
	private Context context;
	private List<ShopCoupon> list;
	private View[] view;
	
	/**
	 * 构造函数
	 * */
	public MyCouponListAdapter(Context context,int errorType,List<ShopCoupon> list){
		this.context=context;
		this.list=list;
		this.errorType=errorType;
	}
	
	/** 置位 */
	public void setList(List<ShopCoupon> list){
		// Only the list reference changes; errorType stays as set in the constructor, so an
		// adapter built in error mode keeps showing its message row.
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
				tvErr.setText("您还没有任何优惠券!");
			}
		}else{
			
			convertView=LayoutInflater.from(context).inflate(R.layout.me_coupon_list_item, null);
			holder=new ViewHolder(); 
			
			holder.tvDiningname = (TextView) convertView.findViewById(R.id.tv_dining_name);
			holder.tvEnddate = (TextView)convertView.findViewById(R.id.tv_end_date);
			holder.lyCode=(LinearLayout) convertView.findViewById(R.id.ly_code);
			convertView.setTag(holder);
		}
		
		
		/**设置代码部分*/
		if(errorType==0&&list.size()>0){
			ShopCoupon bean=list.get(position);
			holder.tvDiningname.setText(bean.getShopName());
			
			SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd");
			
			// The end time is read as milliseconds since the epoch and shown as year-month-day;
			// empty, "null" or null gives a blank label, and other non-numeric text throws
			// NumberFormatException.
			if(!"".equals(bean.getEndTime())&&!"null".equals(bean.getEndTime())&&bean.getEndTime()!=null){
				holder.tvEnddate.setText("有效期    "+sdFormatter.format(new Date(Long.parseLong(bean.getEndTime()))));
			}else{
				holder.tvEnddate.setText("");
			}
			
			// 设置密码列表
			for(int i=0;i<bean.getListCode().size();i++){
				view=new View[bean.getListCode().size()];
				view[i]=LayoutInflater.from(context).inflate(R.layout.me_coupon_shop_list_item_child, null);
				TextView tv1=(TextView) view[i].findViewById(R.id.tv_1);
				TextView tv2=(TextView) view[i].findViewById(R.id.tv_2);
				tv1.setText("密码"+(i+1));
				tv2.setText(bean.getListCode().get(i));
				
				holder.lyCode.addView(view[i]);
			}
			
		}
		return convertView;
	}
	
	/** 内部类 */
	private final class ViewHolder {
		TextView tvDiningname; // 商家名
		TextView tvEnddate; // 有效期
		LinearLayout lyCode; // 密码
	}
}
