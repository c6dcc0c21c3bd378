/*
 * Binds shop search results to list rows and, from the first row, lets the user refresh the device
 * location through the AMap location service. getView picks a layout by the type field: normal
 * shop rows are filled by init, while types 1 and 2 build a single padded "no data" or "load
 * failed" row. Tapping the location header starts a location request with a 12-second timeout. A
 * fix, or the timeout when no fix arrived, goes to stopLocation, which posts to mHandler. mHandler
 * re-enables the header, redraws the list and replays a synthetic downward drag gesture on a
 * background thread.
 */
package com.selneza.diancaiba.adapter;

import java.lang.reflect.Field;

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
import com.selneza.diancaiba.ui.home.SearchResultActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.MyLogger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 首页搜索
 *
 */
@SuppressLint("HandlerLeak")
public class HomeSearchResultAdapter extends ArrayAdapter<ShopInfoBean> implements AMapLocationListener, Runnable {
	Context context;
	ImageLoader imageLoader;
	/**
	 * Scratch array for inflated coupon rows; it is only read inside the coupon loop of init.
	 */
	private View[] view;
	ShopInfoBean currBean;
	/**
	 * Holds the latest fix. startLocation resets it to null, and run() reads it to tell whether
	 * the request timed out.
	 */
	AMapLocation aMapLocation;
	LocationManagerProxy aMapLocManager = null;
	/**
	 * Created on the thread that builds the adapter; startLocation posts the 12-second timeout
	 * runnable through it.
	 */
	Handler handlerMap = new Handler();
	int type = 0;// 0为加载item 1为无数据 2为加载失败
	MyLogger loggerF = MyLogger.fLog();
	/**
	 * Holder of the row most recently bound by getView. mHandler uses it to re-enable the location
	 * header after a location attempt.
	 */
	ViewHolder holder = null;
	ViewHolder1 holder1 = null;

	public HomeSearchResultAdapter(Context context) {
		super(context, 0);
		this.context = context;
		imageLoader = ImageLoader.getInstance();
	}

	class ViewHolder1 {
		LinearLayout total;
		LinearLayout failed;
		LinearLayout nodata;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only type 0 reuses convertView through its tag. Types 1 and 2 inflate a fresh
		// failed_item view on every call and never set a tag.
		if (type == 0) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.home_searchresult_item, null);
				holder = new ViewHolder();
				holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_logo);
				holder.ivActivityLiWu = (ImageView) convertView.findViewById(R.id.iv_activity);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_money);
				holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
				holder.tvAddr = (TextView) convertView.findViewById(R.id.tv_addr);
				holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);

				holder.lyCoupon = (LinearLayout) convertView.findViewById(R.id.ly_coupon);
				holder.lyCouponParent = (LinearLayout) convertView.findViewById(R.id.ly_coupon_parent);
				holder.lyCouponTips = (LinearLayout) convertView.findViewById(R.id.ly_coupon_tips);
				holder.tvCouponCount = (TextView) convertView.findViewById(R.id.tv_coupon_count);
				holder.ivCouponCountArrow = (ImageView) convertView.findViewById(R.id.iv_couponcount_arrow);
				holder.viewStroke = convertView.findViewById(R.id.view_stroke);
				holder.dizhi = (TextView) convertView.findViewById(R.id.dining_tv_addr);
				holder.weizhi = (RelativeLayout) convertView.findViewById(R.id.dining_weizhi);
				holder.liebiao = (LinearLayout) convertView.findViewById(R.id.dining_liebiao);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled row keeps its listeners and child views, so init has to reset every
			// visible part for the new position.
			init(holder, position);
		} else if (type == 1) {
			convertView = LayoutInflater.from(context).inflate(R.layout.failed_item, null);
			holder1 = new ViewHolder1();
			holder1.total = (LinearLayout) convertView.findViewById(R.id.loading_total);
			holder1.failed = (LinearLayout) convertView.findViewById(R.id.loading_failed);
			holder1.nodata = (LinearLayout) convertView.findViewById(R.id.loading_nodata);
			holder1.nodata.setVisibility(View.VISIBLE);
			holder1.failed.setVisibility(View.GONE);

			// The top padding is a third of the screen height left after subtracting 143 × density
			// and the status bar height. For a 1280 px screen at density 2 with a 50 px bar: 1280
			// − 286 − 50 = 944, so the padding is 314.
			int height = (int) ((BaseActivity) context).getScreenHeight();
			height = (int) (height - 143 * ((BaseActivity) context).getScreenDensity()) - getBar();
			holder1.total.setPadding(0, height / 3, 0, 0);
		} else if (type == 2) {
			convertView = LayoutInflater.from(context).inflate(R.layout.failed_item, null);
			holder1 = new ViewHolder1();
			holder1.total = (LinearLayout) convertView.findViewById(R.id.loading_total);
			holder1.failed = (LinearLayout) convertView.findViewById(R.id.loading_failed);
			holder1.nodata = (LinearLayout) convertView.findViewById(R.id.loading_nodata);
			holder1.nodata.setVisibility(View.GONE);
			holder1.failed.setVisibility(View.VISIBLE);

			int height = (int) ((BaseActivity) context).getScreenHeight();
			height = (int) (height - 143 * ((BaseActivity) context).getScreenDensity()) - getBar();
			holder1.total.setPadding(0, height / 3, 0, 0);
		}

		return convertView;
	}

	/**
	 * Caches row child views so recycled rows skip findViewById. Several fields are declared but
	 * getView never assigns them.
	 */
	class ViewHolder {
		ImageView ivCanOrder;
		ImageView dingwei;
		ImageView dingcan;
		ImageView huodong;
		ImageView ivActivityLiWu;
		TextView dizhi;
		RelativeLayout weizhi;
		LinearLayout liebiao;

		ImageView ivIcon;
		TextView tvName;
		RatingBar ratingBar;
		TextView tvPrice;
		TextView tvType;
		TextView tvCoupon1;

		TextView tvAddr;
		TextView tvDistance;

		LinearLayout lyCoupon;
		LinearLayout lyCouponParent;
		LinearLayout lyCouponTips;
		TextView tvCouponCount;
		ImageView ivCouponCountArrow;

		View viewStroke;

		LinearLayout other;
		RelativeLayout total;

	}

	/**
	 * 模拟一次下拉手势，用于定位后刷新列表
	 */
	@SuppressLint("Recycle")
	private void move(float fx, float fy,int size,int step) {
		// Instrumentation.sendPointerSync may not be called on the main thread, which is why
		// mHandler calls this method from a new thread.
		Instrumentation instrumentation = new Instrumentation();
		MotionEvent evet = null;
		MotionEvent[] ms = new MotionEvent[size];

		// Builds one DOWN event, size − 2 MOVE events and one UP event, all at x = fx. With fy =
		// 170, size = 16 and step = 20: DOWN is at 170, MOVE events for i = 1 to 14 run from 170
		// to 430, and UP is at 170 + 13 × 20 = 430, the same y as the last MOVE.
		for (int i = 0; i < size; i++) {

			if (i == 0) {
				evet = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_DOWN, fx, fy, 0);
				ms[i] = evet;
			} else if (i == size-1) {
				evet = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
						fx, fy + (i - 2) * step, 0);
				ms[i] = evet;
			} else {
				evet = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
						fx, fy + (i - 1) * step, 0);
				ms[i] = evet;
			}
		}

		for (int i = 0; i < ms.length; i++) {
			instrumentation.sendPointerSync(ms[i]);
		}

	}

	private void init(final ViewHolder holder, final int position) {
		// Only position 0 shows the location header (weizhi) in place of the list body (liebiao).
		// The rest of the row is still filled from item 0.
		if (position == 0) {
			holder.weizhi.setVisibility(View.VISIBLE);
			holder.liebiao.setVisibility(View.GONE);
		} else {
			holder.weizhi.setVisibility(View.GONE);
			holder.liebiao.setVisibility(View.VISIBLE);
		}
		// Tapping the logo reloads it with the alternate display options. The icon stops being
		// clickable as soon as that load starts.
		holder.ivIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageLoader.displayImage("http://img.shop-images.example/" + getItem(position).getShop_pic_small(), holder.ivIcon,
						AppTools.getDisplayImageOptions9(((BaseActivity) context).getScreenDensity()),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								holder.ivIcon.setClickable(false);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							}
						});
			}
		});

		// Primary logo load. Its failure callback decides whether the logo stays tappable for the
		// manual reload above.
		imageLoader.displayImage("http://img.shop-images.example/" + getItem(position).getShop_pic_small(), holder.ivIcon,
				AppTools.getDisplayImageOptions1(context, ((BaseActivity) context).getScreenDensity()),
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// The icon stays tappable only when the getIsWifiShowImg preference is set
						// and AppTools.isWifi reports false. Every other failure, and every
						// success, leaves it unclickable.
						if(UserPreference.getInstance(context).getIsWifiShowImg() && !AppTools.isWifi(context)){
							holder.ivIcon.setClickable(true);
						}else{
							holder.ivIcon.setClickable(false);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						holder.ivIcon.setClickable(false);
					}
				});

		// Shows the address saved by the last successful fix from onLocationChanged.
		holder.dizhi.setText(UserPreference.getInstance(context).getAddr());
		holder.weizhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored while the activity's isLoading flag is true. run() clears that
				// flag once the timeout fires.
				if (!((SearchResultActivity) context).isLoading) {
					holder.weizhi.setClickable(false);
					holder.dizhi.setText("正在定位...");
					startLocation();
				}
			}
		});
		final ShopInfoBean bean = getItem(position);

		// The gift badge shows only for the value "1".
		if ("1".equals(bean.getShop_is_activity())) {
			holder.ivActivityLiWu.setVisibility(View.VISIBLE);
		} else {
			holder.ivActivityLiWu.setVisibility(View.GONE);
		}

		// isHuodong is true for any activity value except "0", including null. canBook is true
		// only for "1". Each one narrows the name width in setWidth.
		setWidth(bean.getShop_name(), holder.tvName.getTextSize(), holder.tvName, !"0".equals(bean
				.getShop_is_activity()), "1".equals(bean.getShop_is_canorder()));
		holder.tvName.setText(bean.getShop_name());

		float pinfeng = 0;
		// Null, empty and the literal "null" leave the rating at 0.
		if (bean.getPinfeng() != null && !"".equals(bean.getPinfeng()) && !"null".equals(bean.getPinfeng()))
			pinfeng = Float.valueOf(bean.getPinfeng());
		holder.ratingBar.setRating(pinfeng);

		String p = "0元/人";
		// "-1.00000" is handled like a missing value and shows as "0元/人".
		if (bean.getPerson_agin() != null && !"".equals(bean.getPerson_agin()) && !"null".equals(bean.getPerson_agin())&& !"-1.00000".equals(bean.getPerson_agin()))
			p = AppTools.doubleFormat(bean.getPerson_agin(), 1) + "元/人";
		holder.tvPrice.setText(p);

		String typeStr = bean.getShop_type_name();
		if ("".equals(typeStr) || "null".equals(typeStr))
			typeStr = "未知";
		holder.tvType.setText(typeStr);

		holder.tvAddr.setText(bean.getArea());

		// Distance needs both shop coordinates and a stored user longitude. If the stored
		// longitude is empty, the distance text is left unchanged. If either shop coordinate is
		// missing, the row shows "0m".
		if (!"null".equals(bean.getShop_lng()) && !"".equals(bean.getShop_lng()) && bean.getShop_lng() != null
				&& !"null".equals(bean.getShop_lat()) && !"".equals(bean.getShop_lat()) && bean.getShop_lat() != null) {
			if (!"".equals(UserPreference.getInstance(context).getLng()))
				holder.tvDistance.setText(AppTools.transformDistance(Double.parseDouble(UserPreference.getInstance(
						context).getLng()), Double.parseDouble(UserPreference.getInstance(context).getLat()),
						Double.parseDouble(bean.getShop_lng()), Double.parseDouble(bean.getShop_lat())));
		} else {
			holder.tvDistance.setText("0m");
		}
		// The coupon container is cleared before it is refilled, because a recycled row still
		// holds the coupon views of its previous item.
		if (bean.getShopCouponList().size() != 0) {
			holder.viewStroke.setVisibility(View.VISIBLE);
			holder.lyCouponParent.setVisibility(View.VISIBLE);
			holder.lyCoupon.removeAllViews();
			for (int i = 0; i < bean.getShopCouponList().size(); i++) {
				view = new View[bean.getShopCouponList().size()];
				view[i] = LayoutInflater.from(context).inflate(R.layout.shoplist_list_item1_child, null);
				ImageView iv = (ImageView) view[i].findViewById(R.id.iv_coupon_icon);
				TextView tv2 = (TextView) view[i].findViewById(R.id.tv_coupon_desc);
				if ("0".equals(((ShopCoupon) bean.getShopCouponList().get(i)).getType())) {
					iv.setImageResource(R.drawable.d_13);
				} else if ("2".equals(((ShopCoupon) bean.getShopCouponList().get(i)).getType())) {
					iv.setImageResource(R.drawable.d_14);
				}
				tv2.setText(((ShopCoupon) bean.getShopCouponList().get(i)).getName());
				holder.lyCoupon.addView(view[i]);
			}
			// Beyond two coupons the list can collapse. With 5 coupons the label reads "5个优惠", and
			// when collapsed only children 0 and 1 stay visible. The expanded state lives on the
			// bean, so it survives row recycling.
			if (bean.getShopCouponList().size() > 2) {

				holder.tvCouponCount.setText(bean.getShopCouponList().size() + "个优惠");
				if (!bean.isShowAllCoupon()) {
					for (int i = 2; i < holder.lyCoupon.getChildCount(); i++) {
						holder.lyCoupon.getChildAt(i).setVisibility(View.GONE);
					}
					holder.ivCouponCountArrow.setImageResource(R.drawable.down);
				} else {
					holder.ivCouponCountArrow.setImageResource(R.drawable.up);
				}
				holder.lyCouponTips.setVisibility(View.VISIBLE);
				holder.lyCouponTips.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Flips the expanded state saved on the bean and swaps the arrow, so a
						// rebind shows the same state.
						if (bean.isShowAllCoupon()) {
							for (int i = 2; i < holder.lyCoupon.getChildCount(); i++) {
								holder.lyCoupon.getChildAt(i).setVisibility(View.GONE);
							}
							bean.setShowAllCoupon(false);
							holder.ivCouponCountArrow.setImageResource(R.drawable.down);
						} else {
							for (int i = 2; i < holder.lyCoupon.getChildCount(); i++) {
								holder.lyCoupon.getChildAt(i).setVisibility(View.VISIBLE);
							}
							bean.setShowAllCoupon(true);
							holder.ivCouponCountArrow.setImageResource(R.drawable.up);
						}

					}
				});
			} else {
				holder.lyCouponTips.setVisibility(View.GONE);
			}
		} else {
			holder.viewStroke.setVisibility(View.GONE);
			holder.lyCouponParent.setVisibility(View.GONE);
			holder.lyCoupon.removeAllViews();
		}
	}

	/**
	 * Sets the name width to the measured text width plus 10 px, capped at the screen width minus
	 * 140 × density and minus 23 × density per badge flag. On a 720 px screen at density 2 with
	 * both flags set, the cap is 720 − 280 − 46 − 46 = 348. A 300 px name gets 310, and a 400 px
	 * name gets 348.
	 */
	private void setWidth(String str, float size, TextView name, boolean isHuodong, boolean canBook) {
		int w = 0;
		// Null, empty or "null" text measures as 0, which gives a width of 10 px when that is
		// below the cap.
		if (str != null && !"".equals(str) && !"null".equals(str)) {
			TextPaint paint = new TextPaint();
			Rect rect = new Rect();
			paint.setTextSize(size);
			paint.getTextBounds(str, 0, str.length(), rect);
			w = rect.width();
		}

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int W = mDisplayMetrics.widthPixels;
		int tvWidth = W - (int) (140 * ((BaseActivity) context).getScreenDensity());
		if (isHuodong)
			tvWidth = tvWidth - (int) (23 * ((BaseActivity) context).getScreenDensity());
		if (canBook)
			tvWidth = tvWidth - (int) (23 * ((BaseActivity) context).getScreenDensity());
		if (w + 10 > tvWidth) {
			name.setWidth(tvWidth);

		} else {
			name.setWidth(w + 10);

		}
	}

	/**
	 * The four android.location callbacks required by the listener interface do nothing. Fixes
	 * arrive through the AMapLocation overload.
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
	 * Timeout posted by startLocation. It always clears the activity's isLoading flag, but it
	 * stops location only when no fix has been stored by then.
	 */
	@Override
	public void run() {
		((SearchResultActivity) context).isLoading = false;
		if (this.aMapLocation == null) {
			stopLocation();// 销毁掉定位
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			// A non-null value here keeps run() from calling stopLocation a second time.
			this.aMapLocation = location;// 判断超时机制
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			String cityCode = "";
			String desc = "";
			Bundle locBundle = location.getExtras();
			// When the fix has no extras, the city code and description stay empty strings.
			if (locBundle != null) {
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
				if (desc == null) {
					desc = "";
				}
			}
			String str = ("定位成功:(" + geoLng + "," + geoLat + ")" + "\n精    度    :" + location.getAccuracy()
					+ "米" + "\n定位方式:" + location.getProvider() + "\n城市编码:" + cityCode + "\n位置描述:" + desc + "\n省:"
					+ location.getProvince() + "\n市:" + location.getCity() + "\n区(县):" + location.getDistrict()
					+ "\n区域编码:" + location.getAdCode());

			loggerF.i("address====" + str);
			// Stores the city without its last character, so "上海市" becomes "上海". An empty city
			// name is not stored.
			String city = location.getCity();
			// Guards against an empty city name before cutting off its last character.
			if (city != null && city.length() > 0) {
				UserPreference.getInstance(context).setCity(city.substring(0, city.length() - 1));
			}
			// The address is stored with all spaces removed. Latitude and longitude are stored as
			// strings, and init later parses them back with Double.parseDouble.
			UserPreference.getInstance(context).setAddr(desc.replaceAll(" ", ""));
			UserPreference.getInstance(context).setLng(geoLng + "");
			UserPreference.getInstance(context).setLat(geoLat + "");

			// Fixes arrive only while updates are registered, so stopping here means each location
			// attempt stores at most one fix.
			stopLocation();// 销毁掉定位
		}
	}

	/**
	 * 开始定位
	 * 
	 */
	private void startLocation() {
		// Clearing the previous fix first lets run() detect a request that never produced one.
		aMapLocation = null;
		aMapLocManager = LocationManagerProxy.getInstance(context);
		// Requests updates from the "lbs" provider with this adapter as listener. The 12-second
		// timeout below bounds how long the request can go without a fix.
		aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
		handlerMap.postDelayed(this, 12000);// 设置超过12秒还没有定位到就停止定位
	}

	/**
	 * 销毁定位
	 */
	private void stopLocation() {
		// A null manager is skipped, so a second call after the manager is gone only sleeps and
		// posts again.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
		try {
			// Blocks the calling thread for 500 ms before signalling mHandler.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Any message reaches mHandler. The value 0 is not inspected.
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Runs on the thread that created the adapter. It re-enables the header of the last bound row
	 * and refreshes the rows from the stored location. It then picks the drag gesture size by
	 * screen density: up to 1.5, 1.5 to 2.5, and above.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			holder.weizhi.setClickable(true);
			notifyDataSetChanged();
			new Thread(new Runnable() {

				@Override
				public void run() {
					float size = ((BaseActivity) context).getScreenDensity();

					loggerF.i("屏幕密度=====" + size);
					if (size <= 1.5) {
						move(100, 170, 16, 20);
					} else if (size > 1.5 && size <= 2.5) {
						move(100, 300, 22, 20);
					} else {
						move(100, 500, 30, 30);
					}
				}
			}).start();
		}
	};
	/**
	 * Reads the status bar height through reflection on the internal dimen resource class. Any
	 * exception is caught and printed, and the method then returns 0.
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

}
