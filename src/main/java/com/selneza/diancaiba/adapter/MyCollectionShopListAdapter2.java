/*
 * Builds the rows of an Android list of shops (ShopInfoBean) on the collection screen, or one
 * message row instead when errorType is non-zero. getView chooses the layout from errorType and,
 * for data rows, passes a ViewHolder1 of looked-up views to setData, which converts the shop's
 * string fields into a logo, star rating, per-person price, type, area, distance and coupon
 * marker. setData reads the user's coordinates from UserPreference and needs the context to be a
 * MyCollectionActivity for the screen density. setList only swaps the backing list and does not
 * notify the view.
 */
package com.selneza.diancaiba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.me.MyCollectionActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyCollectionShopListAdapter2 extends BaseAdapter {

	private Context context;
	private List<ShopInfoBean> list;
	private ImageLoader imageLoader;
	private boolean isNoData, isNetError;
	/**
	 * Fixed by the constructor: 0 shows shops, 1 a load-failure message, other values a no-data
	 * message.
	 */
	private int errorType = 0;

	public MyCollectionShopListAdapter2(Context context, int errorType, List<ShopInfoBean> list) {
		this.context = context;
		this.list = list;
		this.errorType = errorType;
		imageLoader = ImageLoader.getInstance();
	}

	public void setList(List<ShopInfoBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Non-zero errorType always gives a single message row; errorType 0 with 3 shops gives 3
		// rows.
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
		ViewHolder1 holder1=null;
		View othersItemView;
		// The row is inflated anew on every call from the layout matching errorType; convertView
		// is ignored.
		if(errorType != 0){
			othersItemView = LayoutInflater.from(context).inflate(R.layout.order_neterror_item, null);
			LinearLayout lyErr = (LinearLayout) othersItemView.findViewById(R.id.ly_err);
			TextView tvErr = (TextView) othersItemView.findViewById(R.id.tv_err);
			AppTools.setErrPadingTopSize(context, lyErr, 89);
			if(errorType == 1){
				tvErr.setText("获取数据失败,请重试!");
			}else{
				tvErr.setText("暂无任何数据!");
			}
			
		}else{
			System.out.println("othersItemView==null ");
			othersItemView = LayoutInflater.from(context).inflate(R.layout.me_coupon_shop_list_item, null);
			
			holder1 = new ViewHolder1();
			holder1.ivIcon = (ImageView) othersItemView.findViewById(R.id.iv_logo);
			holder1.ivActivityLiWu = (ImageView) othersItemView.findViewById(R.id.iv_activity);
			holder1.ivCoupon = (ImageView) othersItemView.findViewById(R.id.iv_coupon1);
			holder1.tvName = (TextView) othersItemView.findViewById(R.id.tv_name);
			holder1.ratingBar = (RatingBar) othersItemView.findViewById(R.id.rb);
			holder1.tvPrice = (TextView) othersItemView.findViewById(R.id.tv_money);
			holder1.tvType = (TextView) othersItemView.findViewById(R.id.tv_type);
			holder1.tvAddr = (TextView) othersItemView.findViewById(R.id.tv_addr);
			holder1.tvDistance = (TextView) othersItemView.findViewById(R.id.tv_distance);
		}
		
		// holder1 is non-null exactly when errorType is 0, so this check guards setData; an empty
		// list leaves the row unfilled.
		if (errorType == 0 && list.size() > 0) {
			setData(holder1, position);
		}
		return othersItemView;
	}

	/**
	 * Fills holder1 from the shop at position; needs a non-null coupon list on the shop and a
	 * MyCollectionActivity as context.
	 */
	private void setData(ViewHolder1 holder1,
			int position) {
		ShopInfoBean shopInfo = list.get(position);
		
			// The logo URL joins a fixed image host prefix to the small-picture path; casting
			// context to MyCollectionActivity for the screen density throws ClassCastException
			// under any other context.
			imageLoader.displayImage("http://img.shop-images.example/" + shopInfo.getShop_pic_small(), holder1.ivIcon,
					AppTools.getDisplayImageOptions9(((MyCollectionActivity)context).getScreenDensity()));
			holder1.tvName.setText(shopInfo.getShop_name());
			float pinfen;
			// null, empty or the text null give 0 stars; a value such as 3.5 gives 3.5 stars, and
			// non-numeric text makes Float.valueOf throw NumberFormatException.
			if (shopInfo.getPinfeng() == null || "".equals(shopInfo.getPinfeng())
					|| "null".equals(shopInfo.getPinfeng())) {
				pinfen = 0;
			} else {
				pinfen = Float.valueOf(shopInfo.getPinfeng());
			}
			holder1.ratingBar.setRating(pinfen);

			String person;
			// -1.00000 is treated like a missing value and shown as 0元/人; other values go through
			// AppTools.doubleFormat with 1 as the second argument before 元/人 is appended.
			if (shopInfo.getPerson_agin() == null || "".equals(shopInfo.getPerson_agin())
					|| "null".equals(shopInfo.getPerson_agin()) || "-1.00000".equals(shopInfo.getPerson_agin())) {
				person = "0元/人";
			} else {
				person = AppTools.doubleFormat(shopInfo.getPerson_agin(), 1) + "元/人";
			}
			holder1.tvPrice.setText(person);
			String shopType = shopInfo.getShop_type_name();
			// Only empty or null-text types are replaced with 未知; a null type is passed on
			// unchanged.
			if (("").equals(shopType) || "null".equals(shopType)) {
				shopType = "未知";
			}
			holder1.tvType.setText(shopType);
			holder1.tvAddr.setText(shopInfo.getArea());

			// Any missing shop coordinate shows 0m; calling equals before the null check is
			// harmless since equals returns false for null.
			if ("null".equals(shopInfo.getShop_lng()) || "".equals(shopInfo.getShop_lng())
					|| shopInfo.getShop_lng() == null || "null".equals(shopInfo.getShop_lat())
					|| "".equals(shopInfo.getShop_lat()) || shopInfo.getShop_lat() == null) {
				holder1.tvDistance.setText("0m");
			} else if (!"".equals(UserPreference.getInstance(context).getLng())) {
				// AppTools takes user longitude and latitude, then shop longitude and latitude,
				// and returns the distance text shown.
				holder1.tvDistance.setText(AppTools.transformDistance(
						Double.parseDouble(UserPreference.getInstance(context).getLng()),
						Double.parseDouble(UserPreference.getInstance(context).getLat()),
						Double.parseDouble(shopInfo.getShop_lng()), Double.parseDouble(shopInfo.getShop_lat())));
			}

			// The coupon marker is visible only for shops with at least one coupon.
			if (shopInfo.getShopCouponList().size() == 0) {
				holder1.ivCoupon.setVisibility(View.GONE);
			} else {
				holder1.ivCoupon.setVisibility(View.VISIBLE);
			}
	}


	private final class ViewHolder {
		TextView tvShopname, tvType;
		TextView tvCurrprice, tvHisprice;
	}

	/**
	 * getView fills the icon, activity, coupon, name, rating, price, type, address and distance
	 * views; setData writes to all of them except the activity icon.
	 */
	public final class ViewHolder1 {
		ImageView ivIcon, ivActivityLiWu, ivCoupon;
		TextView tvName, tvPrice, tvType, tvAddr, tvDistance;
		RatingBar ratingBar;

		TextView tvCoupon1;
		View viewStroke;
		LinearLayout lyCoupon1, other;
		RelativeLayout total;
		ImageView ivCanOrder;

	}
}
