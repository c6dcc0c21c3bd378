/*
 * Feeds a home-screen list whose first row is a header and whose other rows are shop cards. The
 * header shows a banner (carousel, single image or hidden, chosen by the banner image count), the
 * first promotional activity, category shortcuts and load-status text, all driven by flags and
 * lists set through the setters before the list is refreshed. Shop rows are recycled through
 * ViewHolder1 and filled by setData, which also builds coupon lists that can be expanded, with the
 * open state kept on each bean. Header clicks come back to onClick; wallet and sign-in requests go
 * through NetManager, and their replies reach the handler, which reads clickType to decide what to
 * do next.
 */
package com.selneza.diancaiba.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.AppActivity;
import com.selneza.diancaiba.bean.HomeBigImg;
import com.selneza.diancaiba.bean.ShopCoupon;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.bean.User;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.home.AdvertActivity;
import com.selneza.diancaiba.ui.home.GetWineActivity;
import com.selneza.diancaiba.ui.home.HomeActivity;
import com.selneza.diancaiba.ui.home.MicroCommunityActivity;
import com.selneza.diancaiba.ui.home.MicroMartActivity;
import com.selneza.diancaiba.ui.home.SearchResultActivity;
import com.selneza.diancaiba.ui.me.LoginActivity;
import com.selneza.diancaiba.ui.me.MyWalletActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.view.library.CustomDialogProgressBar;
import com.selneza.diancaiba.view.library.MyPosterOnClick;
import com.selneza.diancaiba.view.library.MyPosterView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends BaseAdapter implements MyPosterOnClick, View.OnClickListener {
	/**
	 * Points at the holder of the most recently built header; it is replaced on every header
	 * rebuild.
	 */
	private ViewHolder0 holder0 = null; 
	/**
	 * Shop data for rows 1 and up; row n shows beanList.get(n - 1).
	 */
	private List<ShopInfoBean> beanList=new ArrayList<ShopInfoBean>();
	/**
	 * Must be a HomeActivity (and so a BaseActivity), because click handling and setWidth cast it
	 * to those types.
	 */
	private Activity context;
	private List<HomeBigImg>imgList;
	private LayoutInflater mInflater;
	private List<View> imageViews = new ArrayList<View>();
	/**
	 * Set by the owner once the activity request finishes; until then the header leaves the
	 * activity block as the layout defines it.
	 */
	private boolean isActivityLoadSuccess=false;
	/**
	 * Once true, the header hides its loading layout and, for an empty list, shows one of two
	 * error texts.
	 */
	private boolean isLoveLoadSuccess=false;
	/**
	 * Only read when the list is empty after loading, to choose "no matching data" over "fetch
	 * failed".
	 */
	private boolean isNoData=false;
	private List<AppActivity>activityList=new ArrayList<AppActivity>();
	private CustomDialogProgressBar customDialog;
	private View[] view;
	/**
	 * Remembers which button started the user-info request: 0 for the wallet, 1 for sign-in. The
	 * handler reads it when the reply arrives.
	 */
	int clickType=0;
	/**
	 * User returned by the last user-info reply; message 2 reads its score for today.
	 */
	User user;
	private ImageLoader imageLoader;
	/**
	 * imgList must be non-null, because the banner array is sized from it here.
	 */
	public HomeListAdapter(Activity context, List<ShopInfoBean> valueList, List<HomeBigImg> imgList) {
		this.context=context;
		this.beanList=valueList;
		this.imgList=imgList;
		mInflater=LayoutInflater.from(context);
		// Only the length of this array is used to choose the banner mode, so it must be re-sized
		// whenever the image list changes.
		bannerDrawables=new BitmapDrawable[imgList.size()];
		imageLoader=ImageLoader.getInstance();
	}
	/**
	 * Replaces the banner images and re-sizes bannerDrawables, so the next header rebuild picks
	 * the right banner mode.
	 */
	public void setImgList(List<HomeBigImg> imgList) {
		this.imgList = imgList;
		bannerDrawables=new BitmapDrawable[this.imgList.size()];
	}
	public void setActivityLoadSuccess(boolean isSuccess){
		this.isActivityLoadSuccess=isSuccess;
	}
	public void setLoveLoadSuccess(boolean isSuccess){
		this.isLoveLoadSuccess=isSuccess;
	}
	public void setActivityList(List<AppActivity> activityList) {
		this.activityList = activityList;
	}
	public void setBeanList(List<ShopInfoBean> beanList) {
		this.beanList = beanList;
	}
	public void setNoData(boolean isNoData) {
		this.isNoData = isNoData;
	}
	/**
	 * One slot per banner image. The carousel receives this array, and its length decides between
	 * carousel (more than 1), single image (1) and hidden (0).
	 */
	BitmapDrawable[]bannerDrawables;
	
	
	@Override
	public int getCount() {
		// One extra row for the header, so an empty shop list still gives a count of 1 and the
		// header still shows.
		return beanList.size()+1;
	}
	@Override
	public int getItemViewType(int position) {
		// Row 0 is always the header (type 0); every other row is a shop card (type 1). This keeps
		// recycled views from crossing between the two layouts.
		if (position == 0) {
			return 0;
		}
		else{
			return 1;
		}
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public Object getItem(int position) {
		// Shifts past the header row, so position 1 maps to index 0.
		return beanList.get(position -1);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v=null ;
		int type = getItemViewType(position);
		// The header is inflated fresh on each call and convertView is ignored, so it always
		// reflects the current flags, lists and banner count.
		if(type==0){
			v = mInflater.inflate(R.layout.home_list_title, null);
			holder0=new ViewHolder0();
			holder0.viewPage=(MyPosterView)v.findViewById(R.id.vp);
			holder0.rlLoad=(RelativeLayout)v.findViewById(R.id.rl_load);
			holder0.tvLove=(TextView)v.findViewById(R.id.tv_love);
            holder0.tvActivityTitle=(TextView)v.findViewById(R.id.tv_activity_title); 
            holder0.tvError=(TextView)v.findViewById(R.id.tv_error); 
            holder0.tvActivityDesc=(TextView)v.findViewById(R.id.tv_activity_desc); 
            holder0.ivActivity=(ImageView)v.findViewById(R.id.iv_activity); 
            holder0.ivOne=(ImageView)v.findViewById(R.id.iv_one); 
            holder0.lyGetwine=(LinearLayout)v.findViewById(R.id.ly_getwine); 
            holder0.lyMicrocommunity=(LinearLayout)v.findViewById(R.id.ly_microcommunity); 
            holder0.lyMicromart=(LinearLayout)v.findViewById(R.id.ly_micromart); 
            holder0.lyJiangzhecai=(LinearLayout)v.findViewById(R.id.ly_jiangzhecai); 
            holder0.lyChuancai=(LinearLayout)v.findViewById(R.id.ly_chuancai); 
            holder0.lyHuoguo=(LinearLayout)v.findViewById(R.id.ly_huoguo); 
            holder0.lyTiandian=(LinearLayout)v.findViewById(R.id.ly_tiandian); 
            holder0.lyZizhucan=(LinearLayout)v.findViewById(R.id.ly_zizhucan); 
            holder0.lyLiaoli=(LinearLayout)v.findViewById(R.id.ly_liaoli); 
            holder0.lyKuaican=(LinearLayout)v.findViewById(R.id.ly_kuaican); 
            holder0.lyQita=(LinearLayout)v.findViewById(R.id.ly_qita); 
            
            // The adapter itself handles clicks on every header shortcut; onClick tells them apart
            // by view id.
            holder0.lyJiangzhecai.setOnClickListener(this);
            holder0.lyChuancai.setOnClickListener(this);
            holder0.lyHuoguo.setOnClickListener(this);
            holder0.lyTiandian.setOnClickListener(this);
            holder0.lyZizhucan.setOnClickListener(this);
            holder0.lyLiaoli.setOnClickListener(this);
            holder0.lyKuaican.setOnClickListener(this);
            holder0.lyQita.setOnClickListener(this);
            holder0.lyGetwine.setOnClickListener(this);
            holder0.lyMicrocommunity.setOnClickListener(this);
            holder0.lyMicromart.setOnClickListener(this);
            holder0.ivMypurse=(ImageView)v.findViewById(R.id.iv_mypurse);
            holder0.ivMypurse.setOnClickListener(this);
            
            
			// Several images: show the carousel, hide the single image, clear the carousel's old
			// content, then hand it the image paths and the drawable array. The last two arguments
			// passed to setData are true and 5.
			if(bannerDrawables.length>1){
				holder0.viewPage.setVisibility(View.VISIBLE);
				holder0.ivOne.setVisibility(View.GONE);
				holder0.viewPage.clearMemory1();
				holder0.viewPage=(MyPosterView)v.findViewById(R.id.vp);
				List<String> imgUrl = new ArrayList<String>();
				// Collects only the image paths. MyPosterView receives them as-is, without the
				// host prefix that the single-image branch adds.
				for (int i = 0; i < imgList.size(); i++) {
					imgUrl.add(imgList.get(i).getImgPath());
				}
				holder0.viewPage.setIvUrl(imgUrl);
				holder0.viewPage.setData(bannerDrawables,this,true,5);
			}
			else if(bannerDrawables.length==1){
				holder0.viewPage.setVisibility(View.GONE);
				holder0.ivOne.setVisibility(View.VISIBLE);
				holder0.ivOne.setOnClickListener(this);
				imageLoader.displayImage("http://img.foodimages.example/"+imgList.get(0).getImgPath(), holder0.ivOne, AppTools.getDisplayImageOptions2(0f));
			}
			else if(bannerDrawables.length==0){
				holder0.viewPage.setVisibility(View.GONE);
			}
			
			if(isActivityLoadSuccess){
				holder0.tvLove.setVisibility(View.VISIBLE);
				// Only the first activity is shown. With no activities, the get-wine,
				// micro-community and micro-mart entries are all hidden.
				if(activityList.size()>0){
					holder0.lyGetwine.setVisibility(View.VISIBLE);
					AppActivity activity=activityList.get(0);
					holder0.tvActivityTitle.setText(activity.getName());
					// The description is skipped when it is empty, null or the literal "null".
					// Longer than 9 characters, it is cut to its first 8 and a "tap for details"
					// suffix is added: a 10-character text shows 8 characters plus the suffix,
					// while a 9-character text shows in full.
					if (!"".equals(activity.getDesc())&&!"null".equals(activity.getDesc())&&(activity.getDesc()!=null)) {
						if (activity.getDesc().length()>9) {
							holder0.tvActivityDesc.setText(activity.getDesc().substring(0, 8)+"...详情点击>>");
						}
						else{
							holder0.tvActivityDesc.setText(activity.getDesc());
						}
					}
					imageLoader.displayImage(activity.getImgUrl(), holder0.ivActivity, AppTools.getDisplayImageOptions(0f));
				}
				else {
					holder0.lyGetwine.setVisibility(View.GONE);
					holder0.lyMicrocommunity.setVisibility(View.GONE);
					holder0.lyMicromart.setVisibility(View.GONE);
				}
			}
			if(isLoveLoadSuccess){
				holder0.rlLoad.setVisibility(View.GONE);
				// An empty list after loading shows an error text; which text depends on isNoData.
				// A non-empty list hides the error.
				if (beanList.size()==0) {
					if (isNoData) {
						holder0. tvError.setText("未获取到相应数据!");
					}
					else {
						holder0.tvError.setText("数据获取失败,请重试!");
					}
					holder0.tvError.setVisibility(View.VISIBLE);
				}
				else{
					holder0.tvError.setVisibility(View.GONE);
				}
			}
		}
		else{
			ViewHolder1 holder1=null;
			// Shop rows reuse convertView and its tagged ViewHolder1. Only type-1 views are
			// tagged, which is safe because the view types keep them apart.
			if (convertView==null) {
				System.out.println("othersItemView==null ");
				v = mInflater.inflate(R.layout.shoplist_list_item1, null); 
				holder1=new ViewHolder1();
				holder1.ivIcon=(ImageView)v.findViewById(R.id.iv_logo);
				holder1.ivActivityLiWu=(ImageView)v.findViewById(R.id.iv_activity);
				holder1.tvName=(TextView)v.findViewById(R.id.tv_name);
				holder1.ratingBar=(RatingBar)v.findViewById(R.id.rb);
				holder1.tvPrice=(TextView)v.findViewById(R.id.tv_money);
				holder1.tvType=(TextView)v.findViewById(R.id.tv_type);
				holder1.tvAddr=(TextView)v.findViewById(R.id.tv_addr);
				holder1.tvDistance=(TextView)v.findViewById(R.id.tv_distance);
				holder1.lyCoupon=(LinearLayout)v.findViewById(R.id.ly_coupon);
				holder1.lyCouponParent=(LinearLayout)v.findViewById(R.id.ly_coupon_parent);
				holder1.lyCouponTips=(LinearLayout)v.findViewById(R.id.ly_coupon_tips);
				holder1.tvCouponCount=(TextView)v.findViewById(R.id.tv_coupon_count);
				holder1.ivCouponCountArrow=(ImageView)v.findViewById(R.id.iv_couponcount_arrow);
				holder1.viewStroke=(View)v.findViewById(R.id.view_stroke);
				v.setTag(holder1);
			}else{
				v = convertView;
				holder1 = (ViewHolder1) convertView.getTag();
			}
			
			// The guard keeps setData from reading beanList when it is empty.
			if(beanList.size()>0){
				setData(holder1,position);
			}
		}
		
		return v;
	}
	/**
	 * Binds one shop bean to a recycled row. Every field is set on each call, and coupon children
	 * are cleared first, so a reused row never shows the previous shop's data.
	 */
	private void setData(ViewHolder1 holder1,
			final int position) {
		final ShopInfoBean bean=beanList.get(position-1);
		// The gift icon shows only when the activity flag is exactly "1".
		if("1".equals(bean.getShop_is_activity())){
			holder1.ivActivityLiWu.setVisibility(View.VISIBLE);
		}
		else{
			holder1.ivActivityLiWu.setVisibility(View.GONE);
		}
		imageLoader.displayImage("http://img.foodimages.example/"+bean.getShop_pic_small(), holder1.ivIcon, AppTools.getDisplayImageOptions9(((HomeActivity)context).getScreenDensity()));
		
		// Sizes the name view before the text is set. Any activity flag other than "0" counts as
		// an activity for the width, and only "1" counts as bookable.
		setWidth(bean.getShop_name(),holder1.tvName.getTextSize(),holder1.tvName,!"0".equals(bean.getShop_is_activity()),"1".equals(bean.getShop_is_canorder()));
		holder1.tvName.setText(bean.getShop_name());
		
		
		// Rating defaults to 0 when missing or the literal "null". Otherwise the text must parse
		// as a float, or Float.valueOf throws NumberFormatException.
		float pinfeng = 0;
		if (!(bean.getPinfeng() == null)&&!"".equals(bean.getPinfeng())&&!"null".equals(bean.getPinfeng())) {
			pinfeng=Float.valueOf(bean.getPinfeng());
		}
		holder1.ratingBar.setRating(pinfeng);
		String p;
		// "-1.00000" is treated like a missing value, so the price reads "0元/人" instead of a
		// negative average.
		if (bean.getPerson_agin()!=null&&!"".equals(bean.getPerson_agin())&&!"null".equals(bean.getPerson_agin())&&!"-1.00000".equals(bean.getPerson_agin())) {
			p=AppTools.doubleFormat(bean.getPerson_agin(),1) + "元/人";
		}
		else{
			p="0元/人";
		}
		holder1.tvPrice.setText(p);
		String typeStr=bean.getShop_type_name();
		// An empty or "null" type name shows the "unknown" label.
		if ("".equals(typeStr)||"null".equals(typeStr)) {
			typeStr="未知";
		}
		holder1.tvType.setText(typeStr);
		holder1.tvAddr.setText(bean.getArea());
		// Distance needs both shop coordinates present and a stored user longitude.
		// transformDistance takes the user's longitude and latitude first, then the shop's. A shop
		// without coordinates shows "0m"; an empty stored longitude leaves the text unchanged.
		if (!"null".equals(bean.getShop_lng())&&!"".equals(bean.getShop_lng())&&(bean.getShop_lng()!=null)&&!"null".equals(bean.getShop_lat())&&!"".equals(bean.getShop_lat())&&(bean.getShop_lat()!=null)) {
			if (!"".equals(UserPreference.getInstance(context).getLng())) {
				holder1.tvDistance.setText(AppTools.transformDistance(Double.parseDouble(UserPreference
						.getInstance(context).getLng()),
						Double.parseDouble(UserPreference.getInstance(
								context).getLat()), Double
								.parseDouble(bean.getShop_lng()), Double
								.parseDouble(bean.getShop_lat())));
			} 

		} else {
			holder1.tvDistance.setText("0m");

		}
		if (bean.getShopCouponList().size()!=0) {
			holder1.viewStroke.setVisibility(View.VISIBLE);
			holder1.lyCouponParent.setVisibility(View.VISIBLE);
			// Recycled rows keep their old coupon children, so they are removed before this shop's
			// coupons are inflated.
			holder1.lyCoupon.removeAllViews();
			for (int i = 0; i < bean.getShopCouponList().size(); i++) {
				
				view=new View[bean.getShopCouponList().size()];
				view[i]=LayoutInflater.from(context).inflate(R.layout.shoplist_list_item1_child, null);
				ImageView iv=(ImageView)view[i].findViewById(R.id.iv_coupon_icon);
				TextView tv=(TextView)view[i].findViewById(R.id.tv_coupon_desc);
				// Type "0" and type "2" get their own icons; any other type keeps the icon from
				// the child layout.
				if ("0".equals(((ShopCoupon)bean.getShopCouponList().get(i)).getType())) {
					iv.setImageResource(R.drawable.d_13);
				}
				else if("2".equals(((ShopCoupon)bean.getShopCouponList().get(i)).getType())){
					iv.setImageResource(R.drawable.d_14);
				}
				tv.setText(((ShopCoupon)bean.getShopCouponList().get(i)).getName());
				holder1.lyCoupon.addView(view[i]);
				
			}
			// With more than two coupons, a "N coupons" tip appears and the extras fold. For
			// example, 5 coupons while collapsed hide children 2, 3 and 4 and show the down arrow.
			if (bean.getShopCouponList().size()>2) {
				holder1.tvCouponCount.setText(bean.getShopCouponList().size()+"个优惠");
				// The open state is read from the bean, not the view, so it survives scrolling and
				// row reuse.
				if (!bean.isShowAllCoupon()) {
					for (int i = 2; i < holder1.lyCoupon.getChildCount(); i++) {
						holder1.lyCoupon.getChildAt(i).setVisibility(View.GONE);
					}
					holder1.ivCouponCountArrow.setImageResource(R.drawable.down);
				}
				else{
					holder1.ivCouponCountArrow.setImageResource(R.drawable.up);
				}
				holder1.lyCouponTips.setVisibility(View.VISIBLE);
				// The toggle flips visibility of every child after the first two, stores the new
				// state on the bean, and swaps the arrow to match.
				holder1.lyCouponTips.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (bean.isShowAllCoupon()) {
							for (int i = 2; i < holder1.lyCoupon.getChildCount(); i++) {
								holder1.lyCoupon.getChildAt(i).setVisibility(View.GONE);
							}
							bean.setShowAllCoupon(false);
							holder1.ivCouponCountArrow.setImageResource(R.drawable.down);
						}
						else {
							for (int i = 2; i < holder1.lyCoupon.getChildCount(); i++) {
								holder1.lyCoupon.getChildAt(i).setVisibility(View.VISIBLE);
							}
							bean.setShowAllCoupon(true);
							holder1.ivCouponCountArrow.setImageResource(R.drawable.up);
						}
					}
				});
			}
			else {
				// Two or fewer coupons always show in full, with no tip.
				holder1.lyCouponTips.setVisibility(View.GONE);
			}
		}
		else{
			holder1.viewStroke.setVisibility(View.GONE);
			holder1.lyCouponParent.setVisibility(View.GONE);
			holder1.lyCoupon.removeAllViews();
		}

	}
	@Override
	public void onMyclick(int position) {
		if(UserPreference.getInstance(context).isLogin()){
			Intent intent = new Intent(context, AdvertActivity.class);
			intent.putExtra("homeBigImg", imgList.get(position));
			context.startActivity(intent);
		}
		else{
			ToastUtils.showToast(context, "您还没有登录哦!");
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		}
		((HomeActivity)context).getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
	}
	@Override
	public void onClick(View v) {
		// Dispatches by view id. The cuisine shortcuts need no login and open SearchResultActivity
		// with a fixed keyword under "search"; the other cases check the login state first.
		switch (v.getId()) {
		case R.id.ly_getwine:
			if (UserPreference.getInstance(context).isLogin()) {
				Intent intent=new Intent(context, GetWineActivity.class);
				// The activity extra is only added when one exists; GetWineActivity can still open
				// without it.
				if (activityList.size()>0) {
					intent.putExtra("activityBean", activityList.get(0));
				}
				context.startActivity(intent);
				((HomeActivity)context).getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
				
			}
			else {
				ToastUtils.showToast(context, "您还没有登录哦!");
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
				((HomeActivity)context).getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
			}
			break;
		case R.id.ly_microcommunity:
			Intent intent1 = new Intent(context, MicroCommunityActivity.class);
			context.startActivity(intent1);
			((HomeActivity)context). getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
			break;
		case R.id.ly_micromart:
			Intent intent2 = new Intent(context, MicroMartActivity.class);
			context.startActivity(intent2);
			((HomeActivity)context).getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
			break;
		case R.id.ly_jiangzhecai:
			Intent intent3 = new Intent(context, SearchResultActivity.class);
			intent3.putExtra("search", "江浙菜");
			context.startActivity(intent3);
			((HomeActivity)context).getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
			break;
		case R.id.ly_chuancai:
			Intent intent4 = new Intent(context, SearchResultActivity.class);
			intent4.putExtra("search", "川菜");
			context.startActivity(intent4);
			((HomeActivity)context).getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
			break;
		case R.id.ly_huoguo:
			Intent intent5 = new Intent(context, SearchResultActivity.class);
			intent5.putExtra("search", "火锅");
			context.startActivity(intent5);
			((HomeActivity)context).getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
			break;
		case R.id.ly_tiandian:
			Intent intent6 = new Intent(context, SearchResultActivity.class);
			intent6.putExtra("search", "甜点");
			context.startActivity(intent6);
			((HomeActivity)context).getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
			break;
		case R.id.ly_zizhucan:
			Intent intent7 = new Intent(context, SearchResultActivity.class);
			intent7.putExtra("search", "自助餐");
			context.startActivity(intent7);
			((HomeActivity)context).getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
			break;
		case R.id.ly_liaoli:
			Intent intent8 = new Intent(context, SearchResultActivity.class);
			intent8.putExtra("search", "料理");
			context.startActivity(intent8);
			((HomeActivity)context).getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
			break;
		case R.id.ly_kuaican:
			Intent intent9 = new Intent(context, SearchResultActivity.class);
			intent9.putExtra("search", "快餐");
			context.startActivity(intent9);
			((HomeActivity)context).getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
			break;
		case R.id.ly_qita:
			Intent intent10 = new Intent(context, SearchResultActivity.class);
			intent10.putExtra("search", "其他");
			context.startActivity(intent10);
			((HomeActivity)context).getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
			break;
		case R.id.iv_one:
			if(UserPreference.getInstance(context).isLogin()){
				Intent intent = new Intent(context, AdvertActivity.class);
				// The single banner opens only when an image exists; a logged-in tap with an empty
				// list does nothing.
				if (imgList.size()>0) {
					intent.putExtra("homeBigImg", imgList.get(0));
					context.startActivity(intent);
					((HomeActivity)context).getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
				}
			}
			else{
				ToastUtils.showToast(context, "您还没有登录哦!");
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
				((HomeActivity)context).getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
			}
			break;
		// Wallet: records clickType 0 and requests user info. The handler then opens
		// MyWalletActivity with the score. No progress dialog is shown on this path.
		case R.id.iv_mypurse:
			clickType=0;
			if(UserPreference.getInstance(context).isLogin()){
				JSONObject jo = new JSONObject();
				jo.put("userId", UserPreference.getInstance(context).getUserId());
				NetManager.getInstance().getUserInfo(jo.toString(),context,  handler);
			}
			else{
				ToastUtils.showToast(context, "您还没有登录哦!");
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
				((HomeActivity)context).getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
			}
			break;
		// Sign-in: records clickType 1 and shows a progress dialog before requesting user info.
		// The handler then either reports an existing sign-in or sends the sign-in request.
		case R.id.iv_integral:
			clickType=1;
			if(UserPreference.getInstance(context).isLogin()){
				customDialog=new CustomDialogProgressBar(context);
				customDialog.show();
				JSONObject jo = new JSONObject();
				jo.put("userId", UserPreference.getInstance(context).getUserId());
				NetManager.getInstance().getUserInfo(jo.toString(),context,  handler);
				
			}
			else{
				ToastUtils.showToast(context, "您还没有登录哦!");
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
				((HomeActivity)context).getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Runs on the main thread and receives NetManager replies for both requests: 0 network error,
	 * 1 user info, 2 sign-in success, 200 data failure, 300 server failure.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The dialog is null-checked here because the wallet path never creates it.
				if (customDialog != null) {
					customDialog.dismiss();
				}
				ToastUtils.showToast(context, "网络异常,请检查网络后重试!");
				break;
			case 1:
				user=(User)msg.obj;
				// The same user-info reply serves both buttons. clickType picks the branch, so it
				// must not change between the request and the reply.
				if (clickType==1) {
					if (user.isQianDao()) {
						customDialog.dismiss();
						ToastUtils.showToast(context, "今日已签到,明天再来吧!");
						
					}
					else{
						JSONObject jo = new JSONObject();
						jo.put("userId", UserPreference.getInstance(context).getUserId());
						// The sign-in request reuses this handler; its success arrives as message
						// 2, which reads the user stored just above.
						NetManager.getInstance().qianDao(jo.toString(),context,  handler);
					}
				}
				else{
					Intent intent =new Intent(context,MyWalletActivity.class);
					intent.putExtra("jifen", user.getScore());
					Log.i("6666", "user.getScore()==="+user.getScore());
					context.startActivity(intent);
					((HomeActivity)context).getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
				}
				break;
			case 2 :
				customDialog.dismiss();
				// Reports the points from the user captured in message 1, not from a new reply.
				ToastUtils.showToast(context, "签到成功，您已成功领取"+user.getTodayCanGetScore()+"个积分!");
				break;
			case 200:
				if (customDialog != null) {
					customDialog.dismiss();
				}
				ToastUtils.showToast(context, "数据获取失败,请重试!");
				break;
			case 300:
				customDialog.dismiss();
				ToastUtils.showToast(context, "请求服务器失败,请重试!");
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};
	/**
	 * Caches the header's child views. Its fields are filled only in getView's header branch.
	 */
	public final class ViewHolder0 {
        private MyPosterView viewPage;
        private RelativeLayout rlLoad;
        private TextView tvLove;
        private TextView tvActivityTitle;
        private TextView tvActivityDesc;
        private TextView tvError;
        private ImageView ivActivity;
        private ImageView ivOne;
        private LinearLayout lyGetwine;
        private LinearLayout lyMicrocommunity;
        private LinearLayout lyMicromart;
        private LinearLayout lyJiangzhecai;
        private LinearLayout lyChuancai;
        private LinearLayout lyHuoguo;
        private LinearLayout lyTiandian;
        private LinearLayout lyZizhucan;
        private LinearLayout lyLiaoli;
        private LinearLayout lyKuaican;
        private LinearLayout lyQita;
        private ImageView ivRecommend;
        private ImageView ivMypurse;
        private ImageView ivGetintegral;
        
	}
	/**
	 * Cached child views of a shop row, stored as the row view's tag so recycled rows skip the
	 * findViewById lookups.
	 */
	public final class ViewHolder1 {
		ImageView ivActivityLiWu;
	    ImageView ivIcon;
	    TextView tvName;
	    RatingBar ratingBar;
	    TextView tvPrice;
	    TextView tvAddr;
	    ImageView ivCanOrder;
	    TextView tvType;
	    TextView tvDistance;
	    LinearLayout other;
	    RelativeLayout total;
	    TextView tvCoupon1;
	    LinearLayout lyCoupon;
	    LinearLayout lyCouponParent;
	    LinearLayout lyCouponTips;
	    TextView tvCouponCount;
	    ImageView ivCouponCountArrow;
		View viewStroke;
	}
	/**
	 * Sets the name view's width to the smaller of the measured text width plus 10 px and the
	 * space left on screen. The space is the screen width minus 140 dp, minus 23 dp more for each
	 * activity or booking icon. For example, a 720 px screen at density 2 with both icons gives
	 * 720 - 280 - 46 - 46 = 348; a 200 px name gets 210 and a 400 px name gets 348.
	 */
	private void setWidth(String str,float size,TextView name,boolean isHuodong,boolean canBook){
		int w=0;
		// Empty, null or "null" names measure as 0, so the width becomes 10 px.
		if (str != null && !"".equals(str) && !"null".equals(str)) {
			TextPaint paint = new TextPaint();
			 Rect rect = new Rect();  
			paint.setTextSize(size);  
			paint.getTextBounds(str, 0, str.length(), rect);  
			w = rect.width(); // 文本宽度 
		}
		DisplayMetrics mDisplayMetrics = new DisplayMetrics(); 
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		int W = mDisplayMetrics.widthPixels;  //屏幕宽度
		int tvWidth=W-(int)(140*((BaseActivity)context).getScreenDensity());  //名字都宽度
		if (isHuodong) {
			tvWidth=tvWidth-(int)(23*((BaseActivity)context).getScreenDensity());
		}
		if (canBook) {
			tvWidth=tvWidth-(int)(23*((BaseActivity)context).getScreenDensity());
		}
		if (w+10>tvWidth) {
			name.setWidth(tvWidth);
		}
		else{
			name.setWidth(w+10);
		}
		
	}
}
