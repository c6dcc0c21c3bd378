/*
 * Robolectric tests that drive the dining screens: coupon detail, comment list, recommended
 * dishes, shop photos and the dining list. Every test gets a fresh host and its in-process server
 * in setUp, and stops it in tearDown. Screens are launched directly with a shopId extra and built
 * from the home screen's intent. The helpers click a view and report the screen it started, or
 * they search views, including adapter rows, for a photo grid to tap.
 */
package com.selneza.diancaiba.ui.dining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.AppHost;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.view.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiningScreensTest {

	private AppHost host;
	private Activity home;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		// The home screen is kept so open() has a context for its intents.
		home = host.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * The null second argument launches the screen standalone;
	 * screensNothingOpensWorkWithTheIntentTheyRead passes host.tabs instead.
	 */
	private Activity open(Class<?> cls, String shopId) {
		return AppHost.launch(new Intent(home, cls).putExtra("shopId", shopId), null);
	}

	/**
	 * Returns the started screen's simple class name, the bare action when the intent has no
	 * component, or the latest toast text when nothing was started. The toast reset means an
	 * earlier test step's toast can't be returned. Example: a component ending in
	 * ".ui.me.LoginActivity" loses everything through its last dot, leaving "LoginActivity".
	 */
	private static String started(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		AppHost.settle();
		Intent n = shadowOf(a).getNextStartedActivity();
		// The dial intent carries no component, so its action "android.intent.action.DIAL" is what
		// the assertion compares.
		return n == null ? ShadowToast.getTextOfLatestToast() : n.getComponent() == null ? n.getAction() : n.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	/**
	 * Depth-first search that returns the first match or null. A GridView only matches once its
	 * adapter holds at least one item, so empty grids are passed over.
	 */
	private static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v) && (!(v instanceof GridView) || ((GridView) v).getAdapter() != null && ((GridView) v).getAdapter().getCount() > 0)) {
			return cls.cast(v);
		}
		// A list's rows are built from its adapter rather than read from its laid-out children, so
		// rows that are not on screen are searched too. Because of the else-if, the list's real
		// children are not visited.
		if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
			for (int i = 0; i < ((ListView) v).getAdapter().getCount(); i++) {
				T t = find(((ListView) v).getAdapter().getView(i, null, (ListView) v), cls);
				if (t != null) {
					return t;
				}
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), cls);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Taps the first photo cell shown and returns the viewer it opens. */
	private static Activity photo(Activity a) {
		GridView g = find(a.getWindow().getDecorView(), GridView.class);
		// Cell 0 is built afresh from the adapter, and its image is clicked so the cell's own
		// listener runs.
		g.getAdapter().getView(0, null, g).findViewById(R.id.fu_shopinfo_grid_iv).performClick();
		return AppHost.follow(a);
	}

	@Test
	public void couponDetailCollectsBuysAfterLoginCallsAndShowsComments() {
		Activity d = open(DiningDetailActivity1.class, "1");
		shadowOf((ListView) d.findViewById(R.id.lv_coupon)).performItemClick(0);
		Activity c = AppHost.follow(d);
		assertTrue(AppHost.screen(c), AppHost.screen(c).contains("[88] [¥ 100] [100元] [此优惠由点点美意提供] [随时退] [过期退] [免预约]"));
		// Before sign-in, buying leads to the login screen.
		assertEquals("LoginActivity", started(c, R.id.btn_buy));
		assertEquals("android.intent.action.DIAL", started(c, R.id.iv_tel));
		assertEquals("CommentListActivity", started(c, R.id.ly_comment));
		host.signIn("13800000001", "abc123");
		assertEquals("收藏成功!", started(c, R.id.iv_collect));
		// Collecting writes a server row linking shop 1 to coupon 201.
		assertEquals("201", host.server.find("collections", "shopId", "1").getString("couponId"));
		assertEquals("OrderSureActivity", started(c, R.id.btn_buy));
	}

	/** Twelve anonymous comments on 蜀香阁川菜馆, 评价0 oldest. */
	private void addComments() {
		for (int i = 0; i < 12; i++) {
			host.server.table("comments").add(new JSONObject().fluentPut("shopId", "2").fluentPut("comment_type", "1").fluentPut("user_netname", "Anne")
					.fluentPut("comment_val", "4").fluentPut("comment_beta", "评价" + i).fluentPut("comment_addtime", String.valueOf(1700000000 + i)));
		}
	}

	@Test
	public void commentsPageOnAndTheirPhotosOpenInTheViewer() {
		addComments();
		Activity cl = open(CommentListActivity.class, "2");
		ListView lv = ((PullToRefreshListView) cl.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The first page reaches 评价3 but stops before 评价2; scrolling to the last row loads the
		// rest.
		assertTrue(AppHost.screen(cl), AppHost.screen(cl).contains("[评价3]") && !AppHost.screen(cl).contains("[评价2]"));
		lv.setSelection(lv.getCount() - 1);
		AppHost.settle();
		String screen = AppHost.screen(cl);
		// A***e keeps the first and last letters of "Anne". The date shown for 1700000003 is
		// 1970-01-20, the day that number falls on when it is read as milliseconds (about 19.7
		// days).
		assertTrue(screen, screen.contains("[评价3] [A***e] [1970-01-20] [评价2]") && screen.endsWith("[评价0]"));
		Activity viewer = photo(open(CommentListActivity.class, "1"));
		assertEquals("comment/302.jpg", ((java.util.List<?>) viewer.getIntent().getSerializableExtra("list")).get(0));
		assertTrue(AppHost.screen(viewer).contains("[1/1]"));
	}

	@Test
	public void aFailedNextPageOfCommentsKeepsTheLoadedOnes() {
		addComments();
		Activity cl = open(CommentListActivity.class, "2");
		ListView lv = ((PullToRefreshListView) cl.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// With the server stopped, the next-page request fails. The test checks that the network
		// toast appears, the rows already shown remain, and no failure row replaces them.
		host.server.stop();
		lv.setSelection(lv.getCount() - 1);
		AppHost.settle();
		assertEquals("网络异常,请检查网络后重试!", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.screen(cl), AppHost.screen(cl).contains("[评价3]") && !AppHost.screen(cl).contains("获取数据失败"));
	}

	@Test
	public void theOldShopDetailShowsItsComments() {
		addComments();
		Activity d = open(DiningDetailActivity.class, "2");
		assertTrue(AppHost.screen(d), AppHost.screen(d).contains("[A***e]"));
	}

	@Test
	public void hotDishRowsAndShopPhotoTabsOpenTheViewer() {
		Activity rd = open(RecommendDishesActivity.class, "1");
		assertTrue(AppHost.screen(rd), AppHost.screen(rd).contains("[油爆虾] [¥ 68] [126人推荐]"));
		// This clicks the refreshable inner list, so the position counts whatever rows it places
		// before the dishes.
		shadowOf(((PullToRefreshListView) rd.findViewById(R.id.pull_refresh_list)).getRefreshableView()).performItemClick(2);
		assertTrue(AppHost.screen(AppHost.follow(rd)).contains("青鱼尾段浓油赤酱"));
		Activity pics = open(ShopPic1Activity.class, "1");
		pics.findViewById(R.id.btn_3).performClick();
		AppHost.settle();
		Activity viewer = photo(pics);
		assertEquals(2, viewer.getIntent().getIntExtra("type", 0));
		assertTrue(AppHost.screen(viewer).contains("[1/1]"));
		// Shop 4 has no photos, so the empty message shows.
		Activity none = open(ShopPic1Activity.class, "4");
		assertTrue(AppHost.screen(none), AppHost.screen(none).contains("暂无任何图片!"));
	}

	@Test
	public void screensNothingOpensWorkWithTheIntentTheyRead() {
		Activity da = AppHost.launch(new Intent(home, DiningActivity.class), host.tabs);
		assertTrue(AppHost.screen(da), AppHost.screen(da).contains("[餐厅·上海]") && AppHost.screen(da).contains("[甜心烘焙]"));
		// 太湖渔家 must not appear among the listed shops.
		assertTrue(!AppHost.screen(da).contains("太湖渔家"));
		Activity sp = open(ShopPicActivity.class, "1");
		// The loading view is checked directly after launch, before any settle.
		assertEquals(View.GONE, sp.findViewById(R.id.loading).getVisibility());
		assertTrue(AppHost.screen(photo(sp)).contains("[1/1]"));
	}
}
