/*
 * Tests the search flow from the home screen: hot words from the server or a fixed fallback,
 * de-duplicated history, result lists that keep the search text through filter, type, sort and
 * area changes, the result map, and paging with a failed page, its retry, back-to-top and a filter
 * that reloads the first page. home is set by each test's start() call, before openSearch uses it.
 */
package com.selneza.diancaiba.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.AppHost;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.utils.NetManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private AppHost host;
	private Activity home;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private Activity openSearch() {
		home.findViewById(R.id.ly_search).performClick();
		return AppHost.follow(home);
	}

	/**
	 * Commits the text and returns the result screen the commit started.
	 */
	private Activity search(Activity s, String text) {
		((EditText) s.findViewById(R.id.home_search_text)).setText(text);
		s.findViewById(R.id.home_search_commit).performClick();
		return AppHost.follow(s);
	}

	private static int historyRows(Activity s) {
		return ((ListView) s.findViewById(R.id.home_search_history)).getAdapter().getCount();
	}

	@Test
	public void searchShowsHotWordsKeepsHistoryOnceAndFindsTheTextsShops() {
		home = host.start();
		Activity s = openSearch();
		assertTrue(AppHost.screen(s).contains("[小龙虾] [火锅] [本帮菜] [自助餐] [烤鱼] [甜品]"));
		Activity result = search(s, "火锅");
		String screen = AppHost.screen(result);
		assertTrue(screen, screen.contains("鼎沸火锅(淮海店)") && !screen.contains("蜀香阁川菜馆"));
		// Searching 火锅 again adds no second history row, so two searches of 火锅 and one of 川菜 give
		// 2 rows.
		search(s, "火锅");
		search(s, "川菜");
		s = openSearch();
		assertEquals(2, historyRows(s));
		s.findViewById(R.id.home_search_deldete).performClick();
		assertEquals(0, historyRows(s));
	}

	@Test
	public void withoutServerWordsTheFixedSixShow() {
		// With no hot words on the server, the screen shows its own six words.
		host.server.table("hotWords").clear();
		home = host.start();
		assertTrue(AppHost.screen(openSearch()).contains("[黄焖鸡米饭] [沙县小吃] [麻辣烫] [烧烤] [火锅] [大排档]"));
	}

	@Test
	public void typeAndFilterKeepTheSearchText() {
		home = host.start();
		Activity result = search(openSearch(), "火锅");
		result.findViewById(R.id.ly_filter).performClick();
		PopupWindow pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Confirming the filter with no chips tapped still filters on 火锅, so unrelated shops stay
		// out.
		pop.getContentView().findViewById(R.id.btn_ok).performClick();
		AppHost.settle();
		String screen = AppHost.screen(result);
		assertTrue(screen, screen.contains("鼎沸火锅(淮海店)") && !screen.contains("蜀香阁川菜馆"));

		result.findViewById(R.id.ly_type).performClick();
		AppHost.settle();
		pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView types = (ListView) pop.getContentView().findViewById(R.id.dining_shoplist_shaixuan_list);
		// The list is clicked directly with a null view; type 0 must also keep the search text.
		types.performItemClick(null, 0, 0);
		AppHost.settle();
		screen = AppHost.screen(result);
		assertTrue(screen, screen.contains("鼎沸火锅(淮海店)") && !screen.contains("蜀香阁川菜馆"));
		assertFalse(screen.contains("甜心烘焙"));
	}

	private static void pick(int listId, int i) {
		ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(listId);
		shadowOf(lv).performItemClick(i);
		AppHost.settle();
	}

	@Test
	public void sortAndSubAreaKeepTheSearchTextAndTheMapShowsTheResult() {
		home = host.start();
		Activity result = search(openSearch(), "菜馆");
		// "菜馆" matches both restaurants, listed 蜀香阁 before 老正兴.
		assertTrue(AppHost.screen(result), AppHost.screen(result).matches(".*蜀香阁川菜馆.*老正兴菜馆.*"));
		result.findViewById(R.id.ly_auto).performClick();
		// Sort option 3 puts 老正兴 first, and 鼎沸 stays out since it does not match the text.
		pick(R.id.dining_shoplist_shaixuan_list, 3);
		String screen = AppHost.screen(result);
		assertTrue(screen, screen.matches(".*老正兴菜馆.*蜀香阁川菜馆.*") && !screen.contains("鼎沸"));
		result.findViewById(R.id.ly_allcity).performClick();
		AppHost.settle();
		pick(R.id.dining_shoplist_shaixuan_list, 0);
		pick(R.id.lv_child, 1);
		screen = AppHost.screen(result);
		assertTrue(screen, screen.contains("蜀香阁川菜馆") && !screen.contains("老正兴菜馆"));
		result.findViewById(R.id.dining_ditu).performClick();
		screen = AppHost.screen(AppHost.follow(result));
		// The map lists only the one shop left by the area choice.
		assertTrue(screen, screen.endsWith("地图] [蜀香阁川菜馆] [上海市黄浦区西藏中路268号  44m]"));
	}

	@Test
	public void aDistrictLeftWithoutASubAreaLeavesTheMapOpen() {
		home = host.start();
		Activity result = search(openSearch(), "菜馆");
		result.findViewById(R.id.ly_allcity).performClick();
		AppHost.settle();
		pick(R.id.dining_shoplist_shaixuan_list, 0);
		// Dismissing after picking a district, with no sub-area chosen, must still let the map
		// open.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		result.findViewById(R.id.dining_ditu).performClick();
		assertEquals("DiningInMapActivity", shadowOf(result).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
	}

	@Test
	public void pagingRetryBackToTopAndTheFilterAfterPagingKeepTheSearchText() {
		for (int i = 0; i < 21; i++) {
			// 21 copies of shop 3, named 火锅0 to 火锅20, plus 鼎沸火锅 give 22 matches.
			host.server.table("shops").add(((JSONObject) host.server.find("shops", "shop_id", "3").clone()).fluentPut("shop_id", "9" + i).fluentPut("shop_name", "火锅" + i));
		}
		home = host.start();
		SearchResultActivity result = (SearchResultActivity) search(openSearch(), "火锅");
		ListView list = result.pullToRefreshListView.getRefreshableView();
		// 20 of the 22 shops fit on the first page, so it ends with 火锅18.
		assertEquals(22, list.getCount()); // the pull header, the location row, 20 shops
		String url = NetManager.SERVER_URL;
		NetManager.SERVER_URL = "http://127.0.0.1:1/";
		list.setSelection(list.getCount() - 1);
		AppHost.settle();
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		assertTrue(AppHost.screen(result).endsWith("[火锅18] [1.1km] [150.0元/人] [火锅] [淮海中路] [加载失败，请点击重试]"));
		NetManager.SERVER_URL = url;
		footer.performClick();
		AppHost.settle();
		// The retry adds the last two shops, 火锅19 and 火锅20, so 22 + 2 = 24 rows with no footer
		// left.
		assertEquals(24, list.getCount());
		assertTrue(AppHost.screen(result).endsWith("[火锅20] [1.1km] [150.0元/人] [火锅] [淮海中路]"));
		assertEquals(View.VISIBLE, result.findViewById(R.id.dining_top).getVisibility());
		result.findViewById(R.id.dining_top).performClick();
		AppHost.settle();
		assertTrue(list.getFirstVisiblePosition() < 2);
		result.findViewById(R.id.ly_filter).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok).performClick();
		AppHost.settle();
		// Confirming the filter reloads only the first page, still for 火锅, so the count returns to
		// 22.
		assertEquals(22, list.getCount());
	}
}
