package com.selneza.diancaiba.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Part of the server stand-in (see StubServer), not the app's server code: menus, dish orders, coupon orders,
 * refunds, in-store coupon payments and seat bookings. Tables:
 * orders (OrderInfoBean keys + order_user_id; order_state "0" unpaid and editable, "11" locked, "1" to pay, "2" paid),
 * couponOrders (MyOrder keys + memberId, couponId, payType, time, listNocost / listReturn / listAlredayCost;
 * status "0" unpaid, "2" unused, "5" refunding, "3" refunded, "6" to review),
 * refunds (OrderRefundDetail keys + couponOrderId, cause; state "0" applied),
 * couponPays (OrderCouponPay keys + memberId, shopId, dropOutAmount, payType, couponOrderSingleId),
 * seatOrders (SeatOrderDetail keys + memberId, memo; state "0" waiting, "1" confirmed, "2" failed, "3" cancelled).
 * Reviews go to DiningEndpoints' comments table and show in the shop's comments.
 * No endpoint moves an order on to paid, locked, consumed or refunded: the shop or the payment does that
 * (wxPaid: WeChat's payment confirmations, filled only by test code).
 */
class OrderEndpoints {

	/** getOrderList tab -> order_state. */
	private static final String[] TAB_STATES = { "0", "11", "1", "2" };

	static void register(final StubServer s) {
		// ---- menu and dish orders ----
		s.route("getFoodTypeListJava", req -> {
			JSONObject shop = DiningEndpoints.shop(s, req.getString("shopId"));
			JSONArray data = new JSONArray();
			for (Object o : shop.getJSONArray("dishTypes")) {
				JSONObject t = (JSONObject) o;
				data.add(new JSONObject().fluentPut("group_id", t.getString("id")).fluentPut("group_name", t.getString("group_name"))
						.fluentPut("num", dishesOf(shop, t).size()));
			}
			return data.isEmpty() ? null : new JSONObject().fluentPut("data", data).fluentPut("picHost", "http://img.menupics.example/");
		});
		s.route("getFoodListJava", req -> {
			JSONObject shop = DiningEndpoints.shop(s, req.getString("shopId"));
			JSONArray list = new JSONArray();
			JSONArray types = shop.getJSONArray("dishTypes");
			for (int i = 0; i < types.size(); i++) {
				for (JSONObject d : dishesOf(shop, types.getJSONObject(i))) {
					list.add(((JSONObject) d.clone()).fluentPut("xuhao", i).fluentPut("menu_shop_id", shop.getString("shop_id")));
				}
			}
			return list.isEmpty() ? null : new JSONObject().fluentPut("list", list);
		});
		s.route("createOrderJava", req -> {
			JSONObject shop = DiningEndpoints.shop(s, req.getString("shopId"));
			if (!"1".equals(shop.getString("shop_is_canorder"))) {
				throw new StubServer.Refused("该餐厅暂不支持点菜");
			}
			String id = s.nextId();
			JSONObject o = new JSONObject().fluentPut("order_id", id)
					.fluentPut("order_number", new SimpleDateFormat("yyyyMMddHHmm").format(new Date()) + id)
					.fluentPut("order_addtime", now()).fluentPut("order_state", "0").fluentPut("order_comment", "0")
					.fluentPut("order_user_id", req.getString("userId")).fluentPut("order_shop_id", shop.getString("shop_id"))
					.fluentPut("order_shop_name", shop.getString("shop_name")).fluentPut("order_shop_small_pic", shop.getString("shop_pic_small"))
					.fluentPut("order_total_pay", "").fluentPut("payType", "");
			fill(shop, o, req);
			s.table("orders").add(o);
			return new JSONObject().fluentPut("orderId", id);
		});
		s.route("modifyOrderJava", req -> {
			JSONObject o = order(s, req.getString("orderId"));
			if (!"0".equals(o.getString("order_state"))) {
				throw new StubServer.Refused("该订单不可修改");
			}
			fill(DiningEndpoints.shop(s, o.getString("order_shop_id")), o, req);
			return new JSONObject().fluentPut("orderId", o.getString("order_id"));
		});
		s.route("getOrderStatusJava", req -> orderInfo(s, order(s, req.getString("orderId"))));
		s.route("orderInfoJava", req -> orderInfo(s, order(s, req.getString("orderId"))));
		s.route("getOrderDetail", req -> orderInfo(s, order(s, req.getString("id"))));
		s.route("getOrderList", req -> {
			int tab = req.getIntValue("status");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : s.findAll("orders", "order_user_id", req.getString("memberId"))) {
				if (tab >= 0 && tab < TAB_STATES.length && TAB_STATES[tab].equals(o.getString("order_state"))) {
					rows.add(0, new JSONObject().fluentPut("id", o.getString("order_id")).fluentPut("orderTime", o.getString("order_addtime"))
							.fluentPut("orderNum", o.getString("order_number")).fluentPut("orderActualPay", o.getString("order_total_pay"))
							.fluentPut("orderTotalPay", o.getString("order_total")).fluentPut("orderShopName", o.getString("order_shop_name"))
							.fluentPut("orderComment", o.getString("order_comment")).fluentPut("orderPayType", o.getString("payType")));
				}
			}
			return StubServer.page(rows, req.getIntValue("pageNo"), 10);
		});
		s.route("delOrder", req -> {
			JSONObject o = order(s, req.getString("id"));
			if (!"0".equals(o.getString("order_state")) && !"2".equals(o.getString("order_state"))) {
				throw new StubServer.Refused("该订单不可删除");
			}
			s.table("orders").remove(o);
			return "删除成功";
		});

		// ---- coupon orders ----
		s.route("orderCommit", req -> {
			DiningEndpoints.user(s, req.getString("memberId"));
			String[] c = String.valueOf(req.getString("coupons")).split(",");
			JSONObject coupon = DiningEndpoints.coupon(s, c[0]);
			JSONObject shop = DiningEndpoints.shop(s, coupon.getString("shopId"));
			String id = s.nextId();
			JSONObject o = new JSONObject().fluentPut("id", id).fluentPut("memberId", req.getString("memberId"))
					.fluentPut("shopId", shop.getString("shop_id")).fluentPut("shopName", shop.getString("shop_name"))
					.fluentPut("shopImg", coupon.getString("picUrl")).fluentPut("couponId", coupon.getString("id"))
					.fluentPut("status", "0").fluentPut("isComment", "0").fluentPut("payType", "").fluentPut("time", now())
					.fluentPut("listNocost", new JSONArray()).fluentPut("listReturn", new JSONArray()).fluentPut("listAlredayCost", new JSONArray());
			count(o, coupon, c.length > 1 ? c[1] : null);
			s.table("couponOrders").add(o);
			return id;
		});
		s.route("orderModify", req -> {
			JSONObject o = couponOrder(s, req.getString("couponOrderId"));
			if (!"0".equals(o.getString("status"))) {
				throw new StubServer.Refused("该订单不可修改");
			}
			count(o, DiningEndpoints.coupon(s, o.getString("couponId")), req.getString("couponCount"));
			return "修改成功";
		});
		s.route("orderPayOkCommit", req -> {
			// Called by WXPayEntryActivity after WeChat reported the payment done; paid only when WeChat's
			// confirmation is in table wxPaid (rows {orderId}), which only test code fills.
			JSONObject o = couponOrder(s, req.getString("couponOrderId"));
			if (!"0".equals(o.getString("status")) || s.find("wxPaid", "orderId", o.getString("id")) == null) {
				throw new StubServer.Refused("该订单不可支付");
			}
			for (int i = 0; i < o.getIntValue("couponNum"); i++) {
				o.getJSONArray("listNocost").add(String.format("%010d", ThreadLocalRandom.current().nextLong(10000000000L)));
			}
			o.fluentPut("status", "2").fluentPut("payType", req.getString("payType")).fluentPut("payTime", now());
			return "下单成功";
		});
		s.route("user_get_order_detail", req -> {
			JSONObject o = couponOrder(s, req.getString("couponOrderId"));
			JSONObject c = DiningEndpoints.coupon(s, o.getString("couponId"));
			JSONObject shop = DiningEndpoints.shop(s, o.getString("shopId"));
			return new JSONObject().fluentPut("id", o.getString("id")).fluentPut("shopId", o.getString("shopId")).fluentPut("img", c.getString("picUrl"))
					.fluentPut("shopName", shop.getString("shop_name")).fluentPut("shopAddr", shop.getString("shop_address"))
					.fluentPut("shopTel", shop.getString("shop_tel")).fluentPut("shopLng", shop.getString("shop_lng"))
					.fluentPut("shopLat", shop.getString("shop_lat")).fluentPut("hisPrice", c.getString("hisPrice"))
					.fluentPut("currPrice", c.getString("salePrice")).fluentPut("couponDesc", c.getString("desc"))
					.fluentPut("couponType", c.getString("offerBy")).fluentPut("couponNum", o.getString("couponNum"))
					.fluentPut("isComment", o.getString("isComment")).fluentPut("status", o.getString("status")).fluentPut("endTime", c.getString("endTime"))
					.fluentPut("listNocost", o.get("listNocost")).fluentPut("listReturn", o.get("listReturn"))
					.fluentPut("listAlredayCost", o.get("listAlredayCost"));
		});
		s.route("user_order_refund", req -> {
			JSONObject o = couponOrder(s, req.getString("couponOrderId"));
			JSONObject c = DiningEndpoints.coupon(s, o.getString("couponId"));
			JSONArray nocost = o.getJSONArray("listNocost");
			int n = req.getIntValue("refundCount");
			if (!"2".equals(o.getString("status")) || !"1".equals(c.getString("isAnyTimeBack"))) {
				throw new StubServer.Refused("该订单不可退款");
			}
			if (n < 1 || n > nocost.size()) {
				throw new StubServer.Refused("退款数量超出可退数量");
			}
			JSONArray codes = new JSONArray(new ArrayList<Object>(nocost.subList(0, n)));
			nocost.removeAll(codes);
			o.getJSONArray("listReturn").addAll(codes);
			o.put("status", "5");
			s.table("refunds").add(new JSONObject().fluentPut("couponOrderId", o.getString("id"))
					.fluentPut("price", DiningEndpoints.money(DiningEndpoints.num(c, "salePrice") * n)).fluentPut("num", String.valueOf(n))
					.fluentPut("listCode", codes).fluentPut("time", now()).fluentPut("payType", o.getString("payType"))
					.fluentPut("state", "0").fluentPut("cause", req.getString("refundCause")));
			return "退款申请已提交";
		});
		s.route("user_order_refund_detail", req -> refund(s, couponOrder(s, req.getString("couponOrderId"))));
		s.route("user_order_refund_cancel", req -> {
			JSONObject o = couponOrder(s, req.getString("couponOrderId"));
			JSONObject r = refund(s, o);
			if (!"5".equals(o.getString("status")) || !"0".equals(r.getString("state"))) {
				throw new StubServer.Refused("该订单不在退款中");
			}
			o.getJSONArray("listReturn").removeAll(r.getJSONArray("listCode"));
			o.getJSONArray("listNocost").addAll(r.getJSONArray("listCode"));
			o.put("status", "2");
			s.table("refunds").remove(r);
			return "操作成功";
		});
		s.route("orderCouponPay", req -> {
			// Called by WXPayEntryActivity after WeChat reported the in-store payment done: keeps the record only when
			// WeChat's confirmation is in table wxPaid (rows {shopId, memberId}, used once), which only test code fills.
			JSONObject user = DiningEndpoints.user(s, req.getString("memberId"));
			JSONObject shop = DiningEndpoints.shop(s, req.getString("shopId"));
			JSONObject paid = null;
			for (JSONObject p : s.findAll("wxPaid", "memberId", user.getString("uid"))) {
				paid = shop.getString("shop_id").equals(p.getString("shopId")) ? p : paid;
			}
			if (paid == null) {
				throw new StubServer.Refused("支付未确认");
			}
			s.table("wxPaid").remove(paid);
			String id = s.nextId();
			s.table("couponPays").add(new JSONObject().fluentPut("orderId", id).fluentPut("memberId", user.getString("uid"))
					.fluentPut("shopId", shop.getString("shop_id")).fluentPut("shopName", shop.getString("shop_name"))
					.fluentPut("totalPrice", DiningEndpoints.money(DiningEndpoints.num(req, "payPrice")))
					.fluentPut("actualPayPrice", DiningEndpoints.money(DiningEndpoints.num(req, "amountPaid")))
					.fluentPut("dropOutAmount", DiningEndpoints.money(DiningEndpoints.num(req, "dropOutAmount")))
					.fluentPut("payType", req.getString("payType")).fluentPut("couponOrderSingleId", req.getString("couponOrderSingleId"))
					.fluentPut("time", now()).fluentPut("phone", user.getString("mobile")));
			return id;
		});

		s.route("user_order_comment", req -> {
			// PingjiaActivity: a paid dish order (state "2") or a consumed coupon order (status "6"), reviewed once.
			JSONObject user = DiningEndpoints.user(s, req.getString("userId"));
			JSONObject o = s.find("orders", "order_id", req.getString("orderId")), c = s.find("couponOrders", "id", req.getString("orderId"));
			boolean can = o != null ? "2".equals(o.getString("order_state")) && "0".equals(o.getString("order_comment"))
					&& user.getString("uid").equals(o.getString("order_user_id"))
					: c != null && "6".equals(c.getString("status")) && "0".equals(c.getString("isComment")) && user.getString("uid").equals(c.getString("memberId"));
			if (!can) {
				throw new StubServer.Refused("该订单不可评价");
			}
			String content = req.getString("content");
			if (content == null || content.trim().isEmpty() || DiningEndpoints.num(req, "score") <= 0) {
				throw new StubServer.Refused("请输入评分和评价内容");
			}
			JSONObject shop = DiningEndpoints.shop(s, o != null ? o.getString("order_shop_id") : c.getString("shopId"));
			s.table("comments").add(new JSONObject().fluentPut("comment_id", s.nextId()).fluentPut("orderId", req.getString("orderId"))
					.fluentPut("shopId", shop.getString("shop_id")).fluentPut("comment_shop_id", shop.getString("shop_id"))
					.fluentPut("shopName", shop.getString("shop_name")).fluentPut("comment_user_id", user.getString("uid"))
					.fluentPut("user_netname", user.getString("userName")).fluentPut("user_pic", user.getString("headImg"))
					.fluentPut("comment_type", "0").fluentPut("comment_val", DiningEndpoints.money(Math.min(5, DiningEndpoints.num(req, "score"))))
					.fluentPut("comment_beta", content.trim()).fluentPut("comment_addtime", now()).fluentPut("showImgList", new JSONArray()));
			if (o != null) {
				o.put("order_comment", "1");
			} else {
				c.put("isComment", "1");
			}
			return "评价成功";
		});

		// ---- seat bookings ----
		s.route("orderSeat_commit", req -> {
			DiningEndpoints.user(s, req.getString("memberId"));
			JSONObject shop = DiningEndpoints.shop(s, req.getString("shopId"));
			if (!"1".equals(shop.getString("shop_is_canorderseat"))) {
				throw new StubServer.Refused("该餐厅暂不支持订座");
			}
			String date;
			try {
				date = String.valueOf(new SimpleDateFormat("yyyyMMddHHmm").parse(req.getString("bookDate")).getTime());
			} catch (ParseException | NullPointerException e) {
				throw new StubServer.Refused("请选择时间");
			}
			String id = s.nextId();
			s.table("seatOrders").add(new JSONObject().fluentPut("id", id).fluentPut("memberId", req.getString("memberId"))
					.fluentPut("shopId", shop.getString("shop_id")).fluentPut("shopName", shop.getString("shop_name")).fluentPut("state", "0")
					.fluentPut("date", date).fluentPut("personNum", req.getString("peopleNum")).fluentPut("baojian", req.getString("isParlor"))
					.fluentPut("sex", req.getString("gender")).fluentPut("xing", req.getString("memberName")).fluentPut("phone", req.getString("phone"))
					.fluentPut("memo", req.getString("memo")).fluentPut("createTime", now()));
			return id;
		});
		s.route("orderSeat_list", req -> {
			int status = req.getIntValue("status");
			List<JSONObject> rows = s.findAll("seatOrders", "memberId", req.getString("memberId"));
			rows.removeIf(b -> status > 0 && !String.valueOf(status - 1).equals(b.getString("state")));
			return rows;
		});
		s.route("orderSeat_detail", req -> seat(s, req.getString("bookId")));
		s.route("orderSeat_cancel", req -> {
			JSONObject b = seat(s, req.getString("bookId"));
			if (!"0".equals(b.getString("state")) && !"1".equals(b.getString("state"))) {
				throw new StubServer.Refused("该订座不可取消");
			}
			b.put("state", "3");
			return "取消预订";
		});
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis());
	}

	private static List<JSONObject> dishesOf(JSONObject shop, JSONObject type) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : shop.getJSONArray("dishes")) {
			if (type.getString("id").equals(((JSONObject) o).getString("menu_group_id"))) {
				list.add((JSONObject) o);
			}
		}
		return list;
	}

	/** Sets an order's fields from a create/modify request; lines and total come from the shop's own dishes and prices. */
	private static void fill(JSONObject shop, JSONObject o, JSONObject req) {
		JSONArray foods = new JSONArray();
		double total = 0;
		int copies = 0;
		for (Object item : req.getJSONArray("caidan") == null ? new JSONArray() : req.getJSONArray("caidan")) {
			JSONObject line = (JSONObject) item, dish = null;
			for (Object d : shop.getJSONArray("dishes")) {
				dish = ((JSONObject) d).getString("menu_id").equals(line.getString("menu_id")) ? (JSONObject) d : dish;
			}
			int n = line.getIntValue("count");
			if (dish == null || n < 1) {
				throw new StubServer.Refused("菜品有误");
			}
			total += DiningEndpoints.num(dish, "menu_price") * n;
			copies += n;
			foods.add(new JSONObject().fluentPut("menu_id", dish.getString("menu_id")).fluentPut("count", String.valueOf(n))
					.fluentPut("menu_price", dish.getString("menu_price")).fluentPut("menu_title", dish.getString("menu_title"))
					.fluentPut("menu_pic", dish.getString("menu_pic")).fluentPut("unit", dish.getString("unit")));
		}
		if (foods.isEmpty()) {
			throw new StubServer.Refused("菜品不能为空");
		}
		o.fluentPut("orderFoods", foods).fluentPut("order_total", DiningEndpoints.money(total)).fluentPut("order_copies", String.valueOf(copies))
				.fluentPut("order_dining_num", req.getString("renshu")).fluentPut("order_baojian", req.getIntValue("baojian"))
				.fluentPut("order_arrive_time", req.getString("arriveTime")).fluentPut("order_mobile", req.getString("mobile"))
				.fluentPut("order_name", req.getString("name"));
	}

	private static JSONObject order(StubServer s, String id) {
		JSONObject o = s.find("orders", "order_id", id);
		if (o == null) {
			throw new StubServer.Refused("订单不存在");
		}
		return o;
	}

	private static JSONObject orderInfo(StubServer s, JSONObject o) {
		JSONObject shop = s.find("shops", "shop_id", o.getString("order_shop_id"));
		return new JSONObject().fluentPut("order_date", new JSONArray().fluentAdd(o)).fluentPut("shop_hours", shop == null ? "" : shop.getString("shop_hours"))
				.fluentPut("picHost", "http://img.menupics.example/").fluentPut("message", "");
	}

	private static JSONObject couponOrder(StubServer s, String id) {
		JSONObject o = s.find("couponOrders", "id", id);
		if (o == null) {
			throw new StubServer.Refused("订单不存在");
		}
		return o;
	}

	/** Sets couponNum and recomputes totalPrice from the coupon's sale price. */
	private static void count(JSONObject o, JSONObject coupon, String n) {
		int num;
		try {
			num = Integer.parseInt(n);
		} catch (NumberFormatException e) {
			num = 0;
		}
		if (num < 1) {
			throw new StubServer.Refused("购买数量有误");
		}
		o.fluentPut("couponNum", String.valueOf(num)).fluentPut("totalPrice", DiningEndpoints.money(DiningEndpoints.num(coupon, "salePrice") * num));
	}

	/** The order's latest refund. */
	private static JSONObject refund(StubServer s, JSONObject o) {
		List<JSONObject> rs = s.findAll("refunds", "couponOrderId", o.getString("id"));
		if (rs.isEmpty()) {
			throw new StubServer.Refused("没有退款记录");
		}
		return rs.get(rs.size() - 1);
	}

	private static JSONObject seat(StubServer s, String id) {
		JSONObject b = s.find("seatOrders", "id", id);
		if (b == null) {
			throw new StubServer.Refused("订座不存在");
		}
		return b;
	}
}
