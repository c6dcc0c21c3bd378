/*
 * Binds shop search results into list rows and refreshes the user's location on request. getView
 * picks a layout from `type`: 0 binds each ShopInfoBean through init, while 1 and 2 show a single
 * no-data or failure panel. Tapping the location header on row 0 runs startLocation. The AMap
 * callback stores city, address and coordinates in UserPreference and calls stopLocation, and a
 * 12-second timeout in run stops the request if no fix arrived. stopLocation messages mHandler,
 * which rebinds the list and injects a synthetic vertical drag; the context must work as both a
 * BaseActivity and a ShopActivity, since both casts are made.
 */
package com.selneza.diancaiba.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.ShopCoupon;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.dining.ShopActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.MyLogger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Field;

public class HomeSearchResultAdapter2 extends ArrayAdapter<ShopInfoBean> implements AMapLocationListener,Runnable{
	
	private View[] view;
	Context context;
	ImageLoader imageLoader;
    /**
     * Holds the active location request between startLocation and stopLocation; null when no
     * request is running.
     */
    LocationManagerProxy aMapLocManager = null;
    /**
     * Schedules this adapter's run() as the location timeout, on the looper of the thread that
     * constructs the adapter.
     */
    Handler handlerMap = new Handler();
    ShopInfoBean currBean;
    /**
     * Selects what getView builds: 0 for shop rows, 1 for the no-data panel, 2 for the failure
     * panel; any other value returns convertView unchanged.
     */
    int type = 0;
    public HomeSearchResultAdapter2(Context context) {
        super(context, 0);
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }
    
    public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Reflects on the internal dimen class to get the status bar height's resource id, then
	 * resolves it to pixels; any exception leaves the result at 0, so callers subtract nothing.
	 */
	private int getBar() {
        int sbar = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        System.out.println("BAR===" + sbar);
        return sbar;
    }
    
    /**
     * Cached child views of a shop row, stored as the row's tag so a recycled row is rebound
     * without repeated lookups.
     */
    class ViewHolder {
        ImageView ivIcon;//LOGO
        ImageView ivActivityLiWu;
        TextView tvName;//商家名称
        RatingBar ratingBar;
        TextView tvPrice;//人均
        TextView tvType;//类型
        TextView tvAddr;//位置
        TextView tvDistance;//range  
        LinearLayout lyCoupon;
        LinearLayout lyCouponParent;
        LinearLayout lyCouponTips;
        TextView tvCouponCount;
        ImageView ivCouponCountArrow;
        View viewStroke;
        TextView  dizhi;
        RelativeLayout weizhi;
        LinearLayout liebiao;
        RelativeLayout total;
        LinearLayout other;
        TextView tvCoupon1;
        ImageView dingcan;
        ImageView dingwei;
        ImageView huodong;
        ImageView ivCanOrder;
    }
    /**
     * Views of the status panel; built fresh for every panel and never stored as a tag.
     */
    class ViewHolder1 {
    	LinearLayout total;
    	LinearLayout nodata;
        LinearLayout failed;
    }

    /**
     * Overwritten by every type-0 getView call, so mHandler re-enables the header of whichever row
     * was bound most recently.
     */
    ViewHolder holder = null;
    ViewHolder1 holder1 = null;
    MyLogger loggerF = MyLogger.fLog();
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	View v = convertView;
    	// Only type 0 reuses convertView, reading its ViewHolder back from the tag.
    	if(type == 0){
    		if (v == null) {
	            v = LayoutInflater.from(context).inflate(R.layout.home_searchresult_item, null);
	            holder = new ViewHolder();
	            holder.ivIcon = (ImageView) v.findViewById(R.id.iv_logo);
	            holder.ivActivityLiWu = (ImageView) v.findViewById(R.id.iv_activity);
	            holder.tvName = (TextView) v.findViewById(R.id.tv_name);
	            holder.ratingBar = (RatingBar) v.findViewById(R.id.rb);
	            holder.tvPrice =  (TextView) v.findViewById(R.id.tv_money);
	            holder.tvType =  (TextView) v.findViewById(R.id.tv_type);
	            holder.tvAddr =  (TextView) v.findViewById(R.id.tv_addr);
	            holder.tvDistance =  (TextView) v.findViewById(R.id.tv_distance);
	            holder.lyCoupon = (LinearLayout) v.findViewById(R.id.ly_coupon);
	            holder.lyCouponParent = (LinearLayout) v.findViewById(R.id.ly_coupon_parent);
	            holder.lyCouponTips = (LinearLayout) v.findViewById(R.id.ly_coupon_tips);
	            holder.tvCouponCount = (TextView) v.findViewById(R.id.tv_coupon_count);
	            holder.ivCouponCountArrow = (ImageView) v.findViewById(R.id.iv_couponcount_arrow);
	            holder.viewStroke = v.findViewById(R.id.view_stroke);
	            
	            holder.dizhi = (TextView) v.findViewById(R.id.dining_tv_addr);
	            holder.weizhi=(RelativeLayout) v.findViewById(R.id.dining_weizhi);
	            holder.liebiao = (LinearLayout) v.findViewById(R.id.dining_liebiao);
	            v.setTag(holder);
	        } else {
	            holder = (ViewHolder) v.getTag();
	        }
	        init(holder, position);
    	}else if(type ==1){
            v = LayoutInflater.from(context).inflate(R.layout.failed_item, null);
            holder1 = new ViewHolder1();
            holder1.total = (LinearLayout) v.findViewById(R.id.loading_total);
            holder1.failed = (LinearLayout) v.findViewById(R.id.loading_failed);
            holder1.nodata = (LinearLayout) v.findViewById(R.id.loading_nodata);
            holder1.nodata.setVisibility(View.VISIBLE);
            holder1.failed.setVisibility(View.GONE);
            // Top padding is a third of the height left after 143 dp and the status bar; e.g. 1920
            // px at density 3 with a 72 px bar gives (1920 - 429 - 72) / 3 = 473 px.
            int height = (int) ((BaseActivity)context).getScreenHeight();
            height = (int) (height - ((BaseActivity)context).getScreenDensity()* 143);
            height -= getBar();
            holder1.total.setPadding(0, height/3, 0, 0);
    	}else if(type ==2){
            v = LayoutInflater.from(context).inflate(R.layout.failed_item, null);
            holder1 = new ViewHolder1();
            holder1.total = (LinearLayout) v.findViewById(R.id.loading_total);
            holder1.failed = (LinearLayout) v.findViewById(R.id.loading_failed);
            holder1.nodata = (LinearLayout) v.findViewById(R.id.loading_nodata);
            holder1.nodata.setVisibility(View.GONE);
            holder1.failed.setVisibility(View.VISIBLE);
            int height = (int) ((BaseActivity)context).getScreenHeight();
            height = (int) (height - ((BaseActivity)context).getScreenDensity()* 143);
            height -= getBar();
            holder1.total.setPadding(0, height/3, 0, 0);
    	}
		return v;
    }
    @SuppressLint("Recycle")
	private void move(float x,float y,int max,int r) {  
        Instrumentation m = new Instrumentation();     
        float fx = x;  
        float fy = y;  
        MotionEvent[] ms = new MotionEvent[max]; 
        // Index 0 is DOWN at y, middle indices are MOVE at y + r*(i-1), and the last is UP at y +
        // r*(i-2); e.g. move(100,170,16,20) gives DOWN at 170, MOVEs from 170 to 450 and UP at
        // 430.
        for(int i = 0 ;i<max; i++){  
            if(i ==0){  
                MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),  
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, fx,  
                        fy, 0);  
                ms[i] = event;  
            }else if(i == max -1){  
                MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),  
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, fx,  
                    fy+r*(i-2), 0);  
                ms[i] = event;  
            }else{  
                MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),  
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, fx,  
                        fy+r*(i-1), 0);  
                ms[i] = event;  
            }  
        }  
        // sendPointerSync waits until each event is handled and may not run on the main thread,
        // which is why mHandler calls move from a new thread.
        for(int i = 0; i < ms.length;i++){  
           m.sendPointerSync(ms[i]);  
        }  
    } 
    /**
     * Fills one shop row; the listeners it sets capture this row's holder and position, so each
     * rebind replaces them.
     */
    private void init(ViewHolder holder, final int position){
    	
    	// Only the first row shows the location header; every other row shows the list section
    	// instead.
    	if(position == 0){
    		holder.weizhi.setVisibility(View.VISIBLE);
            holder.liebiao.setVisibility(View.GONE);
    	}else{
    		holder.weizhi.setVisibility(View.GONE);
            holder.liebiao.setVisibility(View.VISIBLE);
    	}
    	// Tapping the logo reloads it with a second set of display options and makes the logo
    	// unclickable as soon as loading starts, so one tap triggers one retry.
    	holder.ivIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imageLoader.displayImage("http://img.shop-images.example/"+getItem(position).getShop_pic_small(), holder.ivIcon, AppTools.getDisplayImageOptions9(((BaseActivity)context).getScreenDensity()), new ImageLoadingListener() {
	                 
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						holder.ivIcon.setClickable(false);
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {}   
	            });
			}
		});
        // The logo becomes clickable only when this load fails while the Wi-Fi-only image setting
        // is on and the device is not on Wi-Fi; a completed load turns clicking off.
        imageLoader.displayImage("http://img.shop-images.example/"+getItem(position).getShop_pic_small(), holder.ivIcon, AppTools.getDisplayImageOptions1(context,((BaseActivity)context).getScreenDensity()), new ImageLoadingListener() {
            
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if(UserPreference.getInstance(context).getIsWifiShowImg() && !AppTools.isWifi(context)){
					holder.ivIcon.setClickable(true);
				}else{
					holder.ivIcon.setClickable(false);
				}
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				holder.ivIcon.setClickable(false);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {}   
        });
        // The header reads the saved address, so the notifyDataSetChanged in mHandler makes it
        // show a newly located address.
        holder.dizhi.setText(UserPreference.getInstance(context).getAddr());
        holder.weizhi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignored while the ShopActivity is loading; the header stays unclickable until
				// mHandler re-enables it, which blocks overlapping location requests.
				if(!((ShopActivity)context).isLoading){
					holder.weizhi.setClickable(false);
	    			holder.dizhi.setText("正在定位...");
	    			startLocation();
				}
			}
		});
        ShopInfoBean bean = getItem(position);
        
        if("1".equals(bean.getShop_is_activity())){
            holder.ivActivityLiWu.setVisibility(View.VISIBLE);
        }else{
            holder.ivActivityLiWu.setVisibility(View.GONE);
        }
        // Width is set from the name before the text, reserving icon space when the activity flag
        // is anything but "0" (null included) and when the order flag is exactly "1".
        setWidth(bean.getShop_name(),holder.tvName.getTextSize(), holder.tvName,!"0".equals(bean.getShop_is_activity()), "1".equals(bean.getShop_is_canorder()));
        holder.tvName.setText(bean.getShop_name());
        float pinfeng = 0;
        // A null, empty or "null" rating shows as 0 stars; anything else must parse as a float.
        if(bean.getPinfeng() != null && !"".equals(bean.getPinfeng()) && !"null".equals(bean.getPinfeng())){
        	pinfeng = Float.valueOf(bean.getPinfeng());
        }else{
        	pinfeng = 0;
        }
        holder.ratingBar.setRating(pinfeng);
        String p;
        // Missing values and the "-1.00000" value both show as "0元/人".
        if(bean.getPerson_agin() != null && !"".equals(bean.getPerson_agin()) && !"null".equals(bean.getPerson_agin())&& !"-1.00000".equals(bean.getPerson_agin())){
        	p = AppTools.doubleFormat(bean.getPerson_agin(),1)+"元/人";
        }else{
        	p = "0元/人";
        }
        holder.tvPrice.setText(p);
        String typeStr = bean.getShop_type_name();
        
        // An empty or "null" type name shows as "未知"; a null one is passed to setText as is.
        if("".equals(typeStr) || "null".equals(typeStr)){
            typeStr = "未知";
        }
        holder.tvType.setText(typeStr);
        holder.tvAddr.setText(bean.getArea());
        
        // A shop missing either coordinate shows "0m".
        if("null".equals(bean.getShop_lng()) || "".equals(bean.getShop_lng()) || bean.getShop_lng() == null
       		 || "null".equals(bean.getShop_lat()) || "".equals(bean.getShop_lat()) || bean.getShop_lat() == null){
        	holder.tvDistance.setText("0m");
        }else{
        	// When no longitude has been saved, the distance text keeps whatever it held before;
        	// otherwise the saved latitude is parsed along with it.
        	if (!"".equals(UserPreference.getInstance(context).getLng())){
    	       	holder.tvDistance.setText(AppTools.transformDistance(Double.parseDouble(UserPreference.getInstance(context).getLng()),
    	       			Double.parseDouble(UserPreference.getInstance(context).getLat()), 
   	        			Double.parseDouble(bean.getShop_lng()), Double.parseDouble(bean.getShop_lat())));
    	    }
        }

        // A non-empty coupon list shows the divider and coupon block, and its children are rebuilt
        // from scratch on every bind.
        if(bean.getShopCouponList().size() != 0){
        	holder.viewStroke.setVisibility(View.VISIBLE);
        	holder.lyCouponParent.setVisibility(View.VISIBLE);
	        holder.lyCoupon.removeAllViews();
	       
	        // Each coupon gets its own inflated child view, appended in list order.
	        for (int i = 0; i < bean.getShopCouponList().size(); i++) {
	        	view = new View[bean.getShopCouponList().size()];
	            view[i] = LayoutInflater.from(context).inflate(R.layout.shoplist_list_item1_child, null);
	            ImageView iv = (ImageView) view[i].findViewById(R.id.iv_coupon_icon);
	            TextView tv2 = (TextView) view[i].findViewById(R.id.tv_coupon_desc);
	                
	            // Type "0" and type "2" coupons get their own icons; other types keep the layout's
	            // default icon.
	            if("0".equals(((ShopCoupon) bean.getShopCouponList().get(i)).getType())){
		            iv.setImageResource(R.drawable.d_13);
		        }else if("2".equals(((ShopCoupon) bean.getShopCouponList().get(i)).getType())){
		            iv.setImageResource(R.drawable.d_14);
		        }
                tv2.setText(((ShopCoupon) bean.getShopCouponList().get(i)).getName());
                holder.lyCoupon.addView(view[i]);
	        }
	        // Above two coupons the extra ones fold; e.g. 5 collapsed coupons leave children 0 and
	        // 1 visible, hide 2 to 4, and show "5个优惠" with a down arrow.
	        if(bean.getShopCouponList().size() > 2){
	            holder.tvCouponCount.setText(bean.getShopCouponList().size()+"个优惠");
	            if(!bean.isShowAllCoupon()){
	                for(int i=2;i<holder.lyCoupon.getChildCount();i++){
	                    holder.lyCoupon.getChildAt(i).setVisibility(View.GONE);
	                }
	                holder.ivCouponCountArrow.setImageResource(R.drawable.down);
	            }else{
	                holder.ivCouponCountArrow.setImageResource(R.drawable.up);
	            }
	            holder.lyCouponTips.setVisibility(View.VISIBLE);
	            // Expanded or collapsed state lives in the bean, so it survives rebinding and row
	            // recycling.
	            holder.lyCouponTips.setOnClickListener(new View.OnClickListener() {
	                
	                @Override
	                public void onClick(View v) {
	                    if(bean.isShowAllCoupon()){
	                        for(int i=2;i<holder.lyCoupon.getChildCount();i++){
	                            holder.lyCoupon.getChildAt(i).setVisibility(View.GONE);
	                        }
	                        bean.setShowAllCoupon(false);
	                        holder.ivCouponCountArrow.setImageResource(R.drawable.down);
	                    }else{
	                        for(int i=2;i<holder.lyCoupon.getChildCount();i++){
	                            holder.lyCoupon.getChildAt(i).setVisibility(View.VISIBLE);
	                        }
	                        bean.setShowAllCoupon(true);
	                        holder.ivCouponCountArrow.setImageResource(R.drawable.up);
	                    }
	                }
	            });
	        }else{
	        	// With one or two coupons, all are shown and the count toggle is hidden.
	        	holder.lyCouponTips.setVisibility(View.GONE);
	        }
        }else{
        	holder.viewStroke.setVisibility(View.GONE);
        	holder.lyCouponParent.setVisibility(View.GONE);
            holder.lyCoupon.removeAllViews();
        }
    }
    
    /**
     * Sets the name view to the measured text width plus 10 px, capped at the screen width minus
     * 140 dp and minus 23 dp for each icon flag.
     */
    private void setWidth( String str ,float size,TextView name,boolean isHuodong,boolean canBook){
        int w = 0;
        if(str != null && !"".equals(str) && !"null".equals(str) ){
        	TextPaint paint = new TextPaint();  
        	Rect rect = new Rect();  
        	paint.setTextSize(size);  
        	paint.getTextBounds(str, 0, str.length(), rect);  
        	w = rect.width();  
        }
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int W = mDisplayMetrics.widthPixels;
        // E.g. 1080 px wide at density 3 with both flags: 1080 - 420 - 69 - 69 = 522 px, so a 300
        // px name gets 310 px and a 600 px name gets 522 px.
        int tvWidth  = W-(int) (((BaseActivity)context).getScreenDensity() * 140);
        if(isHuodong)
        	tvWidth -= (int)(((BaseActivity)context).getScreenDensity() * 23);
        if(canBook)
        	tvWidth -= (int)(((BaseActivity)context).getScreenDensity() * 23);
        if(w+10>tvWidth){
        	name.setWidth(tvWidth);
        }else{
        	name.setWidth(w+10);
        }
    }
	/**
	 * Empty callbacks that the listener interface requires; only the AMapLocation variant below
	 * acts.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	/**
	 * Runs 12 s after startLocation: it always clears the activity's loading flag, and stops the
	 * request only if no fix arrived.
	 */
	@Override
	public void run() {
		((ShopActivity)context).isLoading = false;
		if(aMapLocation ==null){
			stopLocation();
		}
	}
	/**
	 * Last received fix; startLocation clears it so run can tell whether a fix arrived in time.
	 */
	AMapLocation aMapLocation;
	@Override
	public void onLocationChanged(AMapLocation location) {
		// A null location is ignored and the request stays open until a fix or the timeout.
		if (location != null) {
			aMapLocation = location;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			String cityCode = "";
			String desc = "";
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
				if (desc == null) {
					desc = "";
				}
			}
			// Built only for the log.
			String str = ("定位成功:(" + geoLng + "," + geoLat + ")"
					+ "\n精    度    :" + location.getAccuracy() + "米"
					+ "\n定位方式:" + location.getProvider() + "\n城市编码:" + cityCode
					+ "\n位置描述:" + desc + "\n省:" + location.getProvince()
					+ "\n市:" + location.getCity() + "\n区(县):"
					+ location.getDistrict() + "\n区域编码:" + location.getAdCode());
			loggerF.i("address====" + str);
				
			// The city is stored without its final character; a null or empty city leaves the
			// stored one unchanged.
			String city = location.getCity();
			if (city != null && city.length() > 0) {
				UserPreference.getInstance(context).setCity(city.substring(0, city.length()-1));
			}
	        // The description has its spaces removed, and is empty when the extras are missing.
	        UserPreference.getInstance(context).setAddr(desc.replaceAll(" ", ""));
	        UserPreference.getInstance(context).setLng(geoLng+"");
	        UserPreference.getInstance(context).setLat(geoLat+"");
			stopLocation();// 停止定位
		}
	}
	/**
	 * Requests updates from the "lbs" provider at most every 2000 ms or 10 m, and arms the 12000
	 * ms timeout in run.
	 */
	private void startLocation() {
		aMapLocation = null;
		aMapLocManager = LocationManagerProxy.getInstance(context);
		aMapLocManager.requestLocationUpdates(
				"lbs", 2000, 10, this);
		handlerMap.postDelayed(this, 12000);
	}
	/**
	 * Unregisters and destroys the manager, pauses the calling thread 500 ms, then messages
	 * mHandler to refresh the list.
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mHandler.sendEmptyMessage(0);// 刷新适配器
	}
	
	/**
	 * Re-enables the header, rebinds every row so the new address and distances appear, then
	 * replays a drag gesture.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			holder.weizhi.setClickable(true);
			notifyDataSetChanged();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					float size = ((BaseActivity)context).getScreenDensity();
					loggerF.i("屏幕密度====="+size);
					// Gesture length follows density: up to 1.5 gives 16 steps of 20 px from y
					// 170, up to 2.5 gives 22 steps from y 300, and anything higher gives 30 steps
					// of 30 px from y 500.
					if(size<=1.5){
						move(100,170,16,20);
					}else if(size>1.5&&size<=2.5){
						move(100,300,22,20);
					}else{
						move(100,500,30,30);
					}
				}
			}).start();
		}
	};
}
