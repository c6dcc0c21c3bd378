/*
 * Drives the signed-in user's settings, push-notice and feedback screens through Robolectric
 * against the server held by AppHost, and checks toasts, stored preferences and server tables.
 * Each test begins on the fourth bottom tab, which setUp selects after signing in and starting the
 * host. tearDown stops the host after every test. MeSteps.open returns the activity that a view
 * click starts, and the result of MeSteps.click is compared with the message each step should
 * show.
 */
package com.selneza.diancaiba.ui.me;

import static com.selneza.diancaiba.ui.me.MeSteps.click;
import static com.selneza.diancaiba.ui.me.MeSteps.open;
import static com.selneza.diancaiba.ui.me.MeSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.AppHost;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.others.GuideActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private AppHost host;
	private Activity me;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.signIn("13812345678", "secret1");
		host.start();
		// performClick on the fourth radio button switches the tab host, and currentTab then
		// returns the activity behind that tab.
		host.tabs.findViewById(R.id.radio_button4).performClick();
		me = host.currentTab();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void settingsGuideCacheImagesUpdateLogout() throws Exception {
		// 300 × 1024 zero bytes in the cache dir is what the settings screen must report as
		// [300kB], and the same file must be gone after clearing.
		File cached = new File(me.getCacheDir(), "shop.jpg");
		Files.write(cached.toPath(), new byte[300 * 1024]);
		Activity set = open(me, R.id.iv_setting);
		assertTrue(AppHost.screen(set).contains("[300kB]"));
		assertEquals("清除缓存成功", click(set, R.id.rl_cache));
		assertTrue(AppHost.screen(set).contains("[0kB]") && !cached.exists());
		// The flag is read before and after the click, so the test accepts either starting value
		// and checks only that one click flips it.
		boolean wifi = UserPreference.getInstance(set).getIsWifiShowImg();
		click(set, R.id.rl_isshowimg);
		assertEquals(!wifi, UserPreference.getInstance(set).getIsWifiShowImg());
		assertTrue(open(set, R.id.rl_welcome) instanceof GuideActivity);
		assertEquals("已是最新版本!", click(set, R.id.rl_checkupdate));
		// Logout must clear the login flag, finish the settings screen and lead to the login
		// screen.
		assertEquals("注销成功!", click(set, R.id.btn_logout));
		assertFalse(UserPreference.getInstance(set).isLogin());
		assertTrue(set.isFinishing() && AppHost.follow(set) instanceof LoginActivity);
	}

	@Test
	public void newerVersionOffersTheDownload() {
		// Raising versionCode on the server's version record makes the update check report a newer
		// version.
		host.server.db.getJSONObject("version").put("versionCode", "2");
		Activity set = open(me, R.id.iv_setting);
		click(set, R.id.rl_checkupdate);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("有新版本更新1.0", ((TextView) d.findViewById(R.id.custom_dialog_title)).getText().toString());
		// The dialog's right button starts a download service whose url extra must be the server's
		// base URL plus the apk path.
		d.findViewById(R.id.custom_dialog_right).performClick();
		assertEquals(host.server.url() + "download/diancaiba.apk",
				shadowOf(set.getApplication()).getNextStartedService().getStringExtra("url"));
	}

	@Test
	public void pushSettingsSavedOnServer() {
		Activity set = open(me, R.id.iv_setting);
		Activity notice = open(set, R.id.rl_isnotice);
		click(notice, R.id.rl_activity);
		// Reset drops the toast left by the toggle, so the next assertion sees only the message
		// shown when back saves the settings.
		ShadowToast.reset();
		// The back key, not a save button, is what sends the push settings to the server.
		notice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.settle();
		assertEquals("设置成功!", ShadowToast.getTextOfLatestToast());
		JSONObject device = host.server.find("devices", "deviceNo", "a1b2c3d4e5f60718");
		// Joined into one string so a single assertion checks that the toggled activity push is
		// off and order push stays on.
		assertEquals("0=1", device.getString("pushActivity") + "=" + device.getString("pushOrder"));
		assertTrue(notice.isFinishing());
		// Reopening the screen checks that the icons come from the saved values and not from
		// leftover view state.
		notice = open(set, R.id.rl_isnotice);
		assertEquals(R.drawable.dining_sure_notuse, icon(notice, R.id.iv_activity));
		assertEquals(R.drawable.dining_sure_use, icon(notice, R.id.iv_order));
	}

	@Test
	public void offlineSettingsSayNetwork() {
		// With the server down, update check and logout both fail with the network message, and
		// logout must leave the user logged in.
		host.server.stop();
		Activity set = open(me, R.id.iv_setting);
		assertEquals("网络异常,请检查网络后重试!", click(set, R.id.rl_checkupdate));
		assertEquals("网络异常,请检查网络后重试!", click(set, R.id.btn_logout));
		assertTrue(UserPreference.getInstance(set).isLogin());
		SettingNoticeActivity notice = (SettingNoticeActivity) open(set, R.id.rl_isnotice);
		assertEquals("网络异常!", ShadowToast.getTextOfLatestToast());
		// back(null) must still finish the notice screen even though its settings could not be
		// loaded.
		notice.back(null);
		AppHost.settle();
		assertTrue(notice.isFinishing());
	}

	@Test
	public void feedbackSent() {
		Activity suggest = open(me, R.id.rl_fankui);
		type(suggest, R.id.et, "菜很好吃");
		// The counter shows remaining characters: 500 − 4 typed = 496.
		assertTrue(AppHost.screen(suggest).contains("[496字]"));
		assertEquals("提交成功!", click(suggest, R.id.tv_send));
		assertTrue(suggest.isFinishing());
		assertEquals("菜很好吃", host.server.table("suggests").getJSONObject(0).getString("content"));
	}

	@Test
	public void feedbackChecks() {
		Activity suggest = open(me, R.id.rl_fankui);
		assertEquals("请输入您的反馈意见再提交吧!", click(suggest, R.id.tv_send));
		// 501 copies of one character, one over the 500 limit.
		type(suggest, R.id.et, new String(new char[501]).replace('\0', '好'));
		assertEquals("您输入的字数已超过500字!", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.screen(suggest).contains("[0字]"));
		assertEquals("您输入的字数已超过500字!", click(suggest, R.id.tv_send));
		// Input of only spaces is refused with a different message from the untouched-field case.
		type(suggest, R.id.et, "   ");
		assertEquals("请输入您的反馈意见", click(suggest, R.id.tv_send));
		// Logging out from the settings screen makes the next feedback attempt a guest one.
		assertEquals("注销成功!", click(open(me, R.id.iv_setting), R.id.btn_logout));
		suggest = open(me, R.id.rl_fankui);
		type(suggest, R.id.et, "好");
		assertEquals("您还没有登录哦!", click(suggest, R.id.tv_send));
		assertTrue(AppHost.follow(suggest) instanceof LoginActivity);
		// None of the refused attempts may have reached the suggests table.
		assertEquals(0, host.server.table("suggests").size());
	}

	/**
	 * Returns the resource id the ImageView's drawable was built from, so icon state can be
	 * compared with drawable ids.
	 */
	private static int icon(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
