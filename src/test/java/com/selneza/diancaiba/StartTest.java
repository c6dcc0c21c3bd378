/*
 * Runs the app start through the host helper and checks it reaches the home tab. It checks the
 * banner list passed in the home intent and the city label and shop list that screen shows.
 */
package com.selneza.diancaiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selneza.diancaiba.bean.HomeBigImg;
import com.selneza.diancaiba.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
	public void startReachesHomeWithTheCitysBannersAndNearbyShops() {
		Activity home = host.start();
		assertTrue(home instanceof HomeActivity);
		// The banners travel as a serialized array extra under imgList, so they are read back as
		// Object[].
		Object[] banners = (Object[]) home.getIntent().getSerializableExtra("imgList");
		assertEquals(2, banners.length);
		assertEquals("本帮菜美食节", ((HomeBigImg) banners[0]).getTittle());
		String screen = AppHost.screen(home);
		assertTrue(screen, screen.contains("[上海]"));
		assertTrue(screen, screen.contains("蜀香阁川菜馆"));
		// A shop name that must be missing, so a screen listing every shop would fail.
		assertFalse(screen, screen.contains("太湖渔家自助餐"));
	}
}
