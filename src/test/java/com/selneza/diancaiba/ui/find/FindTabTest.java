/*
 * Tests the find tab, the third radio button: its user header, the tiles for the mall, community
 * and nearby coupons, the nearby-coupon list sorted by distance, and the points mall with
 * exchanging and records. setUp starts the host at once, so tests change server rows after start.
 * user() returns the server's row for PHONE, and tests edit it in place to set the points the
 * server holds.
 */
package com.selneza.diancaiba.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.AppHost;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.dining.DiningDetailActivity1;
import com.selneza.diancaiba.ui.home.MicroCommunityActivity;
import com.selneza.diancaiba.ui.home.MicroMartActivity;
import com.selneza.diancaiba.ui.me.LoginActivity;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.view.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FindTabTest {

	private static final String PHONE = "13800000001";
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void findTabShowsTheUsersHeaderAndItsTilesOpenTheirScreens() {
		signIn();
		// A collection row for this user should make the header's second count 1.
		host.server.table("collections").add(new JSONObject().fluentPut("userId", user().getString("uid")));
		Activity find = find();
		String s = AppHost.screen(find);
		assertTrue(s, s.contains("[" + PHONE + "] [" + PHONE + "] [0] [1] [微商城]"));
		assertTrue(open(find, "微商城") instanceof MicroMartActivity);
		assertTrue(open(find, "微社区") instanceof MicroCommunityActivity);
	}

	@Test
	public void loggedOutTheTabAndTheMallSendToLoginButNearbyCouponsOpen() {
		Activity find = find();
		// When logged out, opening the tab itself leads to the login screen.
		assertTrue(AppHost.follow(find) instanceof LoginActivity);
		assertTrue(open(find, "积分商城") instanceof LoginActivity);
		assertTrue(open(find, "附近优惠") instanceof NearbyCouponActivity);
	}

	@Test
	public void nearbyCouponsListShopsByDistanceWithTheirFirstCouponAndARowOpensItsShop() {
		signIn();
		Activity near = open(find(), "附近优惠");
		String s = AppHost.screen(near);
		// Each shop shows its first coupon, and the shops are sorted by distance, 44m before 758m.
		assertTrue(s, s.contains("[蜀香阁川菜馆] [50元代金券] [45] [¥50] [44m] [老正兴菜馆] [100元代金券] [88] [¥100] [758m]"));
		ListView lv = list(near.findViewById(R.id.pull_refresh_list));
		// Position 2 is the first shop row, 蜀香阁川菜馆, so the started intent carries shopId 1.
		lv.performItemClick(lv, 2, 2);
		Intent shop = shadowOf(near).getNextStartedActivity();
		assertEquals(DiningDetailActivity1.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("shopId"));
		// Once this shop has no coupons, a reload leaves it out of the list.
		host.server.find("shops", "shop_name", "蜀香阁川菜馆").getJSONArray("coupons").clear();
		pull(near.findViewById(R.id.pull_refresh_list));
		assertFalse(AppHost.screen(near).contains("蜀香阁川菜馆"));
	}

	@Test
	public void nearbyCouponsShowTheEmptyAndFailedRows() {
		signIn();
		Activity near = open(find(), "附近优惠");
		// A longitude far from every shop yields the empty row. Tapping that row starts nothing.
		UserPreference.getInstance(near).setLng("116.40");
		pull(near.findViewById(R.id.pull_refresh_list));
		assertTrue(AppHost.screen(near).endsWith("[暂无任何优惠!]"));
		list(near.findViewById(R.id.pull_refresh_list)).performItemClick(near.findViewById(R.id.pull_refresh_list), 1, 1);
		assertNull(shadowOf(near).getNextStartedActivity());
		// A longitude that is not a number makes the load fail and shows the failed row.
		UserPreference.getInstance(near).setLng("东经");
		pull(near.findViewById(R.id.pull_refresh_list));
		assertTrue(AppHost.screen(near).endsWith("[获取数据失败,请重试!]"));
	}

	@Test
	public void aFailedReloadAfterALoadShowsTheErrorRow() {
		signIn();
		Activity near = open(find(), "附近优惠");
		// host.currentTab() is the find tab here, since find() selected it.
		Activity mall = open(host.currentTab(), "积分商城");
		// The URL is left pointing at an unreachable port for the rest of this test.
		NetManager.SERVER_URL = "http://127.0.0.1:1/";
		pull(near.findViewById(R.id.pull_refresh_list));
		assertEquals("网络异常,请检查网络后重试!", ShadowToast.getTextOfLatestToast());
		// The nearby list keeps its empty row after the failed reload, while the mall page shows
		// the failed row.
		assertTrue(AppHost.screen(near).endsWith("[暂无任何优惠!]"));
		pull(page(mall, 0));
		assertTrue(AppHost.screen(mall).contains("[获取数据失败,请重试!]"));
	}

	@Test
	public void mallListsItemsOnSaleByPointsAndReloadsOnPull() {
		signIn();
		Activity mall = open(find(), "积分商城");
		String s = AppHost.screen(mall);
		assertTrue(s, s.contains("[¥ 5] [现金券] [全场通用] [2027-03-31] [50] [¥ 10]"));
		assertFalse(s, s.contains("已过兑换期"));
		// Removing the first mall item on the server and pulling shows that the pull reloads from
		// the server.
		host.server.table("mallItems").remove(0);
		pull(page(mall, 0));
		assertFalse(AppHost.screen(mall).contains("[¥ 5]"));
	}

	@Test
	public void exchangeTakesThePointsAndShowsItsCodeAndRecord() {
		signIn();
		// 120 points; each exchange of the 5元现金券 costs 50, so one exchange leaves 70 and a second
		// leaves 20.
		user().put("score", 120);
		Activity mall = open(find(), "积分商城");
		Activity detail = item(mall);
		detail.findViewById(R.id.btn_buy).performClick();
		AppHost.settle();
		String code = host.server.table("exchanges").getJSONObject(0).getString("checkCode");
		assertEquals(70, user().getIntValue("score"));
		assertTrue(AppHost.screen(AppHost.follow(detail)).contains("[商品名称：5元现金券] [券码：" + code + "]"));
		// This button switches the mall to its records page, page 1.
		mall.findViewById(R.id.button_message_system).performClick();
		AppHost.settle();
		assertTrue(AppHost.screen(mall).contains("[5元现金券] [50] [券码：" + code + "]"));
		// Row 1 of the records page opens the exchanged item, and buying again takes another 50
		// points.
		list(page(mall, 1)).performItemClick(page(mall, 1), 1, 1);
		AppHost.follow(mall).findViewById(R.id.btn_buy).performClick();
		AppHost.settle();
		assertEquals(20, user().getIntValue("score"));
		NetManager.SERVER_URL = "http://127.0.0.1:1/";
		pull(page(mall, 1));
		assertTrue(AppHost.screen(mall).contains("[获取数据失败,请重试!]"));
	}

	@Test
	public void exchangeIsRefusedWhenThePointsAreShort() {
		signIn();
		user().put("score", 10);
		Activity mall = open(find(), "积分商城");
		// 10 points is below the 50 needed, so the buy button is disabled.
		assertFalse(item(mall).findViewById(R.id.btn_buy).isEnabled());
		user().put("score", 60);
		pull(page(mall, 0));
		Activity detail = item(mall);
		// The server's points drop to 40 after the detail was opened with 60, so the server
		// refuses the exchange. Points, the exchange table, started screens and the dialog are all
		// checked unchanged.
		user().put("score", 40);
		detail.findViewById(R.id.btn_buy).performClick();
		AppHost.settle();
		assertEquals(40, user().getIntValue("score"));
		assertTrue(host.server.table("exchanges").isEmpty());
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// This toast ends in a full-width "！", unlike the half-width "!" asserted elsewhere.
		assertEquals("网络异常,请检查网络后重试！", ShadowToast.getTextOfLatestToast());
	}

	private JSONObject user() {
		return host.server.find("users", "mobile", PHONE);
	}

	private void signIn() {
		host.signIn(PHONE, "abc123");
	}

	private Activity find() {
		host.tabs.findViewById(R.id.radio_button3).performClick();
		return host.currentTab();
	}

	/** Taps the view showing the text and builds the screen it opens. */
	private static Activity open(Activity a, String text) {
		ArrayList<View> views = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
		return AppHost.follow(a);
	}

	/** The mall's first item opened. */
	private static Activity item(Activity mall) {
		// Position 1 is the first item, after the pull header.
		ListView lv = list(page(mall, 0));
		lv.performItemClick(lv, 1, 1);
		return AppHost.follow(mall);
	}

	private static View page(Activity mall, int i) {
		// Takes the ViewPager's child at index i, so it relies on the pages being attached in
		// index order.
		return ((ViewPager) mall.findViewById(R.id.pager)).getChildAt(i).findViewById(R.id.ptr_list);
	}

	private static ListView list(View ptr) {
		return ((PullToRefreshListView) ptr).getRefreshableView();
	}

	/** A person's pull down on the list. */
	private static void pull(View ptr) {
		// Each pair is {action, dy}: 0 is DOWN, 2 is MOVE and 1 is UP. The finger goes from y 10
		// down to 410, a 400-pixel pull.
		for (int[] e : new int[][] { { 0, 0 }, { 2, 30 }, { 2, 400 }, { 1, 400 } }) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, 10 + e[1], 0));
		}
		AppHost.settle();
	}
}
