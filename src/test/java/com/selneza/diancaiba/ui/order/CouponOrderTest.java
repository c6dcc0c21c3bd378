/*
 * Buys a coupon, requests and cancels a refund, reviews an order and pays a discount bill at
 * 蜀香阁川菜馆, which setUp opens from position 2 of the home list. No WeChat client is present, so each
 * payment stops at a toast, and weChatPaid then delivers the pay response itself. The server
 * confirms a payment only once the test adds a matching row to its wxPaid table. order() and
 * detail() read and reopen the first couponOrders row, so the tests that use them rely on buy()
 * having stored that order.
 */
package com.selneza.diancaiba.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.AppHost;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.view.library.PullToRefreshListView;
import com.selneza.diancaiba.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponOrderTest {
	private AppHost host;
	private Activity shop;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		Activity home = host.start();
		host.signIn("13800000001", "abc123");
		shadowOf(((PullToRefreshListView) home.findViewById(R.id.pull_refresh_list)).getRefreshableView()).performItemClick(2);
		shop = AppHost.follow(home);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** What WeChat does once a payment is done: delivers a paid pay response to WXPayEntryActivity. */
	private String weChatPaid() {
		// A fresh activity is built on each call, so a second confirmation does not depend on the
		// first.
		WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		wx.onResp(new BaseResp() {
			{
				errCode = 0;
			}

			public int getType() {
				return 5;
			}
		});
		AppHost.settle();
		// The latest toast is how callers learn whether the server accepted the payment.
		return ShadowToast.getTextOfLatestToast();
	}

	private JSONObject order() {
		return host.server.table("couponOrders").getJSONObject(0);
	}

	private Activity detail() {
		// Opens the order's detail screen by its server id and shop id 2 without going through the
		// order list.
		return AppHost.launch(new Intent(shop, OrderDetailActivity.class).putExtra("id", order().getString("id")).putExtra("shopId", "2"), null);
	}

	private void buy() {
		shadowOf((ListView) shop.findViewById(R.id.lv_coupon)).performItemClick(0);
		Activity coupon = AppHost.follow(shop);
		coupon.findViewById(R.id.btn_buy).performClick();
		Activity sure = AppHost.follow(coupon);
		// One tap on add raises the quantity from 1 to 2, so the pay screen must show 2 coupons
		// for 90.00, that is 45.00 each.
		sure.findViewById(R.id.btn_add).performClick();
		AppHost.settle();
		sure.findViewById(R.id.btn_buy).performClick();
		AppHost.settle();
		Activity pay = AppHost.follow(sure);
		assertTrue(AppHost.screen(pay), AppHost.screen(pay).contains("[蜀香阁川菜馆50元代金券] [2张] [90.00元]"));
		pay.findViewById(R.id.btn_wxpay).performClick();
		// Paying stops at the install prompt, but the order is already stored by then.
		assertEquals("您未安装微信客户端，请下载！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCouponOrderIsPaidOnlyWhenWeChatConfirmedIt() {
		buy();
		// The order exists with status 0 and total 90 before any payment is confirmed.
		assertEquals("0", order().getString("status"));
		assertEquals("90", order().getString("totalPrice"));
		// Without a wxPaid row the server refuses the confirmation, and the status must stay 0.
		assertEquals("网络异常,请检查网络后重试！", weChatPaid());
		assertEquals("0", order().getString("status"));
		// Adding the order id to wxPaid lets the next confirmation succeed and move the status to
		// 2.
		host.server.table("wxPaid").add(new JSONObject().fluentPut("orderId", order().getString("id")));
		assertEquals("下单成功!", weChatPaid());
		assertEquals("2", order().getString("status"));
		Activity detail = detail();
		// The detail must show the first code from the order's listNocost between the two password
		// labels.
		assertTrue(AppHost.screen(detail).contains("[密码1] [" + order().getJSONArray("listNocost").getString(0) + "] [密码2]"));
		detail.findViewById(R.id.ly_comment).performClick();
		assertEquals("2", shadowOf(detail).getNextStartedActivity().getStringExtra("shopId"));
	}

	@Test
	public void aRefundIsRequestedTrackedAndCancelled() {
		buy();
		// The order is forced to status 2 with two unused codes so that a refund can be requested.
		order().fluentPut("status", "2").fluentPut("listNocost", new JSONArray().fluentAdd("1111").fluentAdd("2222"));
		Activity detail = detail();
		assertTrue(AppHost.screen(detail).endsWith("[申请退款]") && !AppHost.screen(detail).contains("退款详情"));
		detail.findViewById(R.id.btn_buy).performClick();
		Activity refund = AppHost.follow(detail);
		refund.findViewById(R.id.rl_2).performClick();
		refund.findViewById(R.id.btn_buy).performClick();
		AppHost.settle();
		Activity progress = AppHost.follow(refund);
		// After the refund request, 1111 appears in the progress screen, the order moves to status
		// 5 and only 2222 stays unused.
		assertTrue(AppHost.screen(progress), AppHost.screen(progress).contains("[1111  ]"));
		assertEquals("5", order().getString("status"));
		assertEquals("[\"2222\"]", order().getString("listNocost"));
		detail = detail();
		// On the reopened detail the same button cancels the refund, restoring status 2 and both
		// codes.
		detail.findViewById(R.id.btn_buy).performClick();
		AppHost.settle();
		assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("2", order().getString("status"));
		assertEquals(2, order().getJSONArray("listNocost").size());
	}

	@Test
	public void aConsumedCouponOrderIsReviewed() {
		buy();
		// Status 6 makes the detail button open the review screen.
		order().put("status", "6");
		Activity detail = detail();
		detail.findViewById(R.id.btn_buy).performClick();
		Activity pj = AppHost.follow(detail);
		((RatingBar) pj.findViewById(R.id.rb_score)).setRating(5);
		((TextView) pj.findViewById(R.id.et_content)).setText("划算");
		pj.findViewById(R.id.btn_commit).performClick();
		AppHost.settle();
		assertEquals("评价成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("1", order().getString("isComment"));
		assertEquals("划算", host.server.find("comments", "orderId", order().getString("id")).getString("comment_beta"));
	}

	@Test
	public void theDiscountBillIsKeptOnlyAfterWeChatConfirmedIt() {
		shop.findViewById(R.id.btn_couponpay).performClick();
		Activity bill = AppHost.follow(shop);
		bill.findViewById(R.id.btn_pay).performClick();
		// An empty total is refused before any payment starts.
		assertEquals("请输入消费总额!", ShadowToast.getTextOfLatestToast());
		((TextView) bill.findViewById(R.id.et_total)).setText("120");
		bill.findViewById(R.id.btn_pay).performClick();
		assertEquals("您未安装微信客户端，请下载！", ShadowToast.getTextOfLatestToast());
		assertEquals("网络异常,请检查网络后重试！", weChatPaid());
		assertTrue(host.server.table("couponPays").isEmpty());
		// This wxPaid row is matched by member 1001 and shop 2 instead of by an order id.
		host.server.table("wxPaid").add(new JSONObject().fluentPut("memberId", "1001").fluentPut("shopId", "2"));
		weChatPaid();
		// The bill is stored with the entered 120 only after the confirmed payment, and the local
		// pay-success flag must then be set.
		assertEquals("120", host.server.table("couponPays").getJSONObject(0).getString("actualPayPrice"));
		assertTrue(UserPreference.getInstance(shop).isPayIsWxSuccess());
	}
}
