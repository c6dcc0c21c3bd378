/*
 * Launches screens that nothing in the tests navigates to, each directly with the extra it reads.
 * It checks their first content, one tap each, and the result the time picker returns.
 */
package com.selneza.diancaiba.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selneza.diancaiba.AppHost;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.ui.others.GuideActivity;
import com.selneza.diancaiba.ui.others.TimeModifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeUnopenedScreensTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private static Activity open(Class<?> cls, String key, String value) {
		// A null key and value are passed when the screen reads no extra.
		return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value), null);
	}

	@Test
	public void eachStartsWithTheIntentItReads() {
		host.start();
		Activity hot = open(HotRecommendActivity.class, null, null);
		// The hot list loads asynchronously; the assertion then reports the screen if the wait
		// timed out.
		AppHost.waitFor(() -> AppHost.screen(hot).contains("蜀香阁川菜馆"));
		assertTrue(AppHost.screen(hot), AppHost.screen(hot).contains("蜀香阁川菜馆"));
		Activity settings = open(LocationChangeActivity.class, null, null);
		settings.findViewById(R.id.rl_welcome).performClick();
		assertEquals(GuideActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(!open(MessageActivity.class, null, null).isFinishing());

		Activity time = open(TimeModifyActivity.class, "select", "2025-03-08 19:30");
		time.findViewById(R.id.select_time_queding).performClick();
		// Confirming returns result code 100 with the selected time unchanged under "riqi".
		assertEquals(100, shadowOf(time).getResultCode());
		assertEquals("2025-03-08 19:30", shadowOf(time).getResultIntent().getStringExtra("riqi"));
	}
}
