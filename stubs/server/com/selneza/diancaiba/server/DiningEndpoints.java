package com.selneza.diancaiba.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Part of the server stand-in (see StubServer), not the app's server code: shops, their dishes, coupons, photos,
 * comments and collections. Seed "shops" rows hold ShopInfoBean keys plus dishTypes, dishes, coupons, pics, comments.
 * Tables: collections (userId, shopId, couponId "" for a shop), comments (ShopInfoPingJiaBean keys, shopId,
 * comment_user_id, orderId: the users' reviews).
 */
class DiningEndpoints {

	static void register(final StubServer s) {
		s.route("getNearByDining", req -> orNull(shopPage(s, req, shops(s, req, x -> true), req.getIntValue("sump"), true, 0, 0)));
		s.route("getHotRecommendDining", req -> orNull(shopPage(s, req, shops(s, req, x -> "1".equals(x.getString("shop_tj"))), 0, true, 0, 0)));
		s.route("getShopListJava", req -> shopPage(s, req, shops(s, req, x -> match(req, x)), req.getIntValue("sump"), false,
				Math.max(1, req.getIntValue("pageNo")), req.getIntValue("pageSize")));
		s.route("getShopListJavaV20", req -> shopPage(s, req, shops(s, req, x -> match(req, x) && filter(req, x)), req.getIntValue("sump"), true,
				Math.max(1, req.getIntValue("pageNo")), req.getIntValue("pageSize")));
		s.route("getShopTypeListJava", req -> {
			JSONArray types = new JSONArray();
			for (Object o : s.table("shopTypes")) {
				types.add(area((JSONObject) o));
			}
			return new JSONObject().fluentPut("district_date", types);
		});
		s.route("getCityAreaListJava", req -> {
			JSONObject city = city(s, req);
			JSONArray districts = new JSONArray();
			for (Object o : s.table("areas")) {
				JSONObject a = (JSONObject) o;
				if (city == null || city.getString("id").equals(a.getString("cityId"))) {
					JSONArray children = new JSONArray();
					for (Object c : a.getJSONArray("children")) {
						children.add(area((JSONObject) c));
					}
					districts.add(area(a).fluentPut("listCityArea", children));
				}
			}
			return new JSONObject().fluentPut("district_date", districts);
		});
		s.route("getDiningDetail", req -> detail(s, req));
		s.route("getDiningDetailV20", req -> detail(s, req));
		s.route("updateCollection", req -> collect(s, req, ""));
		s.route("user_update_collection_coupon", req -> {
			coupon(s, req.getString("couponId"));
			return collect(s, req, req.getString("couponId"));
		});
		s.route("getHotCaiPin", req -> dishes(s, req, true));
		s.route("getAllDishes", req -> dishes(s, req, false));
		s.route("getCommentList", req -> {
			List<JSONObject> list = comments(s, shop(s, req.getString("shopId")));
			int size = req.getIntValue("size");
			return StubServer.page(list, size > 0 ? 1 : req.getIntValue("pageNo"), size > 0 ? size : 10);
		});
		s.route("getDiningCouponList", req -> limit(coupons(s, shop(s, req.getString("shopId")), req.getString("userId")), req.getIntValue("num")));
		s.route("getDiningCouponDetail", req -> {
			JSONObject c = coupon(s, req.getString("couponId"));
			return couponView(s, shop(s, c.getString("shopId")), c, req.getString("userId"));
		});
		s.route("shop_recommend_list", req -> {
			JSONObject shop = s.find("shops", "shop_id", req.getString("shopId"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Object o : s.table("shops")) {
				JSONObject x = (JSONObject) o;
				if (x != shop && x.getString("shop_type_id").equals(req.getString("ctgId"))
						&& (shop == null || shop.getString("shop_city_id").equals(x.getString("shop_city_id")))) {
					list.add(shopView(s, x, req));
				}
			}
			return list;
		});
		s.route("getShopPicList", req -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Object o : shop(s, req.getString("shopId")).getJSONArray("pics")) {
				JSONObject p = (JSONObject) o;
				if (p.getString("type").equals(req.getString("type"))) {
					list.add(new JSONObject().fluentPut("imgUrl", p.getString("imgUrl")));
				}
			}
			return list;
		});
	}

	// ---- shops ----

	static JSONObject shop(StubServer s, String shopId) {
		JSONObject shop = s.find("shops", "shop_id", shopId);
		if (shop == null) {
			throw new StubServer.Refused("餐厅不存在");
		}
		return shop;
	}

	static JSONObject user(StubServer s, String userId) {
		JSONObject user = s.find("users", "uid", userId);
		if (user == null) {
			throw new StubServer.Refused("请先登录");
		}
		return user;
	}

	/** The city named by cityName ("上海" or "上海市"), null when none is given; refused when unknown. */
	private static JSONObject city(StubServer s, JSONObject req) {
		String name = req.getString("cityName");
		if (name == null || name.isEmpty()) {
			return null;
		}
		for (Object o : s.table("cities")) {
			if (((JSONObject) o).getString("name").replaceAll("市$", "").equals(name.replaceAll("市$", ""))) {
				return (JSONObject) o;
			}
		}
		throw new StubServer.Refused("该城市暂未开通");
	}

	private static List<JSONObject> shops(StubServer s, JSONObject req, Predicate<JSONObject> p) {
		JSONObject city = city(s, req);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : s.table("shops")) {
			JSONObject x = (JSONObject) o;
			if ((city == null || city.getString("id").equals(x.getString("shop_city_id"))) && p.test(x)) {
				list.add(x);
			}
		}
		return list;
	}

	/** keyword (name, type, area or address), typeId, areaId (district or sub-area). */
	private static boolean match(JSONObject req, JSONObject x) {
		String k = req.getString("keyword"), type = req.getString("typeId"), area = req.getString("areaId");
		return (k == null || k.isEmpty() || (x.getString("shop_name") + x.getString("shop_type_name") + x.getString("area")
				+ x.getString("shop_address")).contains(k))
				&& (type == null || type.isEmpty() || type.equals(x.getString("shop_type_id")))
				&& (area == null || area.isEmpty() || area.equals(x.getString("shop_district_id")) || area.equals(x.getString("shop_area_id")));
	}

	/** filter1Pos: 0 all, 1 has coupons, 2 activity, 3 orders dishes, 4 books seats; filter2Pos: price per person band. */
	private static boolean filter(JSONObject req, JSONObject x) {
		double[] bands = {0, 50, 100, 150, 300, Double.MAX_VALUE};
		int f1 = req.getIntValue("filter1Pos"), f2 = req.getIntValue("filter2Pos");
		double price = num(x, "person_agin");
		return (f1 == 0 || f1 == 1 && !x.getJSONArray("coupons").isEmpty() || f1 == 2 && "1".equals(x.getString("shop_is_activity"))
				|| f1 == 3 && "1".equals(x.getString("shop_is_canorder")) || f1 == 4 && "1".equals(x.getString("shop_is_canorderseat")))
				&& (f2 <= 0 || f2 > 5 || price >= 0 && price >= bands[f2 - 1] && price < bands[f2]);
	}

	/**
	 * sump: -1 smart (recommended, then hits), 0 nearest, 1 best rated; 2 most popular (V20) or cheapest per person (old list).
	 */
	private static JSONObject shopPage(StubServer s, JSONObject req, List<JSONObject> list, int sump, boolean v20, int pageNo, int pageSize) {
		Comparator<JSONObject> c;
		if (sump == 0) {
			c = Comparator.comparingDouble(x -> distance(x, req) < 0 ? Double.MAX_VALUE : distance(x, req));
		} else if (sump == 1) {
			c = Comparator.comparingDouble(x -> -num(x, "pinfeng"));
		} else if (sump == 2 && !v20) {
			c = Comparator.comparingDouble(x -> num(x, "person_agin") < 0 ? Double.MAX_VALUE : num(x, "person_agin"));
		} else {
			c = Comparator.comparingDouble(x -> -num(x, "shop_hits"));
			if (sump != 2) {
				c = Comparator.<JSONObject, String> comparing(x -> x.getString("shop_tj")).reversed().thenComparing(c);
			}
		}
		list.sort(c);
		int size = pageNo > 0 && pageSize <= 0 ? 20 : pageSize;
		List<JSONObject> views = new ArrayList<JSONObject>();
		for (JSONObject x : StubServer.page(list, pageNo, size)) {
			views.add(shopView(s, x, req));
		}
		return new JSONObject().fluentPut("shop_date", views).fluentPut("total", list.size()).fluentPut("size", size);
	}

	private static Object orNull(JSONObject result) {
		return result.getJSONArray("shop_date").isEmpty() ? null : result;
	}

	private static JSONObject detail(StubServer s, JSONObject req) {
		JSONObject v = shopView(s, shop(s, req.getString("shopId")), req);
		return new JSONObject().fluentPut("shop_date", new JSONArray().fluentAdd(v)).fluentPut("total", 1).fluentPut("size", 1);
	}

	/** The ShopInfoBean form of a shop row for the requesting userId and position (lng, lat). */
	static JSONObject shopView(StubServer s, JSONObject shop, JSONObject req) {
		JSONObject v = (JSONObject) shop.clone();
		for (String k : new String[] { "dishTypes", "dishes", "coupons", "pics", "comments" }) {
			v.remove(k);
		}
		String userId = req.getString("userId");
		double d = distance(shop, req);
		v.put("distance", d < 0 ? "" : d < 1000 ? (int) d + "m" : money(d / 1000) + "km");
		v.put("shopCouponList", coupons(s, shop, userId));
		v.put("shop_pic_num", String.valueOf(shop.getJSONArray("pics").size()));
		v.put("commnum", String.valueOf(comments(s, shop).size()));
		v.put("collectionstate", collected(s, userId, shop.getString("shop_id"), ""));
		return v;
	}

	/** Metres from the request's lng/lat to the shop, -1 when either is unknown. */
	private static double distance(JSONObject shop, JSONObject req) {
		try {
			return StubServer.distance(Double.parseDouble(req.getString("lat")), Double.parseDouble(req.getString("lng")),
					Double.parseDouble(shop.getString("shop_lat")), Double.parseDouble(shop.getString("shop_lng")));
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static double num(JSONObject row, String key) {
		try {
			return Double.parseDouble(row.getString(key));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String money(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	private static JSONObject area(JSONObject a) {
		return new JSONObject().fluentPut("id", a.getString("id")).fluentPut("shop_type_name", a.getString("name"));
	}

	private static <T> List<T> limit(List<T> list, int num) {
		return num > 0 && list.size() > num ? new ArrayList<T>(list.subList(0, num)) : list;
	}

	// ---- dishes, coupons, comments, collections ----

	/** HotCaiPinBean rows: recommended dishes (most recommended first) or all dishes; num limits them. */
	private static List<JSONObject> dishes(StubServer s, JSONObject req, boolean hot) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : shop(s, req.getString("shopId")).getJSONArray("dishes")) {
			JSONObject d = (JSONObject) o;
			if (!hot || num(d, "recommendPersons") > 0) {
				list.add(new JSONObject().fluentPut("menu_id", d.getString("menu_id")).fluentPut("menu_title", d.getString("menu_title"))
						.fluentPut("menu_pic", d.getString("menu_pic")).fluentPut("menu_pic_small", d.getString("menu_pic_small"))
						.fluentPut("menu_intro", d.getString("menu_intro")).fluentPut("price", d.getString("menu_price"))
						.fluentPut("recommendPersons", d.getString("recommendPersons"))
						.fluentPut("picUrlList", new JSONArray().fluentAdd(d.getString("menu_pic"))));
			}
		}
		if (hot) {
			list.sort(Comparator.comparingDouble(x -> -num(x, "recommendPersons")));
		}
		return limit(list, req.getIntValue("num"));
	}

	/** A coupon row and its shop, refused when unknown. */
	static JSONObject coupon(StubServer s, String couponId) {
		for (Object o : s.table("shops")) {
			for (Object c : ((JSONObject) o).getJSONArray("coupons")) {
				if (((JSONObject) c).getString("id").equals(couponId)) {
					return ((JSONObject) c).fluentPut("shopId", ((JSONObject) o).getString("shop_id"));
				}
			}
		}
		throw new StubServer.Refused("优惠券不存在");
	}

	private static List<JSONObject> coupons(StubServer s, JSONObject shop, String userId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object c : shop.getJSONArray("coupons")) {
			list.add(couponView(s, shop, (JSONObject) c, userId));
		}
		return list;
	}

	/** The ShopCoupon form of a coupon row. */
	static JSONObject couponView(StubServer s, JSONObject shop, JSONObject c, String userId) {
		return ((JSONObject) c.clone()).fluentPut("shopId", shop.getString("shop_id")).fluentPut("shopName", shop.getString("shop_name"))
				.fluentPut("isCollection", collected(s, userId, shop.getString("shop_id"), c.getString("id")) ? "1" : "0");
	}

	/** Seed comments and the users' reviews of a shop, newest first, as ShopInfoPingJiaBean rows. */
	static List<JSONObject> comments(StubServer s, JSONObject shop) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : shop.getJSONArray("comments")) {
			list.add(((JSONObject) o).fluentPut("shopId", shop.getString("shop_id")).fluentPut("comment_shop_id", shop.getString("shop_id"))
					.fluentPut("shopName", shop.getString("shop_name")));
		}
		list.addAll(s.findAll("comments", "shopId", shop.getString("shop_id")));
		list.sort(Comparator.comparingDouble(x -> -num(x, "comment_addtime")));
		return list;
	}

	private static boolean collected(StubServer s, String userId, String shopId, String couponId) {
		for (JSONObject c : s.findAll("collections", "userId", userId)) {
			if (c.getString("shopId").equals(shopId) && c.getString("couponId").equals(couponId)) {
				return true;
			}
		}
		return false;
	}

	/** type 1 adds the collection, 0 removes it. */
	private static Object collect(StubServer s, JSONObject req, String couponId) {
		String userId = user(s, req.getString("userId")).getString("uid"), shopId = shop(s, req.getString("shopId")).getString("shop_id");
		boolean add = req.getIntValue("type") == 1;
		if (add && !collected(s, userId, shopId, couponId)) {
			s.table("collections").add(new JSONObject().fluentPut("userId", userId).fluentPut("shopId", shopId).fluentPut("couponId", couponId));
		}
		if (!add) {
			s.table("collections").removeIf(o -> userId.equals(((JSONObject) o).getString("userId")) && shopId.equals(((JSONObject) o).getString("shopId"))
					&& couponId.equals(((JSONObject) o).getString("couponId")));
		}
		return add ? "收藏成功" : "收藏已取消";
	}
}
