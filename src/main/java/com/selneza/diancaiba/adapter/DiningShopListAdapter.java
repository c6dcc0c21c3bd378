/*
 * Binds ShopInfoBean rows into a list; when type is 1 or 2 it instead fills each cell with a
 * no-data or request-failed placeholder pushed down the screen. Row 0 of a normal list carries a
 * location header, and tapping it starts an AMap location request whose fix is saved into
 * UserPreference. stopLocation then posts to mHandler, which re-enables the header, redraws the
 * list with the new address and coordinates, and replays a synthetic vertical drag on a background
 * thread. A 12 second timeout posted through handlerMap clears the activity's loading flag and
 * stops a request that produced no fix. The context is cast to BaseActivity, Activity and
 * DiningActivity, so it has to be an instance of all three.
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
import android.view.Display;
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
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.dining.DiningActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.MyLogger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Field;

public class DiningShopListAdapter extends ArrayAdapter<ShopInfoBean> implements AMapLocationListener,Runnable{

	Context context;
	ImageLoader imageLoader;
	/**
	 * Last fix stored by onLocationChanged; startLocation resets it to null so run can tell
	 * whether a fix arrived before the timeout.
	 */
	AMapLocation aMapLocation;
	/** 高德地图 */
	LocationManagerProxy aMapLocManager = null;
	/**
	 * Carries the 12 second timeout that startLocation posts, which runs this adapter's own run
	 * method.
	 */
	Handler handlerMap = new Handler();

	public DiningShopListAdapter(Context context) {
		super(context, 0);
		this.context = context;
		imageLoader = ImageLoader.getInstance();
	}
	int type = 0;//0正常,1没有数据,2请求失败

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** 通过反射读取状态栏高度 */
	private int getBar() 
    {  
		// Stays 0 when any reflection step or the resource lookup throws, so callers then subtract
		// nothing for the status bar.
		int statusBarHeight1=0;
        try 
        {  
            // Looks up the platform's internal status_bar_height resource id by reflection, then
            // converts that dimension to pixels with this context's resources.
            Class<?> c = Class.forName("com.android.internal.R$dimen");  
            Object obj = c.newInstance();  
            Field field = c.getField("status_bar_height");  
            int x = Integer.parseInt(field.get(obj).toString());  
            statusBarHeight1 = context.getResources().getDimensionPixelSize(x);  
        } 
        catch (Exception e1) 
        {  
            e1.printStackTrace();  
        }   
        System.out.println("BAR==="+statusBarHeight1);
        return statusBarHeight1;  
     }  

	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {
		View v=convertView;
		// Normal mode reuses convertView through its ViewHolder tag; both placeholder modes
		// inflate a new view on every call, and any other type value returns convertView as
		// passed.
		if(type==0){
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.dining_shoplist_item_1, null);
				// Assigns the holder field rather than a local, so the field points at the holder
				// bound most recently; mHandler later re-enables that holder's header.
				holder = new ViewHolder();
				holder.dingcan = (ImageView) convertView.findViewById(R.id.dining_shoplist_item_book);
				holder.huodong = (ImageView) convertView.findViewById(R.id.dining_shoplist_item_huodong);
				holder.type = (TextView) convertView.findViewById(R.id.dining_shoplist_item_type);
				holder.dizhi = (TextView) convertView.findViewById(R.id.dining_tv_addr);
				holder.address = (TextView) convertView.findViewById(R.id.dining_shoplist_item_address);
				holder.dingwei = (ImageView) convertView.findViewById(R.id.dining_iv_rf);
				holder.distance = (TextView) convertView.findViewById(R.id.dining_shoplist_item_distance);
				holder.icon = (ImageView) convertView.findViewById(R.id.dining_shoplist_item_icon);
				holder.name = (TextView) convertView.findViewById(R.id.dining_shoplist_item_name);
				holder.price = (TextView) convertView.findViewById(R.id.dining_shoplist_item_price);
				holder.rb = (RatingBar) convertView.findViewById(R.id.dining_shoplist_item_xingji);
				holder.weizhi = (RelativeLayout) convertView.findViewById(R.id.dining_weizhi);
				holder.liebiao = (LinearLayout) convertView.findViewById(R.id.dining_liebiao);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			init(holder, position);
			v = convertView;
		}else if(type==1){
			v = LayoutInflater.from(context).inflate(R.layout.failed_item, null);
			holder1 = new ViewHolder1();
			holder1.total = (LinearLayout)v.findViewById(R.id.loading_total);
			holder1.failed = (LinearLayout)v.findViewById(R.id.loading_failed);
			holder1.nodata = (LinearLayout)v.findViewById(R.id.loading_nodata);
			// No-data mode shows the no-data block and hides the failure block; type 2 below does
			// the reverse.
			holder1.nodata.setVisibility(View.VISIBLE);
			holder1.failed.setVisibility(View.GONE);
			
			int htt = (int)((BaseActivity)context).getScreenHeight();
			// Top padding is a third of the screen height minus 143 density units and the status
			// bar. For example, with height 1920, density 3 and bar 75: 1920 - 429 = 1491, minus
			// 75 is 1416, and divided by 3 that gives 472 pixels.
			int toppp = (int)(htt - ((BaseActivity)context).getScreenDensity()*143)-getBar();
			holder1.total.setPadding(0, toppp/3, 0, 0);
        }else if(type==2){
        	v = LayoutInflater.from(context).inflate(R.layout.failed_item, null);
        	holder1 = new ViewHolder1();
        	holder1.total = (LinearLayout)v.findViewById(R.id.loading_total);
        	holder1.failed = (LinearLayout)v.findViewById(R.id.loading_failed);
        	holder1.nodata = (LinearLayout)v.findViewById(R.id.loading_nodata);
        	holder1.nodata.setVisibility(View.GONE);
        	holder1.failed.setVisibility(View.VISIBLE);
			int htt = (int)((BaseActivity)context).getScreenHeight();
			int toppp = (int)(htt - ((BaseActivity)context).getScreenDensity()*143)-getBar();
			holder1.total.setPadding(0, toppp/3, 0, 0);
        }
		return v;
	}
	 /**
	  * Builds size pointer events at x = fx, all stamped with the current uptime, and sends them
	  * in order through Instrumentation.sendPointerSync.
	  */
	 @SuppressLint("Recycle")
	private void move(float fx,float fy,int size,int step) {
        /** 注释 : 实例化 Instrumentation */
	     Instrumentation inst = new Instrumentation();  
        // 模拟一次向下的拖动手势
	     MotionEvent []ms = new MotionEvent[size];
	     // Index 0 is ACTION_DOWN at fy, each middle index i is ACTION_MOVE at fy + (i-1)*step,
	     // and the last is ACTION_UP at fy + (size-3)*step, the same spot as the last move. For
	     // example, with size 16, step 20 and fy 170, the moves run from 170 to 430 and the UP
	     // lands at 430. With size 1 only the DOWN is built.
	     for(int i=0;i<size;i++){
	    	 if(i==0){
	    		 MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
		    			    MotionEvent.ACTION_DOWN, fx, fy, 0);
	    		 ms[i]=event;
	    	 }else if(i==size-1){
	    		 MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
		    			    MotionEvent.ACTION_UP, fx, fy+(i-2)*step, 0);
	    		 ms[i]=event;
	    	 }else{
	    		 MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
		    			    MotionEvent.ACTION_MOVE, fx, fy+(i-1)*step, 0);
	    		 ms[i]=event;
	    	 }
	     }
	   
	     for(int i=0;i<ms.length;i++){
	    	 inst.sendPointerSync(ms[i]);	
	     }
}
	
	ViewHolder holder = null;
	ViewHolder1 holder1 = null;
	ShopInfoBean currBean;
	MyLogger loggerF = MyLogger.fLog();
	
	/**
	 * Fills one row holder from getItem(position): badges, icon image, header address, name width
	 * and text, per-person price, rating, type label and distance.
	 */
	private void init(final ViewHolder holder,final int position) {
		// Only row 0 shows the location header (weizhi) in place of the list block (liebiao). Each
		// branch sets both views, so a recycled view never keeps the other row's layout.
		if(position == 0){
			holder.weizhi.setVisibility(View.VISIBLE);
			holder.liebiao.setVisibility(View.GONE);
		}else{
			holder.weizhi.setVisibility(View.GONE);
			holder.liebiao.setVisibility(View.VISIBLE);
		}
		
		// A badge shows only for the exact string "1"; null or any other value hides it.
		if("1".equals(getItem(position).getShop_is_activity())){
			holder.huodong.setVisibility(View.VISIBLE);
		}else{
			holder.huodong.setVisibility(View.GONE);
		}
		
		if("1".equals(getItem(position).getShop_is_canorder())){
			holder.dingcan.setVisibility(View.VISIBLE);
		}else{
			holder.dingcan.setVisibility(View.GONE);
		}
		//点击加载图片
		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping retries the same URL with getDisplayImageOptions9 and turns clickability
				// off once loading starts, so repeated taps do not restart the load.
				imageLoader.displayImage(
						"http://img.example/"+getItem(position).getShop_pic_small(),
						holder.icon, AppTools.getDisplayImageOptions9(((BaseActivity)context).getScreenDensity()),new ImageLoadingListener(){
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								holder.icon.setClickable(false);
							}
							@Override
							public void onLoadingFailed(String imageUri, View view,FailReason failReason) {}
							@Override
							public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {}
						});
			}
		});
		// The first load uses getDisplayImageOptions1; its listener decides whether the icon stays
		// tappable for a manual retry, and a completed load turns that off.
		imageLoader.displayImage(
				"http://img.example/"+getItem(position).getShop_pic_small(),
				holder.icon, AppTools.getDisplayImageOptions1(context,((BaseActivity)context).getScreenDensity()),new ImageLoadingListener(){
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
						//wifi显示图片并且当前网络不是WiFi的时候，图片无法加载，可以点击加载
						if (UserPreference.getInstance(context).getIsWifiShowImg()
								&& !AppTools.isWifi(context)) {
							holder.icon.setClickable(true);
						}else{
							holder.icon.setClickable(false);
						}
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						holder.icon.setClickable(false);
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {}
				});
		
		// The header always shows the address saved in UserPreference, which onLocationChanged
		// overwrites after a fix.
		holder.dizhi.setText(UserPreference.getInstance(context).getAddr());
		
		holder.weizhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while the activity's isLoading flag is true; otherwise the
				// header stays disabled until stopLocation's message re-enables it.
				if(((DiningActivity)context).isLoading==false){
					holder.weizhi.setClickable(false);
					holder.dizhi.setText("正在定位...");
					startLocation();
				}
			}
		});
		
		// Sizes the name view before its text is set; see setWidth.
		setWidth(getItem(position).getShop_name(), 
				holder.name.getTextSize(), holder.name,
				"1".equals(getItem(position).getShop_is_activity()),
				"1".equals(getItem(position).getShop_is_canorder()));
		holder.name.setText(getItem(position).getShop_name());
		
		String p = "";
		// Null, empty or the literal string "null" all count as missing, here and in the checks
		// below; a missing average price shows as 人均0元.
		if (getItem(position).getPerson_agin() == null
				|| "".equals(getItem(position).getPerson_agin())
				|| "null".equals(getItem(position).getPerson_agin())) {
			p = "人均0元";
		} else {
			p = "人均"+AppTools.doubleFormat(""	+ getItem(position).getPerson_agin(), 1)+"元";
		}
		holder.price.setText(p);
		
		float pinfeng;
		if (getItem(position).getPinfeng() == null
				|| "".equals(getItem(position).getPinfeng())
				|| "null".equals(getItem(position).getPinfeng())) {
			// A missing score defaults to 3 stars; any other string must parse as a float, or
			// Float.valueOf throws NumberFormatException.
			pinfeng=3;
		} else {
			pinfeng=Float.valueOf(getItem(position).getPinfeng());
		}
		holder.rb.setRating(pinfeng); 
		
		holder.address.setText(getItem(position).getShop_address());
		
		// This local type hides the adapter's type field inside this method.
		String type = getItem(position).getShop_type_name();
		if(type==null||"".equals(type)||"null".equals(type)){
			holder.type.setText("[未知]");
		}else{
			holder.type.setText("["+getItem(position).getShop_type_name()+"]");
		}
		// No distance is shown when either shop coordinate is missing or no user longitude has
		// been saved. Otherwise AppTools.transformDistance receives user longitude, user latitude,
		// shop longitude and shop latitude, in that order.
		if ("".equals(getItem(position).getShop_lng())
				|| getItem(position).getShop_lng() == null
				|| "null".equals(getItem(position).getShop_lng())
				|| "null".equals(getItem(position).getShop_lat())
				|| "".equals(getItem(position).getShop_lat())
				|| getItem(position).getShop_lat() == null) {
			holder.distance.setText("");
		} else {
			if ("".equals(UserPreference.getInstance(context).getLng())) {
				holder.distance.setText("");
			} else {
				holder.distance.setText(AppTools.transformDistance(
						Double.parseDouble(UserPreference.getInstance(context)
								.getLng()), Double
								.parseDouble(UserPreference.getInstance(context)
										.getLat()), Double
								.parseDouble(getItem(position).getShop_lng()),
								Double.parseDouble(getItem(position)
										.getShop_lat())));
			}
		}

	}

	/**
	 * Sets the name view's width to the measured text width plus 10 pixels, capped at the screen
	 * width minus 140 density units and minus 23 more for each shown badge. For example, with
	 * width 1080, density 3 and both badges: 1080 - 420 - 69 - 69 = 522, so a 300 px name gets 310
	 * and a 600 px name gets 522. A null, empty or "null" name measures as 0, so its width becomes
	 * 10.
	 */
	private void setWidth(String str,float size,TextView name,boolean isHuodong,boolean canBook){
		//下面用来判断是否要分两行
		int w = 0;
		if(str==null||"".equals(str)||"null".equals(str)){
			
		}else{
			TextPaint paint=new TextPaint();
	        Rect rect=new Rect(); 
	        paint.setTextSize(size);
	        paint.getTextBounds(str, 0, str.length(), rect);
	        w=rect.width();
		}
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		Display mDisplay = ((Activity)context).getWindowManager().getDefaultDisplay();
		mDisplay.getMetrics(mDisplayMetrics);
		int W = mDisplayMetrics.widthPixels;
        
        int tvWidth = W-(int)(((BaseActivity)context).getScreenDensity()*140);
        if(isHuodong){
        	tvWidth -= (int)(((BaseActivity)context).getScreenDensity()*23);
        }
        if(canBook){
        	tvWidth -= (int)(((BaseActivity)context).getScreenDensity()*23);
        }
        
        if(w+10>tvWidth){
        	name.setWidth(tvWidth);
        }else{
        	name.setWidth(w+10);
        }
	}
	
	/**
	 * Views of one normal row, cached in the row's tag by getView.
	 */
	class ViewHolder {
		TextView distance;
		TextView dizhi;
		TextView address;
		TextView type;
		TextView price;
		ImageView dingwei;
		ImageView icon;
		ImageView huodong;
		ImageView dingcan;
		TextView name;
		RatingBar rb;
		RelativeLayout weizhi;
		LinearLayout liebiao;
	}
	
	/**
	 * Views of the placeholder row, rebuilt on each placeholder getView call.
	 */
	class ViewHolder1 {
		LinearLayout total;
		LinearLayout failed;
		LinearLayout nodata;
	}

	/**
	 * These LocationListener callbacks are empty; only the AMapLocation overload acts on fixes.
	 */
	@Override
	public void onLocationChanged(Location location) {}
	@Override
	public void onProviderDisabled(String provider) {}
	@Override
	public void onProviderEnabled(String provider) {}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	/**
	 * Runs 12s after startLocation. It clears the loading flag, and if no fix has arrived since then it
	 * stops updates so the header becomes tappable again.
	 */
	@Override
	public void run() {
		((DiningActivity)context).isLoading=false;
		 // After a successful fix, aMapLocation is set and stopLocation has already run, so only
		 // isLoading gets cleared here.
		 if (aMapLocation == null) {
			 stopLocation();
         }
	}
	
	@Override
	public void onLocationChanged(AMapLocation location) {
		// A null callback is ignored and leaves the request running until the timeout.
		if (location != null) {
			aMapLocation = location;
            Double geoLat = location.getLatitude();
            Double geoLng = location.getLongitude();
            String cityCode = "";
            String desc = "";
            Bundle locBundle = location.getExtras();
            // citycode and desc come from the location's extras Bundle, and a missing bundle
            // leaves them empty. A null desc is replaced with "" so the replaceAll below has a
            // string to work on.
            if (locBundle != null) {
                cityCode = locBundle.getString("citycode");
                desc = locBundle.getString("desc");
            }
            if (desc == null) desc = "";
            String str = ("定位成功:(" + geoLng + "," + geoLat  + ")\n"
                    + "精    度    :" + location.getAccuracy() + "米\n" + "定位方式:"
                    + location.getProvider() + "\n" + "城市编码:" + cityCode + "\n"
                    + "位置描述:" + desc + "\n" + "省:" + location.getProvince() + "\n"
                    + "市:" + location.getCity() + "\n" + "区(县):" + location.getDistrict()
                    + "\n" + "区域编码:" + location.getAdCode());
            loggerF.i("address===="+str);
            
            // The city is saved without its last character, so 北京市 becomes 北京; a null or empty
            // city leaves the saved city unchanged.
            if (location.getCity() != null && location.getCity().length() > 0) {
            UserPreference.getInstance(context).setCity(location.getCity()
					.substring(0, location.getCity().length() - 1));
            }
            // The address is desc with every space removed. The coordinates are stored as decimal
            // strings, which init later parses back with Double.parseDouble.
            UserPreference.getInstance(context).setAddr(
					desc.replaceAll(" ", ""));
            UserPreference.getInstance(context).setLng(geoLng+"");
            UserPreference.getInstance(context).setLat(geoLat+"");
            // The first non-null fix ends the request.
            stopLocation();
		}
	}
	
	/**开始定位*/
	private void startLocation(){
		// 初始化定位
		aMapLocation = null;
		// Clearing aMapLocation before the request lets run tell a fresh fix apart from an older
		// one.
		aMapLocManager = LocationManagerProxy.getInstance(context);
		// 定位监听
		aMapLocManager.requestLocationUpdates(
				"lbs", 2000, 10, this);
		// Updates are requested from the "lbs" provider every 2000 ms or 10 m. The 12 second
		// timeout is not removed on success, so run still fires after a fix and clears isLoading.
		handlerMap.postDelayed(this, 12000);
	}
	
	/**停止定位*/
	private void stopLocation() {
		// A second call finds the manager null and skips the manager calls, but it still posts the
		// message.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
		// Message 0 tells mHandler to re-enable the header and refresh the list.
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * created the adapter.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			holder.weizhi.setClickable(true);
			notifyDataSetChanged();
			// The drag is replayed on a new thread because Instrumentation.sendPointerSync may not
			// be called from the application's main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					float size=((BaseActivity)context).getScreenDensity();
					loggerF.i("屏幕密度====="+size);
					// Start height and drag length grow with density. Up to 1.5 sends 16 events 20
					// px apart from y 170, up to 2.5 sends 22 events 20 px apart from y 300, and
					// above that 30 events 30 px apart from y 500.
					if(size<=1.5){
						move(100, 170, 16, 20);
					}else if(size>1.5&&size<=2.5){
						move(100, 300, 22, 20);
					}else{
						move(100, 500, 30, 30);
					}
				}
			}).start();
		}
	};
}
