/*
 * Calls NetManager and HttpUtil against the AppHost server and reads the Message each call posts
 * to a main-looper Handler. The handler copies every message into got, and answer waits for and
 * removes the oldest one, so replies are read in arrival order. The what codes tell the outcomes
 * apart: 6 or 1 for data, 500 for none, 300 for a refusal and 4 for a failed connection.
 */
package com.selneza.diancaiba.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selneza.diancaiba.AppHost;
import com.selneza.diancaiba.bean.HomeBigImg;
import com.selneza.diancaiba.bean.ShopListResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The network layer's rules: items, nothing, a refusal and a network failure, as the handlers get them. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	private AppHost host;
	private final List<Message> got = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The copy is kept because the looper recycles the original Message once handleMessage
			// returns, clearing its fields.
			Message copy = new Message();
			copy.copyFrom(msg);
			got.add(copy);
		}
	};

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private Message answer() {
		// The test fails here if no reply arrives within waitFor's limit.
		assertTrue(AppHost.waitFor(() -> !got.isEmpty()));
		return got.remove(0);
	}

	@Test
	public void listWithItemsThenEmpty() {
		NetManager.getInstance().getHomeBigImgList("{\"cityName\":\"上海\"}", handler);
		Message m = answer();
		assertEquals(6, m.what);
		List<?> banners = (List<?>) m.obj;
		assertFalse(banners.isEmpty());
		assertTrue(banners.get(0) instanceof HomeBigImg);

		// 拉萨 has no banners, which NetManager reports as what 500 rather than an empty list.
		NetManager.getInstance().getHomeBigImgList("{\"cityName\":\"拉萨\"}", handler);
		assertEquals(500, answer().what);
	}

	@Test
	public void shopListThroughHttpUtil() {
		HttpUtil.getInstance(RuntimeEnvironment.getApplication()).getShopListJavaV20(RuntimeEnvironment.getApplication(),
				"", "", "", 0, 0, 0, handler, 1, 20, "121.4737", "31.2304");
		Message m = answer();
		assertEquals(1, m.what);
		ShopListResult result = (ShopListResult) m.obj;
		assertTrue(result.isState());
		assertFalse(result.getShop_date().isEmpty());
	}

	@Test
	public void loginRefusedWithTheServersMessage() {
		NetManager.getInstance().login("{\"username\":\"13900000000\",\"pwd\":\"x\",\"deviceNo\":\"d\"}", handler);
		Message m = answer();
		assertEquals(300, m.what);
		// On a refusal obj holds the server's own message text.
		assertEquals("该用户不存在", m.obj);
	}

	@Test
	public void serverDownIsANetworkFailure() {
		// With the server stopped, NetManager reports what 4. HttpUtil still sends what 1, but
		// with a null obj, so a what of 1 alone does not mean data arrived.
		host.server.stop();
		NetManager.getInstance().getVersionCode("{}", handler);
		assertEquals(4, answer().what);
		HttpUtil.getInstance(RuntimeEnvironment.getApplication()).getKeywordJava(RuntimeEnvironment.getApplication(), "6", handler);
		Message m = answer();
		assertEquals(1, m.what);
		assertNull(m.obj);
	}
}
