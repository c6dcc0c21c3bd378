/*
 * Runs the app's server requests: each request method passes an endpoint name, a reply bean type
 * and four handler codes to post. post starts a thread that calls send for the HTTP round trip.
 * data then turns the reply's data field into a bean or List, and the outcome reaches the caller's
 * Handler as a Message. The only shared state is the lazily made singleton and the mutable
 * SERVER_URL, which send reads on every request.
 */
package com.selneza.diancaiba.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.bean.AppActivity;
import com.selneza.diancaiba.bean.HomeBigImg;
import com.selneza.diancaiba.bean.HotCaiPinBean;
import com.selneza.diancaiba.bean.IntegralMall;
import com.selneza.diancaiba.bean.JiFen;
import com.selneza.diancaiba.bean.MessageBean;
import com.selneza.diancaiba.bean.MyOrder;
import com.selneza.diancaiba.bean.Order;
import com.selneza.diancaiba.bean.OrderCouponPay;
import com.selneza.diancaiba.bean.OrderDetail;
import com.selneza.diancaiba.bean.OrderInfoResult;
import com.selneza.diancaiba.bean.OrderRefundDetail;
import com.selneza.diancaiba.bean.SeatOrderDetail;
import com.selneza.diancaiba.bean.SelectCityModel;
import com.selneza.diancaiba.bean.ShopCoupon;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.bean.ShopInfoPingJiaBean;
import com.selneza.diancaiba.bean.ShopListResult;
import com.selneza.diancaiba.bean.ShopPic;
import com.selneza.diancaiba.bean.User;
import com.selneza.diancaiba.bean.Version;
import com.selneza.diancaiba.bean.WxBean;
import com.selneza.diancaiba.db.UserPreference;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The app's server. Each call POSTs its JSON to SERVER_URL + the method name on a worker thread
 * and answers the caller's handler; the four codes after the bean type are, in order, the what
 * for success, for nothing found, for a refusal and for a network failure.
 */
public class NetManager {

	/**
	 * Public and not final, so it can be changed at run time; each later request picks up the new
	 * value.
	 */
	public static String SERVER_URL = "http://127.0.0.1:8899/";

	private static NetManager instance;

	/**
	 * Synchronized so concurrent first calls get one instance; there are no instance fields, so
	 * the instance only groups the calls.
	 */
	public static synchronized NetManager getInstance() {
		if (instance == null) {
			instance = new NetManager();
		}
		return instance;
	}

	/** The reply {code, msg, data}, or null when the server could not be reached. */
	static JSONObject send(String name, String body) {
		// Declared outside the try so finally can disconnect it; it stays null if building the URL
		// fails.
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(SERVER_URL + name).openConnection();
			// 10 s to connect and 30 s per read; a timeout throws and ends as a null reply.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Required before getOutputStream, which otherwise throws.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			// The body is written and the stream closed before the response code is asked for.
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
			// Any final status other than 200 is treated like an unreachable server.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[4096];
				// read returns -1 at the end of the stream, which ends the loop.
				for (int n; (n = in.read(buf)) > 0;) {
					reply.write(buf, 0, n);
				}
			}
			// Reply text that fails to parse throws and is caught below, so it also gives null.
			return JSON.parseObject(reply.toString("UTF-8"));
		} catch (Exception e) {
			// Every failure, from a bad URL to a timeout, collapses into null, so post cannot tell
			// the causes apart and reports them all as a network failure.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Under the success what obj is the data as type (an array class gives a List of its
	 * elements, nothing gives an empty one); under any other what it is the server's message.
	 */
	private void post(final String name, final Object body, final Handler handler, final Class<?> type, final int... what) {
		// Each call gets a new thread, so two calls on one handler may answer in either order.
		new Thread() {
			@Override
			public void run() {
				// Starts as a network failure, so any exception below leaves code 3 with the fixed
				// network message in obj.
				int code = 3;
				Object obj = "网络异常";
				try {
					// A String body is sent as given, and anything else, such as a WxBean, is
					// serialized by fastjson. A null reply from send makes getIntValue throw,
					// which lands in the catch as code 3.
					JSONObject r = send(name, body instanceof String ? (String) body : JSON.toJSONString(body));
					// Server code 0 is success, 1 is nothing found, and every value from 2 up is a
					// refusal; for example, code 5 gives min(5, 2) = 2. A reply without a code
					// reads as 0. A negative code makes what[code] throw on the next line, so it
					// counts as a network failure.
					code = Math.min(r.getIntValue("code"), 2);
					// The data is parsed only when the outcome shares the success code, so a
					// handler gets one type under that code; otherwise obj is the server's msg,
					// which may be null. A data field that fails to parse throws and turns the
					// reply into code 3. Example: getCommentList with server code 1 and no data
					// sends 100 with an empty List.
					obj = code < 2 && what[code] == what[0] ? data(r.getString("data"), type) : r.getString("msg");
				} catch (Exception e) {
					// Resetting is needed because the exception may come after code was set, as
					// when data fails to parse; obj was not yet replaced, so it still holds the
					// network message.
					code = 3;
				}
				// A refusal or network failure that shares the success code is sent with a null
				// obj. Under getHotRecommendDining's 1,1,1,1, a null obj is therefore the only
				// sign of failure. what needs at least four codes, because code can reach 3.
				Message.obtain(handler, what[code], code > 1 && what[code] == what[0] ? null : obj).sendToTarget();
			}
		}.start();
	}

	private static Object data(String d, Class<?> type) {
		// The raw data text is kept and may be null.
		if (type == null || type == String.class) {
			return d;
		}
		// A missing array becomes an empty ArrayList, so list handlers never get null under the
		// success code.
		if (type.isArray()) {
			return d == null ? new ArrayList<Object>() : JSON.parseArray(d, type.getComponentType());
		}
		// A missing object is built from "{}", giving a bean with default fields rather than null.
		return JSON.parseObject(d == null ? "{}" : d, type);
	}

	public void getHomeBigImgList(String json, Handler handler) {
		// Banners arrive under 6 as a List; no banners, a refusal and a network failure all arrive
		// as 500 with a message.
		post("getHomeBigImgList", json, handler, HomeBigImg[].class, 6, 500, 500, 500);
	}

	public void getActivityList(String json, Handler handler) {
		post("getActivityList", json, handler, AppActivity[].class, 7, 600, 600, 600);
	}

	public void getNearByDining(String json, Handler handler) {
		// Nothing found shares 1, so it still carries a ShopListResult, built from "{}" when data
		// is absent; a refusal is 700 and a network failure is 10, each with a message.
		post("getNearByDining", json, handler, ShopListResult.class, 1, 1, 700, 10);
	}

	// HomeActivity reads 6 as its banner list and 500 as "no banners", so every failure is 4.
	public void getVersionCode(String json, Handler handler) {
		post("getVersionCode", json, handler, Version.class, 5, 4, 4, 4);
	}

	public void getAllMessageList(String json, Handler handler) {
		post("getAllMessageList", json, handler, MessageBean[].class, 60, 20, 80, 80);
	}

	public void sendDeviceCodeToServer(String json, Handler handler) {
		// With no type, 10 carries the raw data text, possibly null, for both success and nothing
		// found.
		post("sendDeviceCodeToServer", json, handler, null, 10, 10, 11, 9);
	}

	public void getHotRecommendDining(String json, Handler handler) {
		post("getHotRecommendDining", json, handler, ShopListResult.class, 1, 1, 1, 1);
	}

	public void logout(String json, Context context, Handler handler) {
		post("logout", json, handler, null, 7, 7, 200, 0);
	}

	public void getCityList(String json, Handler handler) {
		// Only success gives 1 with a List; an empty result is 300 with the server's message, like
		// a refusal.
		post("getCityList", json, handler, SelectCityModel[].class, 1, 300, 300, 300);
	}

	public void orderPayOkCommit(String json, Handler handler) {
		post("orderPayOkCommit", json, handler, null, 1, 1, 0, 0);
	}

	public void orderCouponPay(String json, Handler handler) {
		// Success gives the data text under 1; every other outcome, nothing found included, is 0
		// with a message.
		post("orderCouponPay", json, handler, String.class, 1, 0, 0, 0);
	}

	// A refusal is 300 (LoginActivity toasts the message); RegisterActivity has no 2.
	public void login(String json, Handler handler) {
		post("login", json, handler, User.class, 3, 300, 300, 0);
	}

	public void wxLoginGetAccessToken(WxBean bean, Handler handler) {
		// The WxBean is serialized as the body, and success brings back a new WxBean parsed from
		// the reply's data.
		post("wxLoginGetAccessToken", bean, handler, WxBean.class, 7, 300, 300, 0);
	}

	// LoginActivity's 8 (WxBean); WXEntryActivity's 7 (User) belongs to a chain nothing starts.
	public void wxLoginGetUserInfo(WxBean bean, Handler handler) {
		post("wxLoginGetUserInfo", bean, handler, WxBean.class, 8, 300, 300, 0);
	}

	public void loginWeiXin(String json, Handler handler) {
		post("loginWeiXin", json, handler, User.class, 9, 300, 300, 0);
	}

	// A network failure is 300, which gives RegisterActivity and ModifySelfInfoActivity their button back.
	public void sendVerifyCode(String json, Handler handler) {
		post("sendVerifyCode", json, handler, null, 100, 100, 900, 300);
	}

	public void reg(String json, Handler handler) {
		post("reg", json, handler, null, 1, 1, 800, 0);
	}

	public void resetPwd(String json, Context context, Handler handler) {
		post("resetPwd", json, handler, null, 8, 8, 400, 300);
	}

	public void getUserInfo_v20(String json, Context context, Handler handler) {
		// Only server code 0 yields a User under 1; every other outcome is 200 with a message.
		// getUserInfo differs only in sending a network failure as 0.
		post("getUserInfo_v20", json, handler, User.class, 1, 200, 200, 200);
	}

	public void getUserInfo(String json, Context context, Handler handler) {
		post("getUserInfo", json, handler, User.class, 1, 200, 200, 0);
	}

	// MeActivity knows only 2 and 200, HomeListAdapter also 0 and 300: failures are 200.
	public void qianDao(String json, Context context, Handler handler) {
		post("qianDao", json, handler, null, 2, 2, 200, 200);
	}

	public void getUserMessageList(String json, Context context, Handler handler) {
		// Nothing found is 2 with a message, not an empty list, because 2 differs from the success
		// code 6.
		post("getUserMessageList", json, handler, MessageBean[].class, 6, 2, 800, 0);
	}

	public void getSysMessageList(String json, Context context, Handler handler) {
		post("getSysMessageList", json, handler, MessageBean[].class, 7, 5, 900, 3);
	}

	public void updateMessageState(String json, Context context, Handler handler) {
		post("updateMessageState", json, handler, null, 12, 12, 11, 8);
	}

	public void delMessage(String json, Context context, Handler handler) {
		post("delMessage", json, handler, null, 10, 10, 9, 8);
	}

	// SelfInfoActivity toasts obj under 0; ModifySelfInfoActivity reads 800 as the server's refusal.
	public void updateUserInfo(String json, Context context, Handler handler) {
		post("updateUserInfo", json, handler, null, 1, 1, 800, 0);
	}

	public void updateUserPwdByOldPwd(String json, Context context, Handler handler) {
		// json must parse as a JSON object, and this happens on the caller's thread, so a parse
		// error reaches the caller before any request starts. The stored userId replaces any
		// userId the caller sent.
		JSONObject j = JSON.parseObject(json);
		j.put("userId", UserPreference.getInstance(context).getUserId());
		post("updateUserPwdByOldPwd", j.toString(), handler, null, 1, 1, 800, 0);
	}

	/** Keeps the picture as myhead.png in the cache folder, where SelfInfoActivity shows it from. */
	public void uploadHeadImg(Context context, Handler handler, Bitmap bitmap) {
		// The whole PNG is held in memory, and the same bytes are both saved and uploaded.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		// A failed save is only printed; the upload below goes ahead regardless.
		try (FileOutputStream out = new FileOutputStream(new FileUtils(context).getAbsolutePath() + "/myhead.png")) {
			png.writeTo(out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		JSONObject j = new JSONObject();
		// NO_WRAP keeps the Base64 text on one line inside the JSON string.
		j.put("headImg", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
		// Success is 4 with the reply's data text; anything else is 0 with a message.
		post("uploadHeadImg", j.toString(), handler, String.class, 4, 0, 0, 0);
	}

	public void getPushState(String json, Handler handler) {
		// 7 carries the data text, while nothing found, refusal and network failure each get their
		// own code (500, 8, 6) with a message.
		post("getPushState", json, handler, String.class, 7, 500, 8, 6);
	}

	public void updatePushState(String json, Handler handler) {
		post("updatePushState", json, handler, null, 10, 10, 11, 9);
	}

	public void suggest(String json, Context context, Handler handler) {
		post("suggest", json, handler, null, 1, 1, 800, 0);
	}

	// MyBuyOrderActivity's and MyBuyOrderActivity2's codes.
	public void user_buyorder_list(String json, Handler handler) {
		post("user_buyorder_list", json, handler, OrderCouponPay[].class, 100, 100, 500, 500);
	}

	public void orderCouponPay_detail(String json, Handler handler) {
		// Only success parses an OrderCouponPay; nothing found and a refusal are 800, and a
		// network failure is 0.
		post("orderCouponPay_detail", json, handler, OrderCouponPay.class, 1, 800, 800, 0);
	}

	// Not 0: IntegralMallActivity reads 0 as a failure of its other list.
	public void find_integral_exchange_list(String json, Context context, Handler handler) {
		post("find_integral_exchange_list", json, handler, IntegralMall[].class, 7, 7, 2, 2);
	}

	// MyCollectionActivity's codes; MyFavoriteActivity reads 6 beside its 3 (the delete reply).
	public void getCollectionList(String json, Context context, Handler handler) {
		post("getCollectionList", json, handler, ShopInfoBean[].class, 6, 6, 0, 0);
	}

	public void user_collection_couponlist(String json, Context context, Handler handler) {
		post("user_collection_couponlist", json, handler, ShopCoupon[].class, 7, 7, 2, 2);
	}

	public void getDiningDetail(String json, Context context, Handler handler) {
		post("getDiningDetail", json, handler, ShopListResult.class, 1, 700, 700, 700);
	}

	public void getDiningDetailV20(String json, Context context, Handler handler) {
		post("getDiningDetailV20", json, handler, ShopListResult.class, 1, 0, 0, 0);
	}

	// Failures are 200, which every detail screen handles; MyCollectionActivity reads 0 as its list failing.
	public void updateCollection(String json, Context context, Handler handler) {
		post("updateCollection", json, handler, null, 3, 3, 200, 200);
	}

	// As updateCollection; OrderDetailActivity's 1 belongs to a collect button nothing binds.
	public void user_update_collection_coupon(String json, Context context, Handler handler) {
		post("user_update_collection_coupon", json, handler, null, 3, 3, 200, 200);
	}

	// An empty page is 100 with an empty list and failures 500: the shop screens read 2 as hot dishes.
	public void getCommentList(String json, Handler handler) {
		post("getCommentList", json, handler, ShopInfoPingJiaBean[].class, 100, 100, 500, 500);
	}

	public void user_comment_list(String json, Handler handler) {
		post("user_comment_list", json, handler, ShopInfoPingJiaBean[].class, 100, 100, 500, 500);
	}

	// Empty is 6 with an empty list (2 would leave the second tab loading); 800/0 are the first tab's.
	public void user_get_coupon_list(String json, Context context, Handler handler) {
		post("user_get_coupon_list", json, handler, ShopCoupon[].class, 6, 6, 800, 0);
	}

	public void user_get_jifen_list(String json, Context context, Handler handler) {
		post("user_get_jifen_list", json, handler, JiFen[].class, 1, 1, 200, 0);
	}

	public void user_get_order_list(String json, Context context, Handler handler) {
		post("user_get_order_list", json, handler, MyOrder[].class, 6, 2, 800, 0);
	}

	// Failures are 500 (RecommendDishesActivity); the detail screens' chains need 2 even when empty.
	public void getHotCaiPin(String json, Handler handler) {
		post("getHotCaiPin", json, handler, HotCaiPinBean[].class, 2, 2, 500, 500);
	}

	public void getDiningCouponList(String json, Handler handler) {
		post("getDiningCouponList", json, handler, ShopCoupon[].class, 11, 11, 0, 0);
	}

	public void shop_recommend_list(String json, Handler handler) {
		post("shop_recommend_list", json, handler, ShopInfoBean[].class, 101, 101, 0, 0);
	}

	public void getDiningCouponDetail(String json, Handler handler) {
		post("getDiningCouponDetail", json, handler, ShopCoupon.class, 1, 0, 0, 0);
	}

	public void getShopPicList(String json, Handler handler) {
		post("getShopPicList", json, handler, ShopPic[].class, 1, 1, 0, 0);
	}

	public void getOrderList(String json, Context context, Handler handler) {
		// An empty result is 1 with an empty List; a refusal and a network failure are both 300.
		post("getOrderList", json, handler, Order[].class, 1, 1, 300, 300);
	}

	// OrderActivity handles no failure here; 0 is a code it ignores.
	public void getOrderDetail(String json, Context context, Handler handler) {
		post("getOrderDetail", json, handler, OrderInfoResult.class, 5, 0, 0, 0);
	}

	public void delOrder(String json, Context context, Handler handler) {
		post("delOrder", json, handler, null, 1, 1, 0, 0);
	}

	public void user_get_order_detail(String json, Context context, Handler handler) {
		post("user_get_order_detail", json, handler, OrderDetail.class, 2, 0, 0, 0);
	}

	public void user_order_refund_cancel(String json, Handler handler) {
		post("user_order_refund_cancel", json, handler, null, 1, 1, 0, 0);
	}

	public void user_order_refund(String json, Handler handler) {
		post("user_order_refund", json, handler, null, 1, 1, 0, 0);
	}

	public void user_order_refund_detail(String json, Handler handler) {
		post("user_order_refund_detail", json, handler, OrderRefundDetail.class, 1, 0, 0, 0);
	}

	public void user_order_comment(String json, Handler handler) {
		post("user_order_comment", json, handler, null, 1, 1, 0, 0);
	}

	public void orderCommit(String json, Handler handler) {
		// A successful commit carries the reply's data text under 1.
		post("orderCommit", json, handler, String.class, 1, 0, 0, 0);
	}

	public void orderModify(String json, Handler handler) {
		post("orderModify", json, handler, null, 11, 11, 0, 0);
	}

	public void getAllDishes(String json, Handler handler) {
		// Like getHotCaiPin on success or empty (2 with a List), but a refusal is 800 and a
		// network failure 0.
		post("getAllDishes", json, handler, HotCaiPinBean[].class, 2, 2, 800, 0);
	}

	public void orderSeat_list(String json, Handler handler) {
		// Same shape as user_get_order_list: nothing found is 2 with a message, apart from the
		// success code 6.
		post("orderSeat_list", json, handler, SeatOrderDetail[].class, 6, 2, 800, 0);
	}

	public void orderSeat_detail(String json, Handler handler) {
		post("orderSeat_detail", json, handler, SeatOrderDetail.class, 1, 0, 0, 0);
	}

	public void orderSeat_cancel(String json, Handler handler) {
		post("orderSeat_cancel", json, handler, null, 2, 2, 0, 0);
	}

	public void orderSeat_commit(String json, Handler handler) {
		post("orderSeat_commit", json, handler, String.class, 1, 0, 0, 0);
	}

	public void find_nearby_coupon_list(String json, Handler handler) {
		// An empty result is 100 with an empty List; only a refusal is 500, and a network failure
		// is 0.
		post("find_nearby_coupon_list", json, handler, ShopInfoBean[].class, 100, 100, 500, 0);
	}

	public void getIntegralMallList(String json, Context context, Handler handler) {
		// An empty result is 6 with an empty List; a refusal and a network failure are both 0.
		post("getIntegralMallList", json, handler, IntegralMall[].class, 6, 6, 0, 0);
	}

	// IntegralMallDetailActivity knows only 1 and 0, so a refusal (points short) is 0 too.
	public void find_integral_exchange(String json, Handler handler) {
		post("find_integral_exchange", json, handler, IntegralMall.class, 1, 0, 0, 0);
	}
}
