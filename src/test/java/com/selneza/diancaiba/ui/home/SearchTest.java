package com.selneza.diancaiba.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selneza.diancaiba.AppHost;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.db.UserPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private AppHost host;
	private Activity home;

	@Before
	public void setUp() throws Exception {
		UserPreference.userP = null;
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
		search(s, "火锅");
		search(s, "川菜");
		s = openSearch();
		assertEquals(2, historyRows(s));
		s.findViewById(R.id.home_search_deldete).performClick();
		assertEquals(0, historyRows(s));
	}

	@Test
	public void withoutServerWordsTheFixedSixShow() {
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
		pop.getContentView().findViewById(R.id.btn_ok).performClick();
		AppHost.settle();
		String screen = AppHost.screen(result);
		assertTrue(screen, screen.contains("鼎沸火锅(淮海店)") && !screen.contains("蜀香阁川菜馆"));

		result.findViewById(R.id.ly_type).performClick();
		AppHost.settle();
		pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView types = (ListView) pop.getContentView().findViewById(R.id.dining_shoplist_shaixuan_list);
		types.performItemClick(null, 0, 0);
		AppHost.settle();
		screen = AppHost.screen(result);
		assertTrue(screen, screen.contains("鼎沸火锅(淮海店)") && !screen.contains("蜀香阁川菜馆"));
		assertFalse(screen.contains("甜心烘焙"));
	}
}
