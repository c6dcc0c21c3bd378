/*
 * Drives start-up from WelcomeActivity to the tab bar. It also covers reopening the guide from
 * settings, the tab bar's login gate for the Me tab, and its press-back-twice exit. Each test
 * builds its own AppHost: host.start() returns the first screen after launch, and host.tabs holds
 * the tab bar. The first test reads state that the first run leaves behind in UserPreference and
 * in JPushInterface.tags, the stub's static record of the last tags set.
 */
package com.selneza.diancaiba.ui.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.selneza.diancaiba.AppHost;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.TabBarActivity;
import com.selneza.diancaiba.ui.home.HomeActivity;
import com.selneza.diancaiba.ui.me.LoginActivity;
import com.selneza.diancaiba.ui.me.MeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class StartGuideTabsTest {

	private AppHost host;
	private UserPreference pref;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		pref = UserPreference.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void firstRunSavesTheFixSendsTagAndDeviceCodeThenLaterRunsSkipTheGuide() {
		// On a first run the location fix is stored in UserPreference. The device code is set as
		// the push tag and registered with the server under devices/deviceNo, and the app-init
		// flag ends up cleared.
		assertTrue(host.start() instanceof HomeActivity);
		assertEquals("上海", pref.getCity());
		assertEquals("121.4737", pref.getLng());
		assertEquals("上海市黄浦区人民大道", pref.getAddr());
		assertTrue(JPushInterface.tags.contains("a1b2c3d4e5f60718") && pref.isSetTagSuccess());
		assertNotNull(host.server.find("devices", "deviceNo", "a1b2c3d4e5f60718"));
		assertTrue(!pref.isAppInit());

		// Clearing the stub's record means the later assertNull shows the second launch sets no
		// tag again.
		JPushInterface.tags = null;
		pref.setSelectCity("无锡");
		Activity welcome = org.robolectric.Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// settle and idle run pending main-looper work so WelcomeActivity has started its next
		// screen before follow reads it.
		AppHost.settle();
		AppHost.idle(5);
		Activity tabs = AppHost.follow(welcome);
		assertTrue(tabs instanceof TabBarActivity);
		assertNull(JPushInterface.tags);
		// The second launch hands the tab bar its banner list through the imgList extra, expected
		// here to hold one entry.
		Object[] banners = (Object[]) tabs.getIntent().getSerializableExtra("imgList");
		assertEquals(1, banners.length);
	}

	@Test
	public void guideFromSettingsLeadsBackToTheTabs() {
		host.start();
		host.signIn("13800000001", "abc123");
		// radio_button4 is the Me tab, as the next check confirms.
		host.tabs.findViewById(R.id.radio_button4).performClick();
		Activity me = host.currentTab();
		assertTrue(me instanceof MeActivity);
		me.findViewById(R.id.iv_setting).performClick();
		Activity setting = AppHost.follow(me);
		setting.findViewById(R.id.rl_welcome).performClick();
		Activity guide = AppHost.follow(setting);
		((ViewPager) guide.findViewById(R.id.contentPager)).setCurrentItem(2);
		// Paging to index 2, the third guide page, comes before start_ib is clicked; idle lets the
		// page change finish.
		AppHost.idle(3);
		guide.findViewById(R.id.start_ib).performClick();
		assertTrue(AppHost.follow(guide) instanceof TabBarActivity);
	}

	@Test
	public void meNeedsLoginAndBackTwiceLeaves() {
		host.start();
		// The shop tab opens while signed out, but the Me tab instead shows a toast and starts
		// LoginActivity.
		host.tabs.findViewById(R.id.radio_button2).performClick();
		assertEquals("ShopActivity", host.currentTab().getClass().getSimpleName());
		host.tabs.findViewById(R.id.radio_button4).performClick();
		assertEquals("您还没有登录哦!", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(host.tabs).getNextStartedActivity().getComponent().getClassName());

		// The same back event is sent twice: the first only shows the exit toast and leaves the
		// tab bar running, and the second finishes it.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		host.tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(host.tabs.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		assertTrue(!host.tabs.isFinishing());
		host.tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(host.tabs.isFinishing());
	}
}
