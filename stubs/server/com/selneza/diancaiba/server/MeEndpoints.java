package com.selneza.diancaiba.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.codec.digest.DigestUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Part of the server stand-in (see StubServer), not the app's server code: the account ("me") endpoints.
 * Table "users": uid, userName, mobile, pwd (md5 hex of the md5 the app sends, "" = none), realName, email, headImg,
 * score (int), qianDaoTime (yyyy-MM-dd of the last check-in), userLoginId, deviceNo, openId, unionid,
 * sysRead / sysDel (ids of system messages read / deleted).
 * Other tables: verifyCodes (target, code), jifens (userId, from, time, type "1" + / "0" -, num),
 * messages (id, type "1" personal / "0" system, userId, state "0" unread / "1" read, content, time, entityType,
 * entityId, appActivity), devices (deviceNo, pushActivity, pushOrder), suggests.
 */
class MeEndpoints {

	private static final int QIANDAO_SCORE = 5;

	static void register(final StubServer s) {
		s.route("sendVerifyCode", req -> {
			String mobile = req.getString("mobile"), target = mobile != null ? mobile : req.getString("mail");
			if (target == null || mobile != null && !mobile.matches("1\\d{10}")) {
				throw new StubServer.Refused("手机号格式不正确");
			}
			boolean known = s.find("users", mobile != null ? "mobile" : "email", target) != null;
			switch (req.getIntValue("type")) {
			case 1:
			case 4:
				if (known) {
					throw new StubServer.Refused(req.getIntValue("type") == 1 ? "该手机号已注册" : "该手机号已被绑定");
				}
				break;
			case 2:
				if (!known) {
					throw new StubServer.Refused("该手机号还未注册");
				}
				break;
			default:
				if (!known) {
					throw new StubServer.Refused("该邮箱未绑定");
				}
			}
			String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
			s.table("verifyCodes").removeAll(s.findAll("verifyCodes", "target", target));
			s.table("verifyCodes").add(new JSONObject().fluentPut("target", target).fluentPut("code", code));
			s.log.add((mobile != null ? "sms " : "mail ") + target + " " + code);
			return "验证码已发送";
		});
		s.route("reg", req -> {
			String mobile = req.getString("mobile");
			if (mobile == null || s.find("users", "mobile", mobile) != null) {
				throw new StubServer.Refused(mobile == null ? "请输入手机号" : "该手机号已注册");
			}
			checkCode(s, mobile, req.getString("checkCode"));
			JSONObject u = new JSONObject().fluentPut("uid", s.nextId()).fluentPut("userName", mobile).fluentPut("mobile", mobile)
					.fluentPut("pwd", hash(req.getString("psw"))).fluentPut("realName", "").fluentPut("email", "")
					.fluentPut("headImg", "").fluentPut("score", 0).fluentPut("qianDaoTime", "");
			s.table("users").add(u);
			return u.getString("uid");
		});
		s.route("login", req -> {
			String name = req.getString("username");
			JSONObject u = s.find("users", "mobile", name);
			if (u == null) {
				u = s.find("users", "userName", name);
			}
			if (u == null) {
				throw new StubServer.Refused("该用户不存在");
			}
			if (!u.getString("pwd").equals(hash(req.getString("pwd")))) {
				throw new StubServer.Refused("密码错误");
			}
			return signIn(s, u, req);
		});
		s.route("loginWeiXin", req -> {
			JSONObject u = s.find("users", "openId", req.getString("openId"));
			if (u == null) {
				u = new JSONObject().fluentPut("uid", s.nextId()).fluentPut("userName", req.getString("nickname"))
						.fluentPut("mobile", "").fluentPut("pwd", "").fluentPut("realName", "").fluentPut("email", "")
						.fluentPut("headImg", req.getString("headImgUrl")).fluentPut("score", 0).fluentPut("qianDaoTime", "")
						.fluentPut("openId", req.getString("openId")).fluentPut("unionid", req.getString("unionid"));
				s.table("users").add(u);
			}
			return signIn(s, u, req);
		});
		StubServer.Endpoint wx = req -> {
			throw new StubServer.Refused("微信授权失败");
		};
		s.route("wxLoginGetAccessToken", wx);
		s.route("wxLoginGetUserInfo", wx);
		s.route("resetPwd", req -> {
			String mobile = req.getString("mobile"), target = mobile != null ? mobile : req.getString("mail");
			int type = req.getIntValue("type");
			if (type == 2) {
				JSONObject u = s.find("users", mobile != null ? "mobile" : "email", target);
				if (u == null) {
					throw new StubServer.Refused("该手机号还未注册");
				}
				checkCode(s, target, req.getString("code"));
				u.put("pwd", hash(req.getString("value")));
				return u.getString("uid");
			}
			if (type == 1) {
				String value = req.getString("value");
				JSONObject u = req.containsKey("userId") ? user(s, req) : mobile == null || mobile.isEmpty() ? null : s.find("users", "mobile", mobile);
				if (u == null) {
					throw new StubServer.Refused("请先登录");
				}
				if (s.find("users", "mobile", value) != null) {
					throw new StubServer.Refused("该手机号已被绑定");
				}
				checkCode(s, value, req.getString("code"));
				u.put("mobile", value);
				return value;
			}
			checkCode(s, target, req.getString("code"));
			return target;
		});
		s.route("getUserInfo_v20", req -> bean(s, user(s, req)));
		s.route("getUserInfo", req -> bean(s, user(s, req)));
		s.route("qianDao", req -> {
			JSONObject u = user(s, req);
			if (today().equals(u.getString("qianDaoTime"))) {
				throw new StubServer.Refused("今日已签到");
			}
			u.put("qianDaoTime", today());
			return addScore(s, u, QIANDAO_SCORE, "每日签到");
		});
		s.route("updateUserInfo", req -> {
			JSONObject u = user(s, req);
			String nick = req.getString("nickName");
			if (nick != null) {
				JSONObject other = s.find("users", "userName", nick);
				if (other != null && other != u) {
					throw new StubServer.Refused("该昵称已被使用");
				}
				u.put("userName", nick);
			}
			if (req.containsKey("password")) {
				u.put("pwd", hash(req.getString("password")));
			}
			for (String[] k : new String[][] { { "realName", "realName" }, { "mail", "email" }, { "headImg", "headImg" } }) {
				if (req.containsKey(k[0])) {
					u.put(k[1], req.getString(k[0]));
				}
			}
			return bean(s, u);
		});
		s.route("updateUserPwdByOldPwd", req -> {
			JSONObject u = user(s, req);
			if (!u.getString("pwd").equals(hash(req.getString("oldPwd")))) {
				throw new StubServer.Refused("旧密码错误");
			}
			u.put("pwd", hash(req.getString("newPwd")));
			return u.getString("uid");
		});
		s.route("uploadHeadImg", req -> {
			byte[] png = Base64.getDecoder().decode(req.getString("headImg") == null ? "" : req.getString("headImg"));
			if (png.length == 0) {
				throw new StubServer.Refused("头像上传失败");
			}
			String path = "head/" + s.nextId() + ".png";
			s.table("headImgs").add(new JSONObject().fluentPut("path", path).fluentPut("data", png));
			return path;
		});
		s.route("logout", req -> {
			JSONObject u = s.find("users", "uid", req.getString("userId"));
			if (u != null) {
				u.remove("userLoginId");
			}
			return "注销成功";
		});
		s.route("getPushState", req -> {
			JSONObject d = s.find("devices", "deviceNo", req.getString("deviceNo"));
			return d == null || !d.containsKey("pushOrder") ? "1=1" : d.getString("pushActivity") + "=" + d.getString("pushOrder");
		});
		s.route("updatePushState", req -> {
			String no = req.getString("deviceNo");
			if (no == null) {
				throw new StubServer.Refused("设备号为空");
			}
			JSONObject d = s.find("devices", "deviceNo", no);
			if (d == null) {
				s.table("devices").add(d = new JSONObject().fluentPut("deviceNo", no));
			}
			d.put("pushActivity", "1".equals(req.getString("pushActivity")) ? "1" : "0");
			d.put("pushOrder", "1".equals(req.getString("pushOrder")) ? "1" : "0");
			return d.getString("pushActivity") + "=" + d.getString("pushOrder");
		});
		s.route("suggest", req -> {
			JSONObject u = user(s, req);
			String content = req.getString("content");
			if (content == null || content.trim().isEmpty()) {
				throw new StubServer.Refused("请输入您的反馈意见");
			}
			if (content.length() > 500) {
				throw new StubServer.Refused("您输入的字数已超过500字");
			}
			String id = s.nextId();
			s.table("suggests").add(new JSONObject().fluentPut("id", id).fluentPut("userId", u.getString("uid"))
					.fluentPut("phoneType", req.getString("phoneType")).fluentPut("content", content).fluentPut("time", now()));
			return id;
		});
		s.route("getUserMessageList", req -> messages(s, req, "1"));
		s.route("getSysMessageList", req -> messages(s, req, "0"));
		StubServer.Endpoint mark = req -> {
			JSONObject u = user(s, req);
			int n = 0;
			for (String id : String.valueOf(req.getString("msgIds")).split(",")) {
				JSONObject m = s.find("messages", "id", id.trim());
				if (m == null || !"0".equals(m.getString("type")) && !u.getString("uid").equals(m.getString("userId"))) {
					continue;
				}
				n++;
				boolean del = req.getIntValue("operType") == 0;
				if (!"0".equals(m.getString("type"))) {
					if (del) {
						s.table("messages").remove(m);
					} else {
						m.put("state", "1");
					}
				} else if (!ids(u, del ? "sysDel" : "sysRead").contains(m.getString("id"))) {
					ids(u, del ? "sysDel" : "sysRead").add(m.getString("id"));
				}
			}
			if (n == 0) {
				throw new StubServer.Refused("消息不存在");
			}
			return n;
		};
		s.route("updateMessageState", mark);
		s.route("delMessage", mark);
		s.route("user_get_jifen_list", req -> s.findAll("jifens", "userId", user(s, req).getString("uid")));

		// ---- the user's rows in the tables of DiningEndpoints and OrderEndpoints ----
		s.route("user_get_order_list", req -> {
			String status = req.getString("status");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject o : s.findAll("couponOrders", "memberId", user(s, req).getString("uid"))) {
				String st = o.getString("status");
				if ("-1".equals(status) || "0".equals(status) && "0".equals(st) || "1".equals(status) && "2".equals(st)
						|| "3".equals(status) && ("3".equals(st) || "5".equals(st))) {
					out.add(o);
				}
			}
			return out;
		});
		s.route("user_get_coupon_list", req -> {
			JSONObject u = user(s, req);
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject o : s.findAll("couponOrders", "memberId", u.getString("uid"))) {
				JSONObject c = DiningEndpoints.coupon(s, o.getString("couponId"));
				if (!o.getJSONArray("listNocost").isEmpty() && "1".equals(c.getString("offerBy")) == (req.getIntValue("creatorType") == 1)) {
					out.add(0, DiningEndpoints.couponView(s, DiningEndpoints.shop(s, o.getString("shopId")), c, u.getString("uid"))
							.fluentPut("couponId", c.getString("id")).fluentPut("id", o.getString("id")).fluentPut("listCode", o.get("listNocost")));
				}
			}
			return out;
		});
		s.route("user_buyorder_list", req -> {
			List<JSONObject> out = s.findAll("couponPays", "memberId", user(s, req).getString("uid"));
			Collections.reverse(out);
			return out;
		});
		s.route("orderCouponPay_detail", req -> s.find("couponPays", "orderId", req.getString("disOrderId")));
		s.route("getCollectionList", req -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject c : collections(s, req, true)) {
				out.add(DiningEndpoints.shopView(s, DiningEndpoints.shop(s, c.getString("shopId")), req));
			}
			return StubServer.page(out, req.getIntValue("pageNo"), req.getIntValue("pageNo") > 0 ? 10 : 0);
		});
		s.route("user_collection_couponlist", req -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject c : collections(s, req, false)) {
				out.add(DiningEndpoints.couponView(s, DiningEndpoints.shop(s, c.getString("shopId")),
						DiningEndpoints.coupon(s, c.getString("couponId")), c.getString("userId")));
			}
			return StubServer.page(out, req.getIntValue("pageNo"), req.getIntValue("pageNo") > 0 ? 10 : 0);
		});
		s.route("user_comment_list", req -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject c : s.findAll("comments", "comment_user_id", user(s, req).getString("uid"))) {
				out.add(0, ((JSONObject) c.clone()).fluentPut("shopName", DiningEndpoints.shop(s, c.getString("shopId")).getString("shop_name")));
			}
			int size = req.getIntValue("size");
			return StubServer.page(out, req.getIntValue("pageNo"), size > 0 ? size : 10);
		});
	}

	/** The user the request names (userId or memberId). */
	static JSONObject user(StubServer s, JSONObject req) {
		JSONObject u = s.find("users", "uid", req.containsKey("userId") ? req.getString("userId") : req.getString("memberId"));
		if (u == null) {
			throw new StubServer.Refused("请先登录");
		}
		return u;
	}

	/** Adds num points (negative to spend) with a jifens row; answers the new score. */
	static int addScore(StubServer s, JSONObject u, int num, String from) {
		if (u.getIntValue("score") + num < 0) {
			throw new StubServer.Refused("积分不足");
		}
		u.put("score", u.getIntValue("score") + num);
		s.table("jifens").add(new JSONObject().fluentPut("userId", u.getString("uid")).fluentPut("from", from)
				.fluentPut("time", now()).fluentPut("type", num < 0 ? "0" : "1").fluentPut("num", String.valueOf(Math.abs(num))));
		return u.getIntValue("score");
	}

	/** The user's personal (type "1") or system (type "0") messages, oldest first (the screen reverses them), with the user's read state. */
	private static List<JSONObject> messages(StubServer s, JSONObject req, String type) {
		JSONObject u = user(s, req);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject m : s.findAll("messages", "type", type)) {
			if ("1".equals(type) ? u.getString("uid").equals(m.getString("userId")) : !ids(u, "sysDel").contains(m.getString("id"))) {
				m = (JSONObject) m.clone();
				if ("0".equals(type)) {
					m.put("state", ids(u, "sysRead").contains(m.getString("id")) ? "1" : "0");
				}
				out.add(m);
			}
		}
		out.sort((a, b) -> Long.compare(a.getLongValue("time"), b.getLongValue("time")));
		return out;
	}

	/** The user's collected shops (shops true) or coupons, newest first. */
	private static List<JSONObject> collections(StubServer s, JSONObject req, boolean shops) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : s.findAll("collections", "userId", user(s, req).getString("uid"))) {
			if (c.getString("couponId").isEmpty() == shops) {
				out.add(0, c);
			}
		}
		return out;
	}

	private static JSONArray ids(JSONObject u, String key) {
		if (u.getJSONArray(key) == null) {
			u.put(key, new JSONArray());
		}
		return u.getJSONArray(key);
	}

	private static JSONObject signIn(StubServer s, JSONObject u, JSONObject req) {
		u.put("userLoginId", s.nextId());
		u.put("deviceNo", req.getString("deviceNo"));
		return bean(s, u);
	}

	private static JSONObject bean(StubServer s, JSONObject u) {
		JSONObject b = new JSONObject();
		for (String k : new String[] { "uid", "userName", "mobile", "userLoginId", "realName", "email", "headImg", "qianDaoTime" }) {
			b.put(k, u.getString(k));
		}
		b.put("pwd", u.getString("pwd").isEmpty() ? "" : "******");
		b.put("score", u.getString("score"));
		b.put("todayCanGetScore", String.valueOf(QIANDAO_SCORE));
		b.put("qianDao", today().equals(u.getString("qianDaoTime")));
		int coupons = 0;
		for (JSONObject o : s.findAll("couponOrders", "memberId", u.getString("uid"))) {
			coupons += o.getJSONArray("listNocost").size();
		}
		b.put("couponCount", String.valueOf(coupons));
		b.put("collectionCount", String.valueOf(s.findAll("collections", "userId", u.getString("uid")).size()));
		return b;
	}

	private static void checkCode(StubServer s, String target, String code) {
		for (JSONObject c : s.findAll("verifyCodes", "target", target)) {
			if (c.getString("code").equals(code)) {
				s.table("verifyCodes").remove(c);
				return;
			}
		}
		throw new StubServer.Refused("验证码错误");
	}

	private static String hash(String pwd) {
		return DigestUtils.md5Hex(String.valueOf(pwd));
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis());
	}
}
