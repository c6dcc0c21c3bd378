/*
 * Drives the shop-list tab, the second radio button of the host's tab screen. Tests cover listing,
 * the sort, filter, type and two-level area popups, paging with a failed page and its retry,
 * back-to-top, search, the map and relocating from a row. setUp only creates the host, so a test
 * can change server tables before open() starts it and loads the first page. open() sets the shop
 * and list fields that every later helper reads.
 */
package com.selneza.diancaiba.ui.dining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.AppHost;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.home.SearchActivity;
import com.selneza.diancaiba.utils.NetManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

	private AppHost host;
	private ShopActivity shop;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Must be called before tab, pick, names or scrollToEnd, since they use shop and list.
	 */
	private void open() {
		host.start();
		host.tabs.findViewById(R.id.radio_button2).performClick();
		shop = (ShopActivity) host.currentTab();
		list = shop.pullToRefreshListView.getRefreshableView();
	}

	/** Taps row i of the latest popup's list (or its child list). */
	private void pick(int listId, int i) {
		ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(listId);
		shadowOf(lv).performItemClick(i);
		AppHost.settle();
	}

	/**
	 * Only rows holding a ShopInfoBean with a name count, which skips header, footer and status
	 * rows. Each name is followed by a comma, so the result for four shops ends with ",".
	 */
	private String names() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof ShopInfoBean && ((ShopInfoBean) o).getShop_name() != null) {
				sb.append(((ShopInfoBean) o).getShop_name()).append(',');
			}
		}
		return sb.toString();
	}

	@Test
	public void tabListsTheCitysShopsAndOpensADetail() {
		open();
		assertEquals("蜀香阁川菜馆,老正兴菜馆,鼎沸火锅(淮海店),甜心烘焙,", names());
		String screen = AppHost.screen(shop);
		assertTrue(screen, screen.contains("[85.0元/人] [川菜] [人民广场] [50元代金券]"));
		// The position counts the list's leading rows, and the clicked shop's detail text is
		// checked on the followed screen.
		shadowOf(list).performItemClick(3);
		Activity d = AppHost.follow(shop);
		assertTrue(AppHost.screen(d), AppHost.screen(d).contains("油爆虾、红烧划水，地道本帮味道。"));
	}

	private void tab(int id) {
		shop.findViewById(id).performClick();
		AppHost.settle();
	}

	/**
	 * Opens the filter popup, taps each chip in the given order, then confirms with btn_ok.
	 */
	private void filter(int... chips) {
		tab(R.id.ly_filter);
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int chip : chips) {
			filter.findViewById(chip).performClick();
		}
		filter.findViewById(R.id.btn_ok).performClick();
		AppHost.settle();
	}

	@Test
	public void sortFilterTypeAndTwoLevelAreaNarrowAndOrderTheList() {
		open();
		tab(R.id.ly_auto);
		// Sort option 3 orders the shops 鼎沸火锅, 老正兴, 蜀香阁, 甜心烘焙; option 2 swaps the middle pair.
		pick(R.id.dining_shoplist_shaixuan_list, 3);
		assertEquals("鼎沸火锅(淮海店),老正兴菜馆,蜀香阁川菜馆,甜心烘焙,", names());
		tab(R.id.ly_auto);
		pick(R.id.dining_shoplist_shaixuan_list, 2);
		assertEquals("鼎沸火锅(淮海店),蜀香阁川菜馆,老正兴菜馆,甜心烘焙,", names());
		filter(R.id.tv_filter1_1);
		assertEquals("蜀香阁川菜馆,老正兴菜馆,", names());
		// Tapping tv_filter1_0 and tv_filter2_5 together narrows the list from the two shops above
		// to 鼎沸火锅 alone.
		filter(R.id.tv_filter1_0, R.id.tv_filter2_5);
		assertEquals("鼎沸火锅(淮海店),", names());
		filter(R.id.tv_filter2_1);
		tab(R.id.ly_type);
		pick(R.id.dining_shoplist_shaixuan_list, 2);
		assertEquals("蜀香阁川菜馆,", names());
		tab(R.id.ly_type);
		// Type option 0 clears the type so that only the area choice narrows the next check.
		pick(R.id.dining_shoplist_shaixuan_list, 0);
		tab(R.id.ly_allcity);
		pick(R.id.dining_shoplist_shaixuan_list, 0);
		pick(R.id.lv_child, 2);
		assertEquals("鼎沸火锅(淮海店),", names());
		tab(R.id.ly_allcity);
		pick(R.id.dining_shoplist_shaixuan_list, 1);
		pick(R.id.lv_child, 1);
		// District 1 with sub-area 1 matches no shop, so the empty message shows instead.
		assertTrue(AppHost.screen(shop), names().isEmpty() && AppHost.screen(shop).contains("未获取到相应数据!"));
	}

	private void scrollToEnd() {
		list.setSelection(list.getCount() - 1);
		AppHost.settle();
	}

	@Test
	public void pagingLoadsTheNextPageRetriesAFailedOneAndGoesBackToTop() {
		// Adds 21 copies of shop 4 named 店0 to 店20 with ids "90" to "920", for 25 shops in total.
		for (int i = 0; i < 21; i++) {
			host.server.table("shops").add(((JSONObject) host.server.find("shops", "shop_id", "4").clone()).fluentPut("shop_id", "9" + i).fluentPut("shop_name", "店" + i));
		}
		open();
		// String.split drops the trailing empty field, so 20 names give length 20, one full first
		// page.
		assertEquals(20, names().split(",").length);
		String url = NetManager.SERVER_URL;
		// Port 1 on localhost refuses the connection, so the next-page request fails. The URL must
		// be restored before the retry, or the retry fails too.
		NetManager.SERVER_URL = "http://127.0.0.1:1/";
		scrollToEnd();
		// The footer is built from the last adapter position, so it carries the retry click
		// listener.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertTrue(AppHost.screen(shop), AppHost.screen(shop).contains("加载失败，请点击重试"));
		NetManager.SERVER_URL = url;
		footer.performClick();
		AppHost.settle();
		// The retry loads the remaining 5 shops, 20 + 5 = 25, ending with the last two copies.
		assertEquals(25, names().split(",").length);
		assertTrue(names().endsWith("店19,店20,"));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.dining_top).getVisibility());
		shop.findViewById(R.id.dining_top).performClick();
		AppHost.settle();
		assertTrue(list.getFirstVisiblePosition() < 2);
	}

	@Test
	public void mapSearchAndTheAddressRowRelocate() {
		open();
		shop.findViewById(R.id.dining_search).performClick();
		// The search button's intent is read from the shadow without building the screen.
		assertEquals(SearchActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		shop.findViewById(R.id.dining_ditu).performClick();
		Activity map = AppHost.follow(shop);
		assertTrue(AppHost.screen(map), AppHost.screen(map).contains("[老正兴菜馆] [上海市黄浦区福州路556号  758m]"));
		shadowOf((ListView) map.findViewById(R.id.lv_shop)).performItemClick(3);
		assertEquals("4", AppHost.follow(map).getIntent().getStringExtra("shopId"));
		// Row 1 is built afresh and its address button tapped. The stored address updates
		// asynchronously, hence waitFor.
		list.getAdapter().getView(1, null, list).findViewById(R.id.dining_weizhi).performClick();
		AppHost.waitFor(() -> "上海市黄浦区人民大道".equals(UserPreference.getInstance(shop).getAddr()));
		assertEquals("上海", UserPreference.getInstance(shop).getCity());
	}
}
