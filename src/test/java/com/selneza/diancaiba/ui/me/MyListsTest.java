/*
 * Covers the lists behind the me tab: coupon orders by state, the user's coupons, buy records on
 * two screens, points history and cash coupons, paged reviews, and collections with delete. Each
 * test seeds server tables with rows owned by the signed-in user's uid, opens a list from the me
 * tab, and checks its rows, its taps and the extras of the activity each tap starts.
 * Pull-to-refresh lists have a header at position 0, so direct item clicks use position 1 for the
 * first row.
 */
package com.selneza.diancaiba.ui.me;

import static com.selneza.diancaiba.ui.me.MeSteps.click;
import static com.selneza.diancaiba.ui.me.MeSteps.confirm;
import static com.selneza.diancaiba.ui.me.MeSteps.dialog;
import static com.selneza.diancaiba.ui.me.MeSteps.longPress;
import static com.selneza.diancaiba.ui.me.MeSteps.open;
import static com.selneza.diancaiba.ui.me.MeSteps.page;
import static com.selneza.diancaiba.ui.me.MeSteps.pullDown;
import static com.selneza.diancaiba.ui.me.MeSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.AppHost;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.view.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

	private AppHost host;
	private Activity me;
	/**
	 * The server's uid for the signed-in user, used as the owner field of every seeded row.
	 */
	private String uid;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.signIn("13812345678", "secret1");
		uid = host.server.find("users", "mobile", "13812345678").getString("uid");
		host.start();
		host.tabs.findViewById(R.id.radio_button4).performClick();
		me = host.currentTab();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** A coupon order the user made (paid ones are marked by test code only). */
	private void order(String id, String status, String... codes) {
		// Each code passed becomes an unused coupon password in listNocost; no codes gives an
		// empty array. The Object[] cast makes Arrays.asList yield a List of Object for the
		// JSONArray constructor.
		host.server.table("couponOrders").add(new JSONObject().fluentPut("id", id).fluentPut("memberId", uid).fluentPut("shopId", "1")
				.fluentPut("shopName", "老正兴菜馆").fluentPut("shopImg", "").fluentPut("couponId", "202").fluentPut("couponNum", "2")
				.fluentPut("totalPrice", "88.00").fluentPut("status", status).fluentPut("isComment", "0")
				.fluentPut("listNocost", new JSONArray(Arrays.asList((Object[]) codes))).fluentPut("listReturn", new JSONArray())
				.fluentPut("listAlredayCost", new JSONArray()));
	}

	/**
	 * Each call takes the next started activity off the shadow's queue, so calls must follow the
	 * taps in order.
	 */
	private static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void couponOrdersByStateAndMyCoupons() {
		// o1 has status 0 and no codes, shown as unpaid; o2 has status 2 and two codes, shown on
		// page 2 below.
		order("o1", "0");
		order("o2", "2", "12345678", "87654321");
		Activity orders = open(me, R.id.ly_order_1);
		String s = AppHost.screen(orders);
		assertTrue(s, s.contains("[未消费] [老正兴菜馆] [2张  | 总价：¥88.00] [未付款]"));
		// Row 1 of page 0 must be the unpaid order, which opens OrderSureActivity to finish
		// paying.
		tap(page(orders, 0), 1);
		assertEquals("OrderSureActivity", started(orders).getComponent().getShortClassName().replaceAll(".*\\.", ""));
		// Switches to page 2, where o2 is the first row and opens with its id.
		click(orders, R.id.btn_cost);
		tap(page(orders, 2), 0);
		assertEquals("o2", started(orders).getStringExtra("id"));
		s = AppHost.screen(open(me, R.id.ly_mycoupon));
		// The coupon screen must end with its two tabs and list o2's codes as 密码1 and 密码2 under
		// the shop.
		assertTrue(s, s.endsWith("[商家优惠] [平台优惠]") && s.contains("[老正兴菜馆] [有效期    2029-12-31] [密码1] [12345678] [密码2] [87654321]"));
	}

	/** A discount bill the user paid at 老正兴菜馆. */
	private void buyRecord() {
		host.server.table("couponPays").add(new JSONObject().fluentPut("orderId", "p1").fluentPut("memberId", uid).fluentPut("shopId", "1")
				.fluentPut("shopName", "老正兴菜馆").fluentPut("totalPrice", "100.00").fluentPut("actualPayPrice", "90.00")
				.fluentPut("time", "1797500000000").fluentPut("phone", "13812345678"));
	}

	@Test
	public void buyRecordsOpenTheirDetail() {
		buyRecord();
		Activity buys = open(me, R.id.ly_order_2);
		// The row combines the bill's total and the amount paid: 100.00 and 90.00.
		assertTrue(AppHost.screen(buys).contains("[消费 ¥100.00 | 实付 ¥90.00]"));
		((PullToRefreshListView) buys.findViewById(R.id.pull_refresh_list)).getRefreshableView().performItemClick(null, 1, 0);
		String s = AppHost.screen(AppHost.follow(buys));
		assertTrue(s, s.contains("p1") && s.contains("13812345678"));
	}

	@Test
	public void theSecondBuyRecordsScreenLoadsRefreshesAndOpensTheDetail() {
		buyRecord();
		// The second buy-records screen is launched directly, not from the me tab.
		Activity buys = AppHost.launch(new Intent(me, MyBuyOrderActivity2.class), null);
		assertTrue(AppHost.screen(buys), AppHost.screen(buys).contains("[消费 ¥100.00 | 实付 ¥90.00]"));
		pullDown((PullToRefreshListView) buys.findViewById(R.id.pull_refresh_list));
		// A pull-down refresh must still show the same record after reloading.
		assertTrue(AppHost.screen(buys), AppHost.screen(buys).contains("[消费 ¥100.00 | 实付 ¥90.00]"));
		((PullToRefreshListView) buys.findViewById(R.id.pull_refresh_list)).getRefreshableView().performItemClick(null, 1, 0);
		// Position 1 is the first record, and its orderId p1 is passed as the id extra.
		assertEquals("p1", started(buys).getStringExtra("id"));
	}

	@Test
	public void pointsHistoryAndCashCoupons() {
		// The check-in creates the +5 entry in the points history.
		click(me, R.id.rl_qiandao);
		// Raises the score to 100 so the exchange below is not refused for lack of points.
		host.server.find("users", "uid", uid).put("score", 100);
		// Calls the exchange directly with a main-looper handler whose messages are ignored;
		// settle lets the request finish before the screens load.
		NetManager.getInstance().find_integral_exchange("{\"userId\":\"" + uid + "\",\"couponId\":\"1\"}", new Handler(Looper.getMainLooper()));
		AppHost.settle();
		String s = AppHost.screen(open(me, R.id.ly_jifen));
		// The history must hold the exchange as -50 and the check-in as +5.
		assertTrue(s, s.contains("[积分兑换5元现金券]") && s.contains("[- 50]") && s.contains("[每日签到]") && s.contains("[+ 5]"));
		Activity cash = open(me, R.id.rl_my_xianjinquan);
		assertTrue(AppHost.screen(cash).contains("[5元现金券]"));
		((PullToRefreshListView) cash.findViewById(R.id.pull_refresh_list)).getRefreshableView().performItemClick(null, 1, 0);
		// The tapped cash coupon is passed whole as a Serializable IntegralMall under "bean".
		assertEquals("5元现金券", ((com.selneza.diancaiba.bean.IntegralMall) started(cash).getSerializableExtra("bean")).getCouponName());
	}

	@Test
	public void reviewsPageByTheUsersNextPage() {
		// Seeds 12 reviews, 好吃0 to 好吃11, more than the first page shows.
		for (int i = 0; i < 12; i++) {
			host.server.table("comments").add(new JSONObject().fluentPut("comment_id", "c" + i).fluentPut("shopId", "1").fluentPut("comment_user_id", uid)
					.fluentPut("comment_val", "4").fluentPut("comment_beta", "好吃" + i).fluentPut("comment_addtime", "1797500000000")
					.fluentPut("showImgList", new JSONArray()));
		}
		Activity reviews = open(me, R.id.rl_mycomment);
		// The brackets make the match exact, so [好吃11] does not count as [好吃1].
		assertFalse(AppHost.screen(reviews).contains("[好吃1]"));
		ListView list = ((PullToRefreshListView) reviews.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The list keeps its scroll listener in a private field, read by reflection so the test
		// can call it directly.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		ListView atBottom = new ListView(reviews);
		// An empty ListView gives first 0 + visible 0 >= total 0, so the listener sees the list as
		// scrolled to its end.
		scroll.onScroll(atBottom, 0, 0, 0);
		scroll.onScroll(atBottom, 0, 0, 0);
		AppHost.settle();
		String s = AppHost.screen(reviews);
		// After the next page loads, both the newest and the oldest reviews are on screen.
		assertTrue(s, s.contains("[好吃11]") && s.contains("[好吃1]") && s.contains("[好吃0]"));
	}

	@Test
	public void collectionsOfShopsAndCouponsWithDelete() {
		// An empty couponId makes this a shop collection, listed on page 0; the next row, with
		// coupon 201, goes on page 1.
		host.server.table("collections").add(new JSONObject().fluentPut("userId", uid).fluentPut("shopId", "1").fluentPut("couponId", ""));
		host.server.table("collections").add(new JSONObject().fluentPut("userId", uid).fluentPut("shopId", "1").fluentPut("couponId", "201"));
		Activity col = open(me, R.id.rl_myCollection);
		tap(page(col, 0), 0);
		assertEquals("1", started(col).getStringExtra("shopId"));
		longPress(page(col, 0), 0);
		assertEquals("是否删除该收藏?", dialog());
		assertEquals("收藏已取消!", confirm());
		click(col, R.id.button_message_system);
		assertTrue(AppHost.screen(col).contains("[100元代金券]"));
		tap(page(col, 1), 0);
		assertEquals("201", started(col).getStringExtra("id"));
		// Only the coupon collection remains on the server after the shop one was deleted.
		assertEquals(1, host.server.findAll("collections", "userId", uid).size());
	}

	@Test
	public void aRefreshOfCollectionsWithTheServerDownShowsTheErrorRow() {
		host.server.table("collections").add(new JSONObject().fluentPut("userId", uid).fluentPut("shopId", "1").fluentPut("couponId", ""));
		Activity col = open(me, R.id.rl_myCollection);
		// The server stops after the first load, so only the refresh fails and the list shows its
		// error row.
		host.server.stop();
		pullDown(col, 0);
		assertTrue(AppHost.screen(col), AppHost.screen(col).contains("[获取数据失败,请重试!]"));
	}
}
