/*
 * Drives the shop detail screen from the shop-list tab, checking what it shows and where each
 * control leads. detail starts the app, switches tabs, clicks a list row and builds the started
 * activity. tap clicks a view, lets replies arrive and reports what follows: the next started
 * activity by class and shopId, by action and data when the intent has no component, or the latest
 * toast when nothing started.
 */
package com.selneza.diancaiba.ui.dining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.selneza.diancaiba.AppHost;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.ui.me.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiningDetailActivity1Test {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The detail of the shop in list row `row` of the 找饭馆 tab. */
	private Activity detail(int row) {
		// Each call restarts from the launcher, so every test gets a fresh detail screen.
		host.start();
		host.tabs.findViewById(R.id.radio_button2).performClick();
		ShopActivity shop = (ShopActivity) host.currentTab();
		// The row counts the inner list's empty header as row 0, so row 3 is the adapter's third
		// shop.
		shadowOf(shop.pullToRefreshListView.getRefreshableView()).performItemClick(row);
		return AppHost.follow(shop);
	}

	/** Taps the view and returns the class started (simple name) and its shopId, or the toast. */
	private static String tap(Activity a, int id) {
		// Cleared first so an earlier toast is not reported as this tap's result.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		AppHost.settle();
		Intent n = shadowOf(a).getNextStartedActivity();
		// Keeps only the simple class name, e.g. a name ending in .CommentListActivity becomes
		// CommentListActivity, then the shopId extra or null.
		return n == null ? ShadowToast.getTextOfLatestToast() : n.getComponent() == null ? n.getAction() + " " + n.getData()
				: n.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + n.getStringExtra("shopId");
	}

	@Test
	public void detailShowsTheShopAndLeadsToItsScreens() {
		Activity d = detail(3);
		String screen = AppHost.screen(d);
		// The screen text lists bracketed texts in view order, so each match also checks the order
		// of the labels.
		assertTrue(screen, screen.contains("[3张] [点菜] [油爆虾、红烧划水，地道本帮味道。] [4.5分] [¥ 120.0/人]"));
		assertTrue(screen, screen.contains("[100元代金券] [双人套餐] [推荐菜] [油爆虾]"));
		assertTrue(screen, screen.contains("[全部评价] [阿***梅] [2023-11-16] [排队有点久。]"));
		assertEquals("CommentListActivity 1", tap(d, R.id.ly_comment));
		assertEquals("ShopPic1Activity 1", tap(d, R.id.tv_picnum));
		assertEquals("CouponPayActivity null", tap(d, R.id.btn_couponpay));
		assertEquals("SeatWriteActivity null", tap(d, R.id.rl_orderseat));
		assertEquals("RecommendDishesActivity 1", tap(d, R.id.ly_hotdishes));
		assertEquals("DiningCaiPinActivity null", tap(d, R.id.btn_diancai));
		// The phone tap starts an intent with no component, so it is reported as action and data.
		assertEquals("android.intent.action.DIAL tel:021-63222624", tap(d, R.id.iv_tel));
		// Clicking the first coupon row opens a screen whose texts show that coupon's amount.
		shadowOf((ListView) d.findViewById(R.id.lv_coupon)).performItemClick(0);
		assertTrue(AppHost.screen(AppHost.follow(d)).contains("[¥ 100] [100元]"));
	}

	@Test
	public void routeScreenListsWalkThenBusAndDriveOptions() {
		Activity d = detail(3);
		d.findViewById(R.id.rl_addr).performClick();
		Activity m = AppHost.follow(d);
		// The detail screen passes a type extra of "2" to the route screen.
		assertEquals("2", m.getIntent().getStringExtra("type"));
		assertTrue(AppHost.screen(m), AppHost.screen(m).contains("[老正兴菜馆] [上海市黄浦区福州路556号] [公交] [驾车] [步行] [  |  0.76公里] [10分钟]"));
		((RadioButton) m.findViewById(R.id.rb_drive)).setChecked(true);
		AppHost.settle();
		assertTrue(AppHost.screen(m), AppHost.screen(m).contains("[  |  0.76公里]"));
	}

	@Test
	public void collectNeedsLoginThenAddsAndRemovesTheCollection() {
		Activity d = detail(3);
		// Before sign-in, collecting leads to the login screen instead of a toast.
		assertEquals("LoginActivity null", tap(d, R.id.iv_collect));
		// Registers and logs in through the app, so later taps on this same detail screen act as
		// the signed-in user.
		host.signIn("13800000001", "abc123");
		assertEquals("收藏成功!", tap(d, R.id.iv_collect));
		// The collections table holds exactly one row: this shop, an empty coupon id and the
		// signed-in user's id.
		assertEquals("[{\"shopId\":\"1\",\"couponId\":\"\",\"userId\":\"1001\"}]", host.server.table("collections").toString());
		assertEquals("收藏已取消!", tap(d, R.id.iv_collect));
		// A second tap removes the row, so collecting toggles.
		assertEquals(0, host.server.table("collections").size());
	}

	private String share(Activity d, int tile) {
		ShadowToast.reset();
		d.findViewById(R.id.iv_share).performClick();
		// The share control opens a popup window, and the tile is clicked inside the latest
		// popup's content view.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(tile).performClick();
		AppHost.settle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void sharingEndsWithTheCodesMessagesAndAShopWithoutPhotoOrPhoneIsRefused() {
		Activity d = detail(3);
		// A null toast means this share path ended without any message.
		assertEquals(null, share(d, R.id.share_to_qq));
		assertEquals(null, share(d, R.id.share_to_qzone));
		assertEquals("您还没有安装微信！", share(d, R.id.share_to_wechat));
		assertEquals("您还没有安装微信！", share(d, R.id.share_to_friend));
		share(d, R.id.share_to_sina);
		// This tile's message may come after settle's half second, so the test waits for a toast
		// before reading it.
		AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("餐厅图片获取失败！", ShadowToast.getTextOfLatestToast());
		assertEquals("您没有安装邮件客户端！", share(d, R.id.share_to_email));
		// Shop 4 is opened directly to check how a shop with no photo or phone is refused.
		Activity sweet = AppHost.launch(new Intent(d, DiningDetailActivity1.class).putExtra("shopId", "4"), null);
		assertEquals("餐厅图片为空,无法分享！", share(sweet, R.id.share_to_qq));
		assertEquals("该商家未留电话，无法拨打!", tap(sweet, R.id.iv_tel));
		// For this shop the order button is also not clickable.
		assertFalse(sweet.findViewById(R.id.btn_diancai).isClickable());
	}
}
