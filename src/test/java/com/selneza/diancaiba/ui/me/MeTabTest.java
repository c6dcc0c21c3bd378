/*
 * Checks the signed-in user's me tab: the summary shows the number twice, once plainly and once
 * masked, and offers a check-in. Checking in is allowed once a day and stores 5 points on the
 * server. The share popup toasts for each app that is missing, and the rating row opens the market
 * page for the app's own package.
 */
package com.selneza.diancaiba.ui.me;

import static com.selneza.diancaiba.ui.me.MeSteps.click;
import static com.selneza.diancaiba.ui.me.MeSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import com.selneza.diancaiba.AppHost;
import com.selneza.diancaiba.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	private AppHost host;
	private Activity me;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.signIn("13812345678", "secret1");
		host.start();
		host.tabs.findViewById(R.id.radio_button4).performClick();
		// Every test here starts on the me tab, reached by the fourth radio button.
		me = host.currentTab();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void summaryAndCheckInOnceADay() {
		String s = AppHost.screen(me);
		// The masked form keeps the first three and the last three digits: 13812345678 becomes
		// 138*****678.
		assertTrue(s, s.contains("[13812345678]") && s.contains("[138*****678]") && s.contains("[领取5积分]"));
		assertEquals("签到成功，您已成功领取5个积分!", click(me, R.id.rl_qiandao));
		// A second check-in on the same day is refused, and the stored score of 5 proves only the
		// first one paid out.
		assertEquals("今日已签到!", click(me, R.id.rl_qiandao));
		assertEquals("5", host.server.find("users", "mobile", "13812345678").getString("score"));
	}

	@Test
	public void shareAndRate() {
		me.findViewById(R.id.rl_share).performClick();
		// The share choices live in a popup window, read from the application shadow since the
		// popup has no activity result.
		PopupWindow pop = shadowOf(me.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.share_to_wechat).performClick();
		assertEquals("您还没有安装微信！", ShadowToast.getTextOfLatestToast());
		pop.getContentView().findViewById(R.id.share_to_email).performClick();
		assertEquals("您没有安装邮件客户端！", ShadowToast.getTextOfLatestToast());
		me.findViewById(R.id.rl_pinfen).performClick();
		assertEquals("market://details?id=com.selneza.diancaiba", shadowOf(me).getNextStartedActivity().getDataString());
	}
}
