/*
 * Each public method names a server call, its handler, a what code, a result class and alternating
 * name/value parameters. post builds the JSON body, sends it through NetManager.send on a new
 * thread, and posts the mapped result back to the handler. Calls run in parallel and may reply in
 * any order. The what codes repeat across methods (1 is used for shop lists, keywords and order
 * creation), so a handler serving several calls cannot tell them apart by what alone.
 */
package com.selneza.diancaiba.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.bean.CaiDanModel;
import com.selneza.diancaiba.bean.CaiPinFenLeiResult;
import com.selneza.diancaiba.bean.CaiPinFenleiBean;
import com.selneza.diancaiba.bean.CaiPinResult;
import com.selneza.diancaiba.bean.CityAreaResult;
import com.selneza.diancaiba.bean.DianCairesult;
import com.selneza.diancaiba.bean.HotSearchResult;
import com.selneza.diancaiba.bean.OrderInfoResult;
import com.selneza.diancaiba.bean.ShopListResult;
import com.selneza.diancaiba.db.UserPreference;

import java.util.List;

/**
 * The "Java" calls of the app's server, on NetManager's protocol: the body holds the parameters
 * by name, and the handler gets one what per call with the result, whose state is false when the
 * server refused, or null when it could not be reached.
 */
public class HttpUtil {

	/**
	 * Created on first use; the context passed in is not kept.
	 */
	private static HttpUtil instance;

	public static synchronized HttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new HttpUtil();
		}
		return instance;
	}

	/**
	 * params must alternate a String key with its value.
	 */
	private void post(final String name, final Handler handler, final int what, final Class<?> type, final Object... params) {
		// Each call gets its own thread, keeping network work off the caller's thread; the reply
		// reaches the handler on the handler's own looper.
		new Thread() {
			@Override
			public void run() {
				Object obj = null;
				try {
					JSONObject body = new JSONObject();
					// Example: ("shopId", "12", "pageNo", 1) becomes {"shopId":"12","pageNo":1}.
					// An odd count throws here, the throw is caught, and the handler receives
					// null.
					for (int i = 0; i < params.length; i += 2) {
						body.put((String) params[i], params[i + 1]);
					}
					JSONObject r = NetManager.send(name, body.toJSONString());
					JSONObject data = r.getJSONObject("data");
					// A reply with no data still gets an object, so state can be set on it.
					if (data == null) {
						data = new JSONObject();
					}
					// Code 2 means the server refused. Any other code, including a missing one
					// (read as 0), gives state true.
					data.put("state", r.getIntValue("code") != 2);
					obj = data.toJavaObject(type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent on success and on failure alike, so the caller always hears back.
				Message.obtain(handler, what, obj).sendToTarget();
			}
		}.start();
	}

	public void getShopListJava(Context context, String keyword, String typeId, String areaId, int sump, Handler handler,
			int pageNo, int pageSize, String lng, String lat) {
		// The city is resolved again on each call, so a change of selection applies at once.
		post("getShopListJava", handler, 1, ShopListResult.class, "cityName", city(context), "keyword", keyword, "typeId", typeId, "areaId", areaId,
				"sump", sump, "pageNo", pageNo, "pageSize", pageSize, "lng", lng, "lat", lat);
	}

	public void getShopListJavaV20(Context context, String keyword, String typeId, String areaId, int sump, int filter1Pos,
			int filter2Pos, Handler handler, int pageNo, int pageSize, String lng, String lat) {
		post("getShopListJavaV20", handler, 1, ShopListResult.class, "cityName", city(context), "keyword", keyword, "typeId", typeId, "areaId", areaId,
				"sump", sump, "filter1Pos", filter1Pos, "filter2Pos", filter2Pos, "pageNo", pageNo, "pageSize", pageSize,
				"lng", lng, "lat", lat);
	}

	public void getShopTypeListJava(Context context, Handler handler) {
		post("getShopTypeListJava", handler, 3, CityAreaResult.class);
	}

	public void getCityAreaListJava(Context context, Handler handler) {
		post("getCityAreaListJava", handler, 2, CityAreaResult.class, "cityName", city(context));
	}

	/** The selected city, else the located one, else 上海 (as WelcomeActivity picks it). */
	private static String city(Context context) {
		UserPreference p = UserPreference.getInstance(context);
		String c = p.getSelectCity();
		if (c == null || c.isEmpty()) {
			c = p.getCity();
		}
		return c == null || c.isEmpty() ? "上海" : c;
	}

	public void getKeywordJava(Context context, String size, Handler handler) {
		post("getKeywordJava", handler, 1, HotSearchResult.class, "size", size);
	}

	public void getFoodTypeListJava(Context context, Handler handler, String shopId) {
		post("getFoodTypeListJava", handler, 10, CaiPinFenLeiResult.class, "shopId", shopId);
	}

	public void getFoodListJava(Context context, Handler handler, String shopId, int pageNo, int pageSize,
			List<CaiPinFenleiBean> fenlei) {
		// The category list is serialised into the body as a JSON array.
		post("getFoodListJava", handler, 20, CaiPinResult.class, "shopId", shopId, "pageNo", pageNo, "pageSize", pageSize,
				"fenlei", fenlei);
	}

	public void createOrderJava(Context context, String shopId, String shopName, int renshu, int fenshu, float total,
			long arriveTime, Handler handler, String mobile, int baojian, String name, List<CaiDanModel> caidan) {
		// The user id is read at call time.
		post("createOrderJava", handler, 1, DianCairesult.class, "userId", UserPreference.getInstance(context).getUserId(),
				"shopId", shopId, "shopName", shopName, "renshu", renshu, "fenshu", fenshu, "total", total, "arriveTime", arriveTime,
				"mobile", mobile, "baojian", baojian, "name", name, "caidan", caidan);
	}

	public void modifyOrderJava(Context context, String orderId, int renshu, int fenshu, float total, long arriveTime,
			Handler handler, String mobile, int baojian, String name, List<CaiDanModel> caidan) {
		post("modifyOrderJava", handler, 2, DianCairesult.class, "orderId", orderId, "renshu", renshu, "fenshu", fenshu,
				"total", total, "arriveTime", arriveTime, "mobile", mobile, "baojian", baojian, "name", name,
				"caidan", caidan);
	}

	public void getOrderStatusJava(Context context, String orderId, Handler handler) {
		// Same result type as orderInfoJava but what 20 instead of 10, so one handler can tell the
		// two replies apart.
		post("getOrderStatusJava", handler, 20, OrderInfoResult.class, "orderId", orderId);
	}

	public void orderInfoJava(Context context, String orderId, Handler handler) {
		post("orderInfoJava", handler, 10, OrderInfoResult.class, "orderId", orderId);
	}
}
