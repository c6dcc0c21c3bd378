/*
 * Process-wide store for account, location, payment and settings values, backed by one private
 * SharedPreferences file named "user". getInstance creates the single instance on first use and
 * binds the preferences, one shared editor and the Context given then. Most getters read their key
 * and fall back to the matching field's initial value. Setters put through the shared editor and
 * commit at once, so those fields only serve as defaults. appActivityNew is the exception: it
 * lives only in the instance and is lost when the process ends.
 */
package com.selneza.diancaiba.db;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreference {
	/**
	 * sp, ed and con are assigned only in the call that creates this instance, so they stay tied
	 * to the first Context passed in.
	 */
	public static UserPreference userP = null;
	private static SharedPreferences sp = null;
	/**
	 * One editor serves every setter. Each put is followed by its own commit.
	 */
	private static SharedPreferences.Editor ed = null;
	private static Context con = null;

	private static String name = "user";

	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_LOGIN = "login";
	private static final String KEY_NICK_NAME = "user_nick_name";
	private static final String KEY_EMAIL = "user_email";
	private static final String KEY_USER_SCORE = "user_score";
	private static final String KEY_REMEMBER_ME = "remember_me";
	private static final String KEY_USER_MONEY = "user_money";
	private static final String KEY_REAL_NAME = "user_real_name";
	private static final String KEY_PHONE_NUMBER = "user_phone_number";
	private static final String KEY_WECHAT_ICON = "wechat_icon";

	private UserPreference() {
	}

	/**
	 * Only the first call uses ctx. Every later call returns the existing instance and ignores its
	 * argument.
	 */
	public static UserPreference getInstance(Context ctx) {
		if (userP == null) {
			userP = new UserPreference();
			con = ctx;
			sp = con.getSharedPreferences(name, Context.MODE_PRIVATE);
			ed = sp.edit();
		}
		return userP;
	}

	// 微信支付选择的优惠券ID
	private String wxPayCouponId = "";

	// 打开app时是否是第一次执行init，启动广告标示
	private boolean isAppInit = true;

	// 定位信息
	private String lng = "";
	/**
	 * DistanceComparator parses lat and lng with Double.parseDouble, so they must hold numeric
	 * text before shops are sorted by distance.
	 */
	private String lat = "";
	private String city = "";
	private String addr = "";

	// 选择的城市
	private String selectCity = "";

	// 是否是选择确认到店
	private String isSuerCome = "";

	// 是否从确认订单页面登录
	private String isOrderLogin = "";

	// 微信分享的来源
	private int wxType = 0;

	// 是否wifi打开图片
	private boolean isWifiShowImg = false;

	// 微信支付回调是否完成
	private boolean isWxCallBackFinish = false;

	// 是否接受推送消息
	private String isNotice = "";

	// 设置设备id
	private String deviceId = "";

	// 是否设置标签成功
	private boolean isSetTagSuccess = false;

	// 登陆后用户id
	private String userLoginId = "";

	// 消息设置页面是否选中活动按钮
	private boolean isNoticeActivity = true;
	// 消息设置页面是否选中订单按钮
	private boolean isNoticeOrder = true;

	// 是否从设置页面登录
	private boolean isLoginFromSetting = false;

	// app内是否展示了活动
	private String appActivityNew = "";

	// 是否微信支付成功
	private boolean payIsWxSuccess = false;

	// 商家的支付ID
	private String payShopId;

	// 优惠券支付时的orderId
	private String payCouponOrderId;

	//商家原价
	private String totalPrice = "0";
	//支付金额
	private String payPrice = "0";
	//商家非优惠商品金额
	private String noCouponPrice = "0";


	//跳转到微信支付的具体类型
	private String wxPayType = "0";


	public String getWxPayCouponId() {

		// The field's initial value is returned only while the key has never been saved. The
		// setter below writes to storage and never updates the field.
		return sp.getString("wxPayCouponId", wxPayCouponId);
	}

	public void setWxPayCouponId(String wxPayCouponId) {

		// commit is synchronous, so a read right after returns the new value.
		UserPreference.ed.putString("wxPayCouponId", wxPayCouponId);
		UserPreference.ed.commit();
	}

	public String getTotalPrice() {

		// Prices are kept as text with "0" as the default, and any arithmetic is up to the caller.
		return sp.getString("totalPrice", totalPrice);
	}

	public void setTotalPrice(String totalPrice) {

		UserPreference.ed.putString("totalPrice", totalPrice);
		UserPreference.ed.commit();
	}

	public String getPayPrice() {

		return sp.getString("payPrice", payPrice);
	}

	public void setPayPrice(String payPrice) {

		UserPreference.ed.putString("payPrice", payPrice);
		UserPreference.ed.commit();
	}

	public String getNoCouponPrice() {

		return sp.getString("noCouponPrice", noCouponPrice);
	}

	public void setNoCouponPrice(String noCouponPrice) {

		UserPreference.ed.putString("noCouponPrice", noCouponPrice);
		UserPreference.ed.commit();
	}


	public String getWxPayType() {

		return sp.getString("wxPayType", wxPayType);
	}

	public void setWxPayType(String wxPayType) {

		UserPreference.ed.putString("wxPayType", wxPayType);
		UserPreference.ed.commit();
	}

	public boolean isPayIsWxSuccess() {

		return sp.getBoolean("payIsWxSuccess", payIsWxSuccess);
	}

	public void setPayIsWxSuccess(boolean payIsWxSuccess) {

		UserPreference.ed.putBoolean("payIsWxSuccess", payIsWxSuccess);
		UserPreference.ed.commit();
	}

	public String getPayShopId() {

		// payShopId has no initializer, so this returns null until a value is saved.
		return sp.getString("payShopId", payShopId);
	}

	public void setPayShopId(String payShopId) {

		UserPreference.ed.putString("payShopId", payShopId);
		UserPreference.ed.commit();
	}

	public String getPayCouponOrderId() {

		// Like payShopId, this defaults to null, not an empty string.
		return sp.getString("payCouponOrderId", payCouponOrderId);
	}

	public void setPayCouponOrderId(String payCouponOrderId) {

		UserPreference.ed.putString("payCouponOrderId", payCouponOrderId);
		UserPreference.ed.commit();
	}

	public String getAppActivityNew() {

		// This value lives only in memory and is not read from or written to the preferences file.
		return appActivityNew;
	}

	public void setAppActivityNew(String appActivityNew) {

		this.appActivityNew = appActivityNew;
	}

	public boolean isAppInit() {

		// Defaults to true, so the first read after install returns true until setAppInit stores a
		// value.
		return sp.getBoolean("isAppInit", isAppInit);
	}

	public void setAppInit(boolean isAppInit) {

		UserPreference.ed.putBoolean("isAppInit", isAppInit);
		UserPreference.ed.commit();
	}

	public boolean isLoginFromSetting() {

		return sp.getBoolean("isLoginFromSetting", isLoginFromSetting);
	}

	public void setLoginFromSetting(boolean isLoginFromSetting) {

		UserPreference.ed.putBoolean("isLoginFromSetting", isLoginFromSetting);
		UserPreference.ed.commit();
	}

	public boolean isSetTagSuccess() {

		return sp.getBoolean("isSetTagSuccess", isSetTagSuccess);
	}

	public void setSetTagSuccess(boolean isSetTagSuccess) {
		UserPreference.ed.putBoolean("isSetTagSuccess", isSetTagSuccess);
		UserPreference.ed.commit();
	}

	public String getDeviceId() {

		// The key is "DeviceId" with a capital D, unlike the other keys, and getter and setter
		// must keep the same spelling.
		return sp.getString("DeviceId", deviceId);
	}

	public void setDeviceId(String deviceId) {

		UserPreference.ed.putString("DeviceId", deviceId);
		UserPreference.ed.commit();
	}

	public boolean isNoticeActivity() {

		return sp.getBoolean("isNoticeActivity", isNoticeActivity);
	}

	public void setNoticeActivity(boolean isNoticeActivity) {

		UserPreference.ed.putBoolean("isNoticeActivity", isNoticeActivity);
		UserPreference.ed.commit();
	}

	public boolean isNoticeOrder() {

		return sp.getBoolean("isNoticeOrder", isNoticeOrder);
	}

	public void setNoticeOrder(boolean isNoticeOrder) {

		UserPreference.ed.putBoolean("isNoticeOrder", isNoticeOrder);
		UserPreference.ed.commit();
	}

	public String getUserLoginId() {

		return sp.getString("userLoginId", userLoginId);
	}

	public void setUserLoginId(String userLoginId) {

		UserPreference.ed.putString("userLoginId", userLoginId);
		UserPreference.ed.commit();
	}

	public boolean isWxCallBackFinish() {

		return sp.getBoolean("isWxCallBackFinish", isWxCallBackFinish);
	}

	public void setWxCallBackFinish(boolean isWxCallBackFinish) {

		UserPreference.ed.putBoolean("isWxCallBackFinish", isWxCallBackFinish);
		UserPreference.ed.commit();
	}

	public int getWxType() {

		// Stored as an int. Reading a key saved under another type with getInt throws
		// ClassCastException.
		return sp.getInt("wxType", wxType);
	}

	public void setWxType(int wxType) {

		UserPreference.ed.putInt("wxType", wxType);
		UserPreference.ed.commit();
	}

	public String getIsOrderLogin() {

		return sp.getString("isOrderLogin", isOrderLogin);
	}

	public void setIsOrderLogin(String isOrderLogin) {

		UserPreference.ed.putString("isOrderLogin", isOrderLogin);
		UserPreference.ed.commit();
	}

	public String getSelectCity() {

		return sp.getString("selectCity", selectCity);
	}

	public void setSelectCity(String selectCity) {

		UserPreference.ed.putString("selectCity", selectCity);
		UserPreference.ed.commit();
	}

	public boolean getIsWifiShowImg() {

		// Defaults to false while nothing has been saved.
		return sp.getBoolean("isWifiShowImg", isWifiShowImg);
	}

	public void setIsWifiShowImg(boolean isWifiShowImg) {

		UserPreference.ed.putBoolean("isWifiShowImg", isWifiShowImg);
		UserPreference.ed.commit();
	}

	public String getIsNotice() {

		return sp.getString("isNotice", isNotice);
	}

	public void setIsNotice(String isNotice) {

		UserPreference.ed.putString("isNotice", isNotice);
		UserPreference.ed.commit();
	}

	public String getLng() {
		return sp.getString("lng", lng);
	}

	public void setLng(String lng) {
		UserPreference.ed.putString("lng", lng);
		UserPreference.ed.commit();
	}

	public String getLat() {
		return sp.getString("lat", lat);
	}

	public void setLat(String lat) {
		UserPreference.ed.putString("lat", lat);
		UserPreference.ed.commit();
	}

	public String getCity() {
		return sp.getString("city", city);
	}

	public void setCity(String city) {
		UserPreference.ed.putString("city", city);
		UserPreference.ed.commit();
	}

	public String getAddr() {
		return sp.getString("addr", addr);
	}

	public void setAddr(String addr) {
		UserPreference.ed.putString("addr", addr);
		UserPreference.ed.commit();
	}

	public String getIsSuerCome() {
		return sp.getString("isSuerCome", isSuerCome);
	}

	public void setIsSuerCome(String isSuerCome) {
		UserPreference.ed.putString("isSuerCome", isSuerCome);
		UserPreference.ed.commit();
	}

	public void setUserId(String id) {

		// From here on, values go through putData with the KEY_ constants, and getters use fixed
		// defaults ("", false, 0) instead of fields.
		putData(KEY_USER_ID, id);
	}

	public String getUserId() {
		return sp.getString(KEY_USER_ID, "");
	}

	public void setLogin(boolean login) {

		putData(KEY_LOGIN, login);

	}

	public boolean isLogin() {
		return sp.getBoolean(KEY_LOGIN, false);
	}

	public void setNickName(String nickName) {

		putData(KEY_NICK_NAME, nickName);
	}

	public String getNickName() {
		return sp.getString(KEY_NICK_NAME, "");
	}

	public void setEmail(String email) {

		putData(KEY_EMAIL, email);
	}

	public String getEmail() {
		return sp.getString(KEY_EMAIL, "");
	}

	public void setScore(int score) {
		// The int is boxed to Integer, so putData stores it with putInt. For example, setScore(5)
		// then getScore() returns 5.
		putData(KEY_USER_SCORE, score);
	}

	public int getScore() {
		return sp.getInt(KEY_USER_SCORE, 0);
	}

	public void setRememberMe(boolean rememberMe) {
		putData(KEY_REMEMBER_ME, rememberMe);
	}

	public boolean isRememberMe() {
		return sp.getBoolean(KEY_REMEMBER_ME, false);
	}

	public void setMoney(float money) {
		// Stored with putFloat, so getMoney must keep reading it with getFloat.
		putData(KEY_USER_MONEY, money);
	}

	public float getMoney() {
		return sp.getFloat(KEY_USER_MONEY, 0);
	}

	public void setRealName(String realName) {
		putData(KEY_REAL_NAME, realName);
	}

	public String getRealName() {
		return sp.getString(KEY_REAL_NAME, "");
	}

	public void setPhoneNumber(String phoneNumber) {
		putData(KEY_PHONE_NUMBER, phoneNumber);
	}

	public String getPhoneNumber() {
		return sp.getString(KEY_PHONE_NUMBER, "");
	}

	public void setWechatIcon(String icon) {
		putData(KEY_WECHAT_ICON, icon);
	}

	public String getWechatIcon() {
		return sp.getString(KEY_WECHAT_ICON, "");
	}

	/**
	 * Dispatches on the runtime type of value. A null value, or a type with no branch such as Long
	 * or Double, stores nothing, so setting a String to null leaves the old value in place.
	 */
	private void putData(String key, Object value) {
		if (value instanceof Boolean) {
			ed.putBoolean(key, (Boolean) value);
		} else if (value instanceof String) {
			ed.putString(key, value.toString());
		} else if (value instanceof Integer) {
			ed.putInt(key, (Integer) value);
		} else if (value instanceof Float) {
			ed.putFloat(key, (Float) value);
		}
		// commit runs even when no branch matched, committing an empty edit.
		ed.commit();
	}

}
