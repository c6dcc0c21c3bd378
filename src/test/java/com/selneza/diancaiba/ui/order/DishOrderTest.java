/*
 * Orders dishes at 蜀香阁川菜馆 from its menu, confirms and submits them, then lists, changes, reviews
 * and tries to pay the stored order. It also checks the limits on the menu and the confirm screen,
 * and the guest login and register paths. menu() walks from the home list to the shop and its
 * menu. sure() fills a fixed cart of 水煮鱼 ×2 at ￥78 and one 夫妻肺片, which costs ￥36 because 192 − 2 ×
 * 78 = 36, and submit() sets the arrival time and commits. setUp starts the host without signing
 * in, each test signs in where it needs an account, and order() reads the first row of the
 * server's orders table, the order the test submitted first.
 */
package com.selneza.diancaiba.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.AppHost;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.dining.CommentListActivity;
import com.selneza.diancaiba.ui.dining.DiningSureActivity;
import com.selneza.diancaiba.ui.me.LoginActivity;
import com.selneza.diancaiba.view.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DishOrderTest {
	private AppHost host;
	private Activity home;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		home = host.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** 蜀香阁川菜馆's menu, opened from the home list and the shop's 点菜 button. */
	private Activity menu() {
		// Position 2 of the home list opens the shop, the same row the coupon tests use.
		shadowOf(((PullToRefreshListView) home.findViewById(R.id.pull_refresh_list)).getRefreshableView()).performItemClick(2);
		Activity shop = AppHost.follow(home);
		shop.findViewById(R.id.btn_diancai).performClick();
		return AppHost.follow(shop);
	}

	/** The row of OrderActivity's pages whose button reads text. */
	static View row(Activity a, String text) {
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.pager);
		for (int p = 0; p < pager.getChildCount(); p++) {
			ListView lv = ((PullToRefreshListView) pager.getChildAt(p).findViewById(R.id.ptr_list)).getRefreshableView();
			// A page whose list has no adapter yet is skipped; every other row is built fresh
			// through getView, the first whose btn text matches is returned, and null is returned
			// when none does.
			for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
				View v = lv.getAdapter().getView(i, null, lv);
				if (v.findViewById(R.id.btn) != null && text.equals(((TextView) v.findViewById(R.id.btn)).getText().toString())) {
					return v;
				}
			}
		}
		return null;
	}

	static void tap(Activity a, int listId, int row, int viewId, int times) {
		ListView lv = (ListView) a.findViewById(listId);
		// The row is built through the adapter, and the child viewId on it is clicked the given
		// number of times.
		View v = lv.getAdapter().getView(row, null, lv).findViewById(viewId);
		for (int i = 0; i < times; i++) {
			v.performClick();
		}
	}

	/** 水煮鱼 x2 and 夫妻肺片 x1, then 选好了. */
	private Activity sure(Activity menu) {
		// In the default menu row 1 holds 水煮鱼 and row 4 holds 夫妻肺片.
		tap(menu, R.id.dining_caipinlist_caipin_list, 1, R.id.fu_caipinlist_caipin_jia, 2);
		tap(menu, R.id.dining_caipinlist_caipin_list, 4, R.id.fu_caipinlist_caipin_jia, 1);
		menu.findViewById(R.id.dining_caipinlist_zongjia_diancai).performClick();
		return AppHost.follow(menu);
	}

	private String submit(Activity sure, String time) {
		sure.findViewById(R.id.dining_sure_time).performClick();
		// The time click starts a screen for a result; the test answers that request itself with
		// result code 100 and the time in the riqi extra, then commits and returns the latest
		// toast.
		shadowOf(sure).receiveResult(shadowOf(sure).getNextStartedActivityForResult().intent, 100, new Intent().putExtra("riqi", time));
		sure.findViewById(R.id.dining_sure_bottom_commit).performClick();
		AppHost.settle();
		return ShadowToast.getTextOfLatestToast();
	}

	private JSONObject order() {
		return host.server.table("orders").getJSONObject(0);
	}

	private Activity orders(int tab) {
		Activity a = AppHost.launch(new Intent(home, OrderActivity.class), host.tabs);
		// Tab index 0–3 picks ordered, arrived, to-be-paid or finished, and settle lets that tab's
		// request complete.
		a.findViewById(new int[] { R.id.text_ordered, R.id.text_arrived, R.id.text_to_be_paid, R.id.text_finished }[tab]).performClick();
		AppHost.settle();
		return a;
	}

	private Activity orderDishes() {
		host.signIn("13800000001", "abc123");
		Activity sure = sure(menu());
		submit(sure, "2030-01-02 12:00");
		return sure;
	}

	@Test
	public void orderDishesFromTheMenu() {
		Activity menu = menu();
		String screen = AppHost.screen(menu);
		// Before anything is picked every dish count reads 0.
		assertTrue(screen, screen.contains("[热菜] [凉菜] [热菜] [水煮鱼] [￥78.0] [0]"));
		host.signIn("13800000001", "abc123");
		Activity sure = sure(menu);
		// The group counters must read 2 for the hot dishes and 1 for the cold one.
		assertTrue(AppHost.screen(menu), AppHost.screen(menu).contains("[热菜] [2] [凉菜] [1]"));
		assertTrue(sure instanceof DiningSureActivity);
		// 2 × 78 + 36 = 192.00.
		assertTrue(AppHost.screen(sure), AppHost.screen(sure).contains("[￥192.00] [立即下单]"));
		submit(sure, "2030-01-02 12:00");
		// Success returns to the tab bar; only the short class name is compared, after the package
		// prefix is stripped.
		assertEquals("TabBarActivity", shadowOf(sure).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
		// 1001 is the id the server holds for this account, the same value CouponOrderTest's bill
		// wxPaid row uses.
		assertEquals("1001", order().getString("order_user_id"));
		assertEquals("192", order().getString("order_total"));
		assertTrue(AppHost.screen(orders(0)).contains("[192.00] [蜀香阁川菜馆] [删除] [修改订单]"));
	}

	@Test
	public void theMenuRefusesAnEmptyCartTooManyPortionsAndSendsAGuestToLogin() {
		Activity menu = menu();
		menu.findViewById(R.id.dining_caipinlist_zongjia_diancai).performClick();
		assertEquals("好歹点个菜吧！", ShadowToast.getTextOfLatestToast());
		// 22 taps leave the count at 21, since 21 × 78 = 1638.00; the 22nd tap only raises the
		// too-many toast.
		tap(menu, R.id.dining_caipinlist_caipin_list, 1, R.id.fu_caipinlist_caipin_jia, 22);
		assertEquals("菜品份数过多！", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.screen(menu).contains("[21] [￥1638.00]"));
		menu.findViewById(R.id.dining_caipinlist_zongjia_diancai).performClick();
		// The guest's cart goes to login, and the login intent carries type caipin.
		Intent login = shadowOf(menu).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("caipin", login.getStringExtra("type"));
	}

	@Test
	public void confirmingChecksPhoneTimeOpeningHoursAndPartySize() {
		host.signIn("13800000001", "abc123");
		Activity sure = sure(menu());
		((TextView) sure.findViewById(R.id.dining_sure_num)).setText("12345");
		assertEquals("手机号码输入错误!", submit(sure, "2030-01-02 12:00"));
		((TextView) sure.findViewById(R.id.dining_sure_num)).setText("13800000001");
		assertEquals("到店时间不能在现在之前!", submit(sure, "2020-01-02 12:00"));
		// 23:00 is in the future but outside the shop's opening hours.
		assertEquals("到店时间不在营业时间内!", submit(sure, "2030-01-02 23:00"));
		((TextView) sure.findViewById(R.id.dining_sure_count)).setText("101");
		assertEquals("用餐人数不能超过100!", submit(sure, "2030-01-02 12:00"));
		// No failed submit may store an order.
		assertTrue(host.server.table("orders").isEmpty());
	}

	@Test
	public void aTabChosenBeforeTheFirstTabsOrdersArriveLeavesThemToTheFirstTab() {
		orderDishes();
		Activity list;
		synchronized (host.server) { // the server answers once both tabs have asked
			list = AppHost.launch(new Intent(home, OrderActivity.class), host.tabs);
			// Choosing the arrived tab before the first tab's response arrives must still leave
			// the order, with its change button, on a page.
			list.findViewById(R.id.text_arrived).performClick();
		}
		AppHost.settle();
		assertTrue(AppHost.screen(list), row(list, "修改订单") != null);
	}

	@Test
	public void aFailedNextPageOfOrdersKeepsTheLoadedOnes() {
		orderDishes();
		for (int i = 0; i < 10; i++) {
			// Ten clones with distinct ids give eleven orders, so reaching the last row needs a
			// further page.
			host.server.table("orders").add(((JSONObject) order().clone()).fluentPut("order_id", "x" + i));
		}
		Activity list = orders(0);
		ListView lv = ((PullToRefreshListView) ((ViewGroup) list.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.ptr_list)).getRefreshableView();
		host.server.stop();
		// Scrolling to the last row with the server stopped makes the next-page request fail with
		// a toast, while the loaded rows stay and no load-failure text appears.
		lv.setSelection(lv.getCount() - 1);
		AppHost.settle();
		assertEquals("网络异常,请检查网络后重试!", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.screen(list), row(list, "修改订单") != null && !AppHost.screen(list).contains("获取数据失败"));
	}

	@Test
	public void anUnpaidOrderIsChangedOnlyWhileItsStateAllows() {
		orderDishes();
		// A fractional total checks that the menu shows the stored total, ￥192.50, and not one
		// recomputed from the dishes.
		order().put("order_total", "192.5");
		Activity list = orders(0);
		row(list, "修改订单").findViewById(R.id.btn).performClick();
		AppHost.settle();
		Activity menu = AppHost.follow(list);
		assertTrue(AppHost.screen(menu), AppHost.screen(menu).contains("[￥192.50]"));
		// One more portion of the row-2 dish brings the total to 234 and the portions to 4 (2 + 1
		// + 1), so that dish costs 234 − 192 = 42.
		tap(menu, R.id.dining_caipinlist_caipin_list, 2, R.id.fu_caipinlist_caipin_jia, 1);
		menu.findViewById(R.id.dining_caipinlist_zongjia_diancai).performClick();
		submit(AppHost.follow(menu), "2030-01-03 12:00");
		assertEquals("234", order().getString("order_total"));
		assertEquals("4", order().getString("order_copies"));
		list = orders(0);
		// State 11 is set after the list has loaded, so the refusal comes when the button is
		// pressed.
		order().put("order_state", "11");
		row(list, "修改订单").findViewById(R.id.btn).performClick();
		AppHost.settle();
		assertEquals("该订单不可修改!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPaidDishOrderIsReviewedOnceAndTheReviewShowsInTheShopsComments() {
		orderDishes();
		// State 2 puts the order on the finished tab with a review button.
		order().put("order_state", "2");
		Activity list = orders(3);
		row(list, "立即评价").findViewById(R.id.btn).performClick();
		AppHost.settle();
		Activity pj = AppHost.follow(list);
		pj.findViewById(R.id.btn_commit).performClick();
		// Submitting without a rating is refused before anything is sent.
		assertEquals("请选择评分!", ShadowToast.getTextOfLatestToast());
		((RatingBar) pj.findViewById(R.id.rb_score)).setRating(4.5f);
		((TextView) pj.findViewById(R.id.et_content)).setText("鱼很嫩");
		pj.findViewById(R.id.btn_commit).performClick();
		AppHost.settle();
		assertEquals("评价成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(pj.isFinishing());
		// The review sets order_comment to 1, appears in shop 2's comments and marks the order as
		// reviewed on the finished tab.
		assertEquals("1", order().getString("order_comment"));
		Activity comments = AppHost.launch(new Intent(home, CommentListActivity.class).putExtra("shopId", "2"), null);
		assertTrue(AppHost.screen(comments), AppHost.screen(comments).contains("鱼很嫩"));
		assertTrue(AppHost.screen(orders(3)).contains("[已评价]"));
		// Relaunching the review screen with its old intent checks that a second review is
		// refused.
		pj = AppHost.launch(pj.getIntent(), null);
		((RatingBar) pj.findViewById(R.id.rb_score)).setRating(3);
		((TextView) pj.findViewById(R.id.et_content)).setText("再评");
		pj.findViewById(R.id.btn_commit).performClick();
		AppHost.settle();
		assertEquals("该订单不可评价", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payingADishOrderOnlyOpensTheWalletAndLeavesItUnpaid() {
		orderDishes();
		// State 1 places the order among the unpaid ones.
		order().put("order_state", "1");
		Activity info = AppHost.launch(new Intent(home, OrderInfoActivity.class).putExtra("order_id", order().getString("order_id")), null);
		assertTrue(AppHost.screen(info), AppHost.screen(info).contains("待支付"));
		info.findViewById(R.id.order_orderinfo_bottom_commit).performClick();
		AppHost.settle();
		// The info screen's pay button only tries to open an app market, and none is present.
		assertEquals("未安装应用市场", ShadowToast.getTextOfLatestToast());
		Activity list = orders(2);
		row(list, "立即付款").findViewById(R.id.btn).performClick();
		// The list's pay button stops at the missing Alipay client, and the state must stay 1.
		assertEquals("您未安装支付宝客户端，请下载！", ShadowToast.getTextOfLatestToast());
		assertEquals("1", order().getString("order_state"));
	}

	/**
	 * LIST names the menu's dish list and JIA its plus button, for the tests below.
	 */
	private static final int LIST = R.id.dining_caipinlist_caipin_list, JIA = R.id.fu_caipinlist_caipin_jia;

	/** The operator adds n dishes at ￥12.5 to 蜀香阁川菜馆's 热菜, after 回锅肉 (rows 3..). */
	private void addDishes(int n) {
		// The dishes go into shop 2's record on the server, so they appear only when menu() is
		// called after this.
		JSONArray dishes = host.server.find("shops", "shop_id", "2").getJSONArray("dishes");
		for (int i = 0; i < n; i++) {
			dishes.add(new JSONObject().fluentPut("menu_id", "9" + i).fluentPut("menu_group_id", "21").fluentPut("menu_title", "小炒" + i)
					.fluentPut("menu_price", "12.5").fluentPut("unit", "份").fluentPut("menu_pic", "m.jpg").fluentPut("menu_pic_small", "m.jpg"));
		}
	}

	@Test
	public void aDishWithoutAPriceIsCountedAndLeavesTheTotal() {
		// The new dish has no menu_price field.
		host.server.find("shops", "shop_id", "2").getJSONArray("dishes").add(new JSONObject().fluentPut("menu_id", "90").fluentPut("menu_group_id", "21")
				.fluentPut("menu_title", "时价鱼").fluentPut("unit", "份").fluentPut("menu_pic", "m.jpg").fluentPut("menu_pic_small", "m.jpg"));
		Activity menu = menu();
		tap(menu, LIST, 1, JIA, 1);
		tap(menu, LIST, 3, JIA, 2);
		tap(menu, LIST, 3, R.id.fu_caipinlist_caipin_jian, 1);
		String s = AppHost.screen(menu);
		// 时价鱼 ends at 1 after two plus taps and one minus tap; it adds to the group count (1 + 1 =
		// 2) but the total stays at 78.00 from the single 水煮鱼.
		assertTrue(s, s.contains("[时价鱼] [未知]") && s.contains("[热菜] [2]") && s.contains("￥78.00"));
	}

	private static View popup() {
		// Re-read after each action, so it returns whichever popup was shown last.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void theMenuRefusesMoreThan32Kinds() {
		// 31 added dishes plus the two in rows 1 and 2 give 33 kinds in rows 1..33.
		addDishes(31);
		Activity menu = menu();
		for (int r = 1; r <= 33; r++) {
			tap(menu, LIST, r, JIA, 1);
		}
		menu.findViewById(R.id.dining_caipinlist_zongjia_diancai).performClick();
		// 33 kinds is over the 32 limit; removing row 33's portion leaves exactly 32, which
		// passes, and without an account the menu then goes to login.
		assertEquals("所选菜品种类不得超过32种！", ShadowToast.getTextOfLatestToast());
		tap(menu, LIST, 33, R.id.fu_caipinlist_caipin_jian, 1);
		menu.findViewById(R.id.dining_caipinlist_zongjia_diancai).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void thePagerSearchAndCartShareOneCount() {
		addDishes(1);
		Activity menu = menu();
		tap(menu, LIST, 2, R.id.fu_caipinlist_caipin_icon, 1);
		ViewPager pager = (ViewPager) popup().findViewById(R.id.viewpager);
		// Tapping row 2's icon opens the pager at item 1.
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(2);
		AppHost.settle();
		View page = null;
		// Pager children are not kept in item order, so the page is found by the dish name it
		// shows.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if ("小炒0".equals(text(pager.getChildAt(i), R.id.dining_caipin_mid_pop_name))) {
				page = pager.getChildAt(i);
			}
		}
		page.findViewById(R.id.dining_caipin_mid_pop_jia).performClick();
		page.findViewById(R.id.dining_caipin_mid_pop_jia).performClick();
		page.findViewById(R.id.dining_caipin_mid_pop_miss).performClick();
		// After the page's plus taps the menu row for 小炒0 must read 2, so the pager and the menu
		// share the count.
		assertTrue(AppHost.screen(menu).contains("[小炒0] [￥12.5] [2] [凉菜]"));
		menu.findViewById(R.id.dining_caipin_searcht_text).performClick();
		((TextView) popup().findViewById(R.id.dining_caipin_searcht_text)).setText("小炒");
		ListView found = (ListView) popup().findViewById(R.id.dining_caipin_search_pop_list);
		View row = found.getAdapter().getView(0, null, found);
		assertEquals("￥12.5", text(row, R.id.dining_caipin_search_item_price));
		row.findViewById(R.id.dining_caipin_search_item_jia).performClick();
		popup().findViewById(R.id.dining_caipin_search_pop_xiaoshi).performClick();
		// Adding once from search brings the same dish to 3, shown in the group counter.
		assertTrue(AppHost.screen(menu).contains("[热菜] [3] [凉菜]"));
		menu.findViewById(R.id.dining_caipin_count).performClick();
		ListView cart = (ListView) popup().findViewById(R.id.dining_bottom_pop_list);
		row = cart.getAdapter().getView(0, null, cart);
		// 3 × 12.5 = 37.5 in the cart row and a 37.50 menu total, checked in one string.
		assertEquals("x3 ￥37.5 ￥37.50", text(row, R.id.dining_caipin_bottompop_item_count) + " "
				+ text(row, R.id.dining_caipin_bottompop_item_price) + " " + text(menu.getWindow().getDecorView(), R.id.dining_caipinlist_zongjia));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void backWithACartAsksAndAGuestLogsInOnTheWay() {
		host.signIn("13800000001", "abc123");
		// The account exists but the login flag is cleared, so the menu acts as for a guest and
		// only the password is typed on the login screen.
		UserPreference.getInstance(home).setLogin(false);
		Activity menu = menu();
		tap(menu, LIST, 1, JIA, 2);
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back with a non-empty cart asks whether to order first, and the right button accepts.
		assertEquals("是否先去下单?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.custom_dialog_message));
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_right).performClick();
		Activity login = AppHost.follow(menu);
		((TextView) login.findViewById(R.id.et_pwd)).setText("abc123");
		login.findViewById(R.id.button_login).performClick();
		AppHost.settle();
		// After login the confirm screen shows the kept cart: 2 × 78 = 156.00.
		assertTrue(AppHost.screen(AppHost.follow(login)).contains("[水煮鱼] [￥78.0/份] [-] [2] [+] [￥156.00] [立即下单]"));
		// The menu's own back control asks again, and the left button leaves and finishes the
		// menu.
		menu.findViewById(R.id.back_ly).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_left).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void aGuestRegistersOnTheWayAndKeepsTheCart() {
		Activity menu = menu();
		tap(menu, LIST, 1, JIA, 1);
		menu.findViewById(R.id.dining_caipinlist_zongjia_diancai).performClick();
		Activity login = AppHost.follow(menu);
		login.findViewById(R.id.tv_register).performClick();
		Activity reg = AppHost.follow(login);
		((TextView) reg.findViewById(R.id.edit_username)).setText("13800000002");
		reg.findViewById(R.id.btn_verify).performClick();
		AppHost.settle();
		((TextView) reg.findViewById(R.id.edit_vertification)).setText(host.lastCode("13800000002"));
		((TextView) reg.findViewById(R.id.edit_pass)).setText("abc123");
		reg.findViewById(R.id.button_register).performClick();
		AppHost.settle();
		Activity again = AppHost.follow(reg);
		// After registering, a new menu opens with the one 水煮鱼 still in the cart, and its confirm
		// screen shows ￥78.00.
		assertTrue(AppHost.screen(again), AppHost.screen(again).contains("[水煮鱼] [￥78.0] [1]"));
		again.findViewById(R.id.dining_caipinlist_zongjia_diancai).performClick();
		assertTrue(AppHost.screen(AppHost.follow(again)).contains("[水煮鱼] [￥78.0/份] [-] [1] [+] [￥78.00]"));
	}
}
