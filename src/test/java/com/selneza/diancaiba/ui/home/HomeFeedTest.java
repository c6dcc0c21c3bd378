/*
 * Tests the home feed: pull-to-refresh, shop rows, category tiles, banners that need login and
 * open a web page or the error page, the page's script bridge into shop details, the activity
 * tile, and the update dialog with its download service and notification. setUp only creates the
 * host, so tests can change the server's version record before start().
 */
package com.selneza.diancaiba.ui.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.selneza.diancaiba.AppHost;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.AppActivity;
import com.selneza.diancaiba.download.DownLoadService;
import com.selneza.diancaiba.ui.dining.DiningDetailActivity1;
import com.selneza.diancaiba.ui.me.LoginActivity;
import com.selneza.diancaiba.view.library.MyPosterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The row of the home list at this position (0 = the pull header, 1 = banners, activity and tiles). */
	static View row(Activity a, int pos) {
		// Child 1 of the pull view is its inner ListView. The row is built afresh from the
		// adapter, so clicks reach the listeners it sets.
		ListView lv = (ListView) ((ViewGroup) a.findViewById(R.id.pull_refresh_list)).getChildAt(1);
		return lv.getAdapter().getView(pos, null, lv);
	}

	/** A person drags the list to its top, then pulls it down. */
	static void pull(View ptr) {
		long t = SystemClock.uptimeMillis();
		// Actions cycle DOWN, MOVE, UP, giving two gestures: y 10 to 60, then y 10 to 600, a
		// 590-pixel pull.
		int[] y = { 10, 60, 60, 10, 600, 600 };
		for (int i = 0; i < y.length; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }[i % 3], 100, y[i], 0));
		}
	}

	@Test
	public void feedRefreshesOnPullAndOpensShopsAndTiles() {
		Activity home = host.start();
		host.server.find("activities", "id", "1").put("name", "夏日啤酒节");
		pull(home.findViewById(R.id.pull_refresh_list));
		// The refresh finishes asynchronously, so waitFor polls the screen for the new activity
		// name.
		assertTrue(AppHost.waitFor(() -> AppHost.screen(home).contains("夏日啤酒节")));

		ListView lv = (ListView) ((ViewGroup) home.findViewById(R.id.pull_refresh_list)).getChildAt(1);
		// Position 2 is the first shop row, whose shop has id 2.
		lv.performItemClick(row(home, 2), 2, 0);
		Intent shop = shadowOf(home).getNextStartedActivity();
		assertEquals(DiningDetailActivity1.class.getName(), shop.getComponent().getClassName());
		assertEquals("2", shop.getStringExtra("shopId"));

		row(home, 1).findViewById(R.id.ly_chuancai).performClick();
		Activity result = AppHost.follow(home);
		assertEquals("川菜", result.getIntent().getStringExtra("search"));
		String screen = AppHost.screen(result);
		assertTrue(screen, screen.contains("蜀香阁川菜馆") && !screen.contains("老正兴菜馆"));
	}

	@Test
	public void bannerNeedsLoginThenShowsItsPageOrTheErrorPageAndItsBridgeOpensShops() throws Exception {
		Activity home = host.start();
		View header = row(home, 1);
		((MyPosterView) header.findViewById(R.id.vp)).getIvList().get(0).performClick();
		assertEquals("您还没有登录哦!", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		host.signIn("13800000002", "abc123");
		((MyPosterView) header.findViewById(R.id.vp)).getIvList().get(0).performClick();
		Activity advert = AppHost.follow(home);
		assertEquals("本帮菜美食节", ((TextView) advert.findViewById(R.id.tv_title)).getText().toString());
		WebView web = (WebView) advert.findViewById(R.id.fu_webview);
		AppHost.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The page URL carries the banner id, an empty from, the stored user id and
		// phoneType=android.
		assertEquals(NetManager.SERVER_URL + "h5/banner.html?id=1&from=&userId=" + UserPreference.getInstance(home).getUserId()
				+ "&phoneType=android", shadowOf(web).getLastLoadedUrl());
		host.server.stop();
		((MyPosterView) header.findViewById(R.id.vp)).getIvList().get(0).performClick();
		WebView failed = (WebView) AppHost.follow(home).findViewById(R.id.fu_webview);
		AppHost.waitFor(() -> shadowOf(failed).getLastLoadedUrl() != null);
		// With the server stopped, the web view falls back to the bundled error page.
		assertEquals("file:///android_asset/html/error.html", shadowOf(failed).getLastLoadedUrl());

		// The bridge registered under "shop" on the first web view is called by reflection, as the
		// page script would call it.
		Object bridge = shadowOf(web).getJavascriptInterface("shop");
		java.lang.reflect.Method jump = bridge.getClass().getMethod("jump", String.class);
		// Needed when the bridge's class is not public, since invoking even a public method of
		// such a class from this package throws IllegalAccessException.
		jump.setAccessible(true);
		jump.invoke(bridge, "3");
		AppHost.settle();
		Intent shop = shadowOf(advert).getNextStartedActivity();
		assertEquals(DiningDetailActivity1.class.getName(), shop.getComponent().getClassName());
		assertEquals("3", shop.getStringExtra("shopId"));

		header.findViewById(R.id.ly_getwine).performClick();
		Activity wine = AppHost.follow(home);
		assertEquals("新用户领酒", ((AppActivity) wine.getIntent().getSerializableExtra("activityBean")).getName());
		assertTrue(AppHost.screen(wine).contains("新用户领酒"));
		assertEquals(NetManager.SERVER_URL + "h5/activity.html?id=1", shadowOf((WebView) wine.findViewById(R.id.wv_activity)).getLastLoadedUrl());
	}

	@Test
	public void newerVersionOffersUpdateAndItsDownloadShowsTheNotification() throws Exception {
		// A versionCode of 2 on the server makes start() offer an update.
		host.server.db.getJSONObject("version").put("versionCode", "2");
		Activity home = host.start();
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("有新版本更新1.0", ((TextView) d.findViewById(R.id.custom_dialog_title)).getText().toString());
		d.findViewById(R.id.custom_dialog_right).performClick();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownLoadService.class.getName(), start.getComponent().getClassName());

		// The service is built and started here with the captured intent, flags 0 and start id 1.
		Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) home.getSystemService(Activity.NOTIFICATION_SERVICE);
		// One notification shows while the download runs, and it is gone once the install is
		// offered.
		assertEquals(1, shadowOf(nm).size());
		assertTrue(AppHost.waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast())));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file handed to the installer must match the bytes served at the download URL.
		assertArrayEquals(new URL(start.getStringExtra("url")).openStream().readAllBytes(),
				Files.readAllBytes(Paths.get(install.getData().getPath())));
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void refusingAForcedUpdateLeaves() {
		// isForce "1" makes the update compulsory, so declining with the left button closes the
		// home screen.
		host.server.db.getJSONObject("version").fluentPut("versionCode", "2").put("isForce", "1");
		Activity home = host.start();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_left).performClick();
		assertEquals("请更新最新版本后再使用,谢谢!", ShadowToast.getTextOfLatestToast());
		assertTrue(home.isFinishing());
	}
}
