/*
 * Drives the city picker and checks what the home screen does with the choice. Choosing 无锡 from
 * the hot list stores it in UserPreference and closes the picker. After a resume, the home feed
 * shows that city's shops and drops the other city's. With the server stopped, the picker falls
 * back to its local hot-city list. Touching the letter bar scrolls the list to that letter's
 * section and shows a floating letter until the finger lifts. Each test builds a fresh AppHost and
 * stops it afterwards.
 */
package com.selneza.diancaiba.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selneza.diancaiba.AppHost;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.SelectCityModel;
import com.selneza.diancaiba.db.UserPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectCityTest {

	/**
	 * A new host is built for every test and stopped in tearDown, so no screen or server state
	 * carries over between tests.
	 */
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void aHotCityIsChosenAndTheHomeReloadsForIt() {
		Activity home = host.start();
		home.findViewById(R.id.ly_area).performClick();
		Activity city = AppHost.follow(home);
		ListView list = (ListView) city.findViewById(R.id.list_all_city);
		int pos = 0;
		// Skips section-title rows and stops at the first content row reading 无锡; the loop has no
		// upper bound, so the test relies on that city being in the adapter.
		while (((SelectCityModel) list.getAdapter().getItem(pos)).isTitle() || !"无锡".equals(((SelectCityModel) list.getAdapter().getItem(pos)).getContent())) {
			pos++;
		}
		// Only the position matters here; the row view is passed as null and the id as 0.
		list.performItemClick(null, pos, 0);
		assertTrue(city.isFinishing());
		assertEquals("无锡", UserPreference.getInstance(home).getSelectCity());
		// The test resumes the home screen itself, because the reload of the chosen city's feed is
		// expected to follow the resume.
		new android.app.Instrumentation().callActivityOnResume(home);
		// The new feed arrives after the resume, so the check waits until a shop of the chosen
		// city appears instead of reading the screen once.
		assertTrue(AppHost.waitFor(() -> AppHost.screen(home).contains("太湖渔家自助餐")));
		String screen = AppHost.screen(home);
		// Both halves are needed: the city label must change, and a shop from the earlier feed
		// must be gone, which proves the list was replaced and not appended.
		assertTrue(screen, screen.contains("[无锡]") && !screen.contains("蜀香阁川菜馆"));
		// Walks from the first row's image up through each parent View, so a hidden container
		// anywhere above it would fail; the loop ends when the parent is no longer a View.
		for (View v = HomeFeedTest.row(home, 1).findViewById(R.id.iv_one); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			assertEquals(View.VISIBLE, v.getVisibility());
		}
	}

	@Test
	public void withoutTheServerTheLocalHotCitiesShow() {
		host.start();
		// Stopping the server after the app has started means only the picker's own load meets the
		// dead server.
		host.server.stop();
		Activity city = AppHost.launch(new android.content.Intent(host.tabs, SelectCityActivity.class), null);
		String screen = AppHost.screen(city);
		// The bracketed texts must appear side by side in this order, so the local list is
		// expected as one title followed by four cities.
		assertTrue(screen, screen.contains("[热门城市] [南京] [上海] [无锡] [常州]"));
	}

	private static void touch(View bar, int action, char letter) {
		// Splits the bar's height into 27 equal slots, '#' first and then A to Z, and aims at the
		// middle of a slot. On a bar 270 high, 'H' has index 8, so y = 8.5 × 270 / 27 = 85; '#'
		// gives 0.5 × 10 = 5.
		float y = ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(letter) + 0.5f) * bar.getHeight() / 27;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, y, 0));
		// Lets the work started by the touch run before the caller reads the list or the floating
		// letter.
		AppHost.idle(1);
	}

	@Test
	public void theLetterBarMovesTheListToTheLettersSection() {
		Activity home = host.start();
		home.findViewById(R.id.ly_area).performClick();
		Activity city = AppHost.follow(home);
		ListView list = (ListView) city.findViewById(R.id.list_all_city);
		TextView letter = (TextView) city.findViewById(R.id.float_letter);
		View bar = city.findViewById(R.id.slideBar);
		touch(bar, MotionEvent.ACTION_DOWN, 'H');
		// The row now at the top must be the H section title, which shows the list jumped to the
		// section and not just near it.
		SelectCityModel first = (SelectCityModel) list.getItemAtPosition(list.getFirstVisiblePosition());
		assertTrue(first.isTitle() && "H".equals(first.getTitle()) && "H".equals(letter.getText().toString()) && letter.isShown());
		// Moving without lifting the finger to '#' must scroll back to the very top, position 0.
		touch(bar, MotionEvent.ACTION_MOVE, '#');
		assertEquals(0, list.getFirstVisiblePosition());
		touch(bar, MotionEvent.ACTION_UP, '#');
		// Only the UP event hides the floating letter; it stayed shown through DOWN and MOVE.
		assertFalse(letter.isShown());
	}
}
