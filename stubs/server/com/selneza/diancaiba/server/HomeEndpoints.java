package com.selneza.diancaiba.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Part of the server stand-in (see StubServer), not the app's server code: home page, cities, hot words, version,
 * device codes, and the 发现 area (integral mall, exchanges, nearby coupons). Table "exchanges": the mall item's keys
 * plus id, couponId (the item), userId, checkCode, state, endTime (yyyy-MM-dd), exchangeTime.
 */
class HomeEndpoints {

	/** How far "nearby" reaches, in metres. */
	private static final double NEARBY = 10000;

	static void register(final StubServer s) {
		s.route("getHomeBigImgList", req -> sorted(ofCity(s, "banners", req.getString("cityName")), "sort"));
		s.route("getActivityList", req -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject a : ofCity(s, "activities", req.getString("cityName"))) {
				out.add(page(s, a));
			}
			return out;
		});
		s.route("getVersionCode", req -> ((JSONObject) s.db.getJSONObject("version").clone())
				.fluentPut("downloadUrl", s.url() + s.db.getJSONObject("version").getString("downloadUrl")));
		s.route("getCityList", req -> {
			String name = req.getString("cityName"), py = req.getString("pinyin");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject c : sorted(rows(s, "cities"), "pinyin")) {
				if ((name == null || c.getString("name").contains(bare(name)))
						&& (py == null || c.getString("pinyin").startsWith(py.toLowerCase()))) {
					out.add(new JSONObject().fluentPut("content", c.getString("name")).fluentPut("name", c.getString("name"))
							.fluentPut("hot", c.getBooleanValue("hot")).fluentPut("pinyin", c.getString("pinyin"))
							.fluentPut("letter", c.getString("letter")).fluentPut("province", c.getString("province")));
				}
			}
			return out;
		});
		s.route("getKeywordJava", req -> {
			List<JSONObject> words = sorted(rows(s, "hotWords"), "hits");
			Collections.reverse(words);
			int size = req.getIntValue("size");
			JSONArray keydata = new JSONArray();
			for (JSONObject w : words.subList(0, size > 0 ? Math.min(size, words.size()) : words.size())) {
				keydata.add(new JSONObject().fluentPut("keyword", w.getString("keyword")));
			}
			return keydata.isEmpty() ? null : new JSONObject().fluentPut("keydata", keydata);
		});
		s.route("sendDeviceCodeToServer", req -> {
			String no = req.getString("deviceNo");
			if (no == null || no.trim().isEmpty()) {
				throw new StubServer.Refused("设备号为空");
			}
			JSONObject d = s.find("devices", "deviceNo", no);
			if (d == null) {
				d = new JSONObject().fluentPut("deviceNo", no).fluentPut("time", String.valueOf(System.currentTimeMillis()));
				s.table("devices").add(d);
			}
			return d;
		});
		s.route("getAllMessageList", req -> {
			JSONObject u = s.find("users", "uid", req.getString("userId"));
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (Object o : s.table("messages")) {
				JSONObject m = (JSONObject) o;
				if ("0".equals(m.getString("type")) ? !has(u, "sysDel", m) : u != null && u.getString("uid").equals(m.getString("userId"))) {
					m = (JSONObject) m.clone();
					if ("0".equals(m.getString("type"))) {
						m.put("state", has(u, "sysRead", m) ? "1" : "0");
					}
					if (m.get("appActivity") != null) {
						m.put("appActivity", page(s, m.getJSONObject("appActivity")));
					}
					out.add(m);
				}
			}
			return out;
		});

		s.route("getIntegralMallList", req -> {
			int score = score(s.find("users", "uid", req.getString("userId")));
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject m : sorted(rows(s, "mallItems"), "needScore")) {
				if (m.getLongValue("endTime") > System.currentTimeMillis()) {
					JSONObject o = (JSONObject) m.clone();
					o.put("isEnough", score >= m.getIntValue("needScore") ? "1" : "0");
					out.add(o);
				}
			}
			return out;
		});
		s.route("find_integral_exchange_list", req -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			String type = req.getString("type");
			int score = score(s.find("users", "uid", req.getString("userId")));
			for (JSONObject e : s.findAll("exchanges", "userId", req.getString("userId"))) {
				if ("1".equals(type) && !"1".equals(e.getString("type"))) {
					continue;
				}
				JSONObject m = s.find("mallItems", "id", e.getString("couponId"));
				if (m != null && m.getLongValue("endTime") < System.currentTimeMillis()) {
					e.put("state", "2");
				}
				JSONObject o = (JSONObject) e.clone();
				o.put("isEnough", score >= e.getIntValue("needScore") ? "1" : "0");
				// the detail screen exchanges again by the record's id: it is the mall item's
				o.put("id", e.getString("couponId"));
				out.add(0, o);
			}
			return out;
		});
		s.route("find_integral_exchange", req -> {
			JSONObject u = MeEndpoints.user(s, req);
			JSONObject m = s.find("mallItems", "id", req.getString("couponId"));
			if (m == null || m.getLongValue("endTime") < System.currentTimeMillis()) {
				throw new StubServer.Refused("该商品已下架");
			}
			MeEndpoints.addScore(s, u, -m.getIntValue("needScore"), "积分兑换" + m.getString("couponName"));
			JSONObject e = (JSONObject) m.clone();
			e.put("id", s.nextId());
			e.put("couponId", m.getString("id"));
			e.put("userId", u.getString("uid"));
			e.put("checkCode", String.format("%04d%08d", Integer.parseInt(e.getString("id")) % 10000, new Random().nextInt(100000000)));
			e.put("state", "0");
			e.put("endTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(m.getLongValue("endTime"))));
			e.put("exchangeTime", String.valueOf(System.currentTimeMillis()));
			s.table("exchanges").add(e);
			return e;
		});
		s.route("find_nearby_coupon_list", req -> {
			String lng = req.getString("lng"), lat = req.getString("lat");
			if (lng == null || lng.isEmpty() || lat == null || lat.isEmpty()) {
				return null;
			}
			double x = Double.parseDouble(lng), y = Double.parseDouble(lat);
			List<JSONObject> near = new ArrayList<JSONObject>();
			for (JSONObject shop : rows(s, "shops")) {
				if (!shop.getJSONArray("coupons").isEmpty() && meters(shop, x, y) < NEARBY) {
					near.add(shop);
				}
			}
			near.sort(Comparator.comparingDouble(shop -> meters(shop, x, y)));
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject shop : near) {
				out.add(DiningEndpoints.shopView(s, shop, req));
			}
			return out;
		});
	}

	private static double meters(JSONObject shop, double lng, double lat) {
		return StubServer.distance(lat, lng, DiningEndpoints.num(shop, "shop_lat"), DiningEndpoints.num(shop, "shop_lng"));
	}

	/** Whether the user's list key (ids of system messages) holds the message. */
	private static boolean has(JSONObject user, String key, JSONObject m) {
		return user != null && user.getJSONArray(key) != null && user.getJSONArray(key).contains(m.getString("id"));
	}

	private static int score(JSONObject user) {
		return user == null ? 0 : user.getIntValue("score");
	}

	/** "无锡市" and "无锡" name the same city. */
	private static String bare(String city) {
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	/** An activity whose page (skipUrl, a path under h5/) is on this server's address. */
	private static JSONObject page(StubServer s, JSONObject a) {
		JSONObject o = (JSONObject) a.clone();
		if (!o.getString("skipUrl").isEmpty()) {
			o.put("skipUrl", s.url() + o.getString("skipUrl"));
		}
		return o;
	}

	private static List<JSONObject> ofCity(StubServer s, String table, String cityName) {
		JSONObject city = cityName == null ? null : s.find("cities", "name", bare(cityName.trim()));
		return city == null ? new ArrayList<JSONObject>() : s.findAll(table, "cityId", city.getString("id"));
	}

	private static List<JSONObject> rows(StubServer s, String table) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : s.table(table)) {
			rows.add((JSONObject) o);
		}
		return rows;
	}

	private static List<JSONObject> sorted(List<JSONObject> rows, String key) {
		rows.sort((a, b) -> {
			try {
				return Double.compare(a.getDoubleValue(key), b.getDoubleValue(key));
			} catch (RuntimeException e) {
				return a.getString(key).compareTo(b.getString(key));
			}
		});
		return rows;
	}
}
