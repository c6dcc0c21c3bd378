/*
 * Splash screen that waits for two startup results before moving on: the home banner image list
 * requested from the server and a device location fix. Each result increments count. A delayed
 * message with what 1 checks count after 2 s and, if both have not arrived, checks once more 2 s
 * later, then opens the tab screen or the guide screen regardless. On the same start it registers
 * the device code as a push tag (retrying on timeout), saves the located city, address and
 * coordinates to preferences, and stops location after a fix or after 12 s.
 */
package com.selneza.diancaiba.ui.others;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.HomeBigImg;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.jpush.ExampleUtil;
import com.selneza.diancaiba.ui.base.TabBarActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.NetManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class WelcomeActivity extends InstrumentedActivity implements
		AMapLocationListener, Runnable {
	private ImageView logo;
	private ImageView title;
	private List<HomeBigImg> imgList = new ArrayList<HomeBigImg>();

	// 定位
	private AMapLocation aMapLocation;
	private LocationManagerProxy aMapLocManager = null;
	private Handler handlerMap = new Handler();
	
	/**
	 * Number of startup results received (image list plus location fix); goin runs at once when it
	 * reaches 2.
	 */
	private int count = 0;
	/**
	 * Number of extra 2 s waits already used; only one is allowed before goin runs anyway.
	 */
	private int count1 = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.welcome_page);

		// 通过首页大图，用于引导页显示
		JSONObject jo = new JSONObject();
		String cityName = "";
		// City preference order: the user's selected city, then the last located city, then "上海".
		if (UserPreference.getInstance(getApplicationContext()).getSelectCity() != null 
				&& !"".equals(UserPreference.getInstance(getApplicationContext()).getSelectCity())) {
			cityName = UserPreference.getInstance(getApplicationContext()).getSelectCity();
		}else{
			cityName = UserPreference.getInstance(getApplicationContext()).getCity();
		}
		if (cityName == null || "".equals(cityName)) {
			cityName = "上海";
		}
		jo.put("cityName", cityName);
		NetManager.getInstance().getHomeBigImgList(jo.toString(), handler);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// 打印设备编号
		System.out.println("DeviceId="+AppTools.getDeviceCode(getApplicationContext()));
		JPushInterface.init(getApplicationContext());
		
		// 检测Tag是否设置成功
		if (!UserPreference.getInstance(getApplicationContext()).isSetTagSuccess()) {
			// A success flag saved by mTagsCallback means the tag is registered only until one
			// attempt succeeds.
			setTag();
		}
		logo = (ImageView) findViewById(R.id.fu_welcome_logo);
		Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.welcome_load_1);
		logo.startAnimation(animation);
		title = (ImageView) findViewById(R.id.fu_welcome_title);
		Animation animation1 = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.welcome_load);
		title.startAnimation(animation1);

		// 开始定位
		startLocation();

		Message msg = new Message();
		msg.what = 1;
		handler.sendMessageDelayed(msg, 2000);
	}

	/**
	 * 页面进入
	 */
	private void goin() {
		// A false isAppInit flag opens the tab screen; a true one opens the guide screen. Both
		// receive the image list as an array, which is empty if it has not arrived.
		if (!UserPreference.getInstance(getApplicationContext()).isAppInit()) {
			Intent intent = new Intent(getApplicationContext(),
					TabBarActivity.class);
			intent.putExtra("imgList",
					imgList.toArray());
			startActivity(intent);
		} else {
			Intent intent = new Intent(getApplicationContext(),
					GuideActivity.class);
			intent.putExtra("imgList",
					imgList.toArray());
			startActivity(intent);
		}
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The image list arrives in obj; storing it also counts as one of the two startup
			// results.
			case 6:
				count++;
				imgList = (List<HomeBigImg>) msg.obj;
				break;
			case 1:
				if (count == 2) {
					goin();
				}else{
					// This keeps the total wait between 2 s and 4 s whether or not the image list
					// and location arrive.
					if (count1 >=1) {
						goin();
					}else{
						count1++;
						Message msg1 = new Message();
						msg1.what = 1;
						handler.sendMessageDelayed(msg1, 2000);
					}
				}
				break;
			}
		}
	};

	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	/**
	 * 用于设置极光推送的Tag
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				break;
			case MSG_SET_TAGS:
				// Registers the tags with a null alias; the outcome is reported to mTagsCallback.
				JPushInterface.setAliasAndTags(getApplicationContext(), null,
						(Set<String>) msg.obj, mTagsCallback);
				break;
			}
		}
	};

	/**
	 * 推送Tag
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				// 记录Tag设置成功
				if (!UserPreference.getInstance(getApplicationContext())
						.isSetTagSuccess()) {
					UserPreference.getInstance(getApplicationContext())
							.setSetTagSuccess(true);
				}
				break;
			// A timeout re-posts the same tag set after 60 s, but only while the network is
			// connected; otherwise the tag is retried on the next launch.
			case 6002:
				// 超时，60秒后重试
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
				}
				break;
			default:
				// Other error codes only build a message; the success flag stays false, so setTag
				// runs again next start.
				logs = "Failed with errorCode = " + code;
			}
		}
	};

	/**
	 * 设置Tag的方法
	 */
	private void setTag() {
		Set<String> tagSet = new LinkedHashSet<String>();
		// The single tag is the device code, the same value printed in init.
		tagSet.add(AppTools.getDeviceCode(getApplicationContext()));
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(getApplicationContext());
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(getApplicationContext());
		super.onPause();
	}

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

	@Override
	public void run() {
		// Posted 12 s after startLocation; if no fix has come by then, updates are stopped and
		// count never gets the location increment.
		if (aMapLocation == null) {
			stopLocation();
		}
	}

	// 定位
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			this.aMapLocation = location;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			String cityCode = "";
			String desc = "";
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}
			@SuppressWarnings("unused")
			String str = ("定位成功:(" + geoLng + "," + geoLat + ")"
					+ "\n精    度    :" + location.getAccuracy() + "米"
					+ "\n定位方式:" + location.getProvider() + "\n城市编码:"
					+ cityCode + "\n位置描述:" + desc + "\n省:"
					+ location.getProvince() + "\n市:" + location.getCity()
					+ "\n区(县):" + location.getDistrict() + "\n区域编码:"
					+ location.getAdCode());
			
			// 保存定位的城市、地址、经纬度
			if (location.getCity() != null && location.getCity().length() > 0) {
				// The last character is dropped so a name like "上海市" is stored as "上海", matching
				// the default city used in onCreate.
				UserPreference.getInstance(getApplicationContext()).setCity(location.getCity().substring(0,location.getCity().length()-1));
			}
			if (desc != null) {
				UserPreference.getInstance(getApplicationContext()).setAddr(desc.replaceAll(" ", ""));
			}
			UserPreference.getInstance(getApplicationContext()).setLng(geoLng+"");
			UserPreference.getInstance(getApplicationContext()).setLat(geoLat+"");
			
			// Stopping after the first fix means count is raised once by location even though
			// updates were requested repeatedly.
			stopLocation();
			count++;
		}
	}

	/**
	 * 开始定位
	 */
	private void startLocation() {
		aMapLocManager = LocationManagerProxy.getInstance(this);
		aMapLocManager.requestLocationUpdates(
				"lbs", 2000, 10, this);
		// Schedules run as a 12 s timeout for getting a fix.
		handlerMap.postDelayed(this, 12000);
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		// Nulling the field makes a second call from run or onLocationChanged skip the release.
		aMapLocManager = null;
	}
}
