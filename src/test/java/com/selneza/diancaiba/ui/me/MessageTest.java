/*
 * Checks the message screen of a signed-in user. setUp seeds one personal message on the server
 * before the app starts, so the first load includes it, then opens the messages screen from the me
 * tab. Tapping a personal message marks it read on the server and opens its order; a long press
 * deletes it after the dialog is confirmed. System messages either show their text in a dialog or
 * open an activity, and the server records which ones the user has read.
 */
package com.selneza.diancaiba.ui.me;

import static com.selneza.diancaiba.ui.me.MeSteps.click;
import static com.selneza.diancaiba.ui.me.MeSteps.confirm;
import static com.selneza.diancaiba.ui.me.MeSteps.dialog;
import static com.selneza.diancaiba.ui.me.MeSteps.longPress;
import static com.selneza.diancaiba.ui.me.MeSteps.page;
import static com.selneza.diancaiba.ui.me.MeSteps.tap;
import static com.selneza.diancaiba.ui.me.MeSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.AppHost;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.db.UserPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	private AppHost host;
	private Activity msgs;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.signIn("13812345678", "secret1");
		// The message must carry the signed-in user's id to be listed for them.
		String uid = UserPreference.getInstance(RuntimeEnvironment.getApplication()).getUserId();
		// what the operator's back office would have sent this user
		host.server.table("messages").add(new JSONObject().fluentPut("id", "m1").fluentPut("type", "1").fluentPut("userId", uid)
				.fluentPut("state", "0").fluentPut("content", "您的订单已确认").fluentPut("time", "1797500000000")
				.fluentPut("entityType", 11).fluentPut("entityId", "55"));
		// Seeding must come before start, or the first load would miss the message.
		host.start();
		host.tabs.findViewById(R.id.radio_button4).performClick();
		msgs = open(host.currentTab(), R.id.iv_msg);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void personalMessageOpensItsOrderAndDeletes() {
		assertTrue(AppHost.screen(msgs).contains("[您的订单已确认]"));
		// Row 0 here means the first message, because tap adds one for the list's header.
		tap(page(msgs, 0), 0);
		// Tapping turns the message's state from 0 to 1 on the server.
		assertEquals("1", host.server.find("messages", "id", "m1").getString("state"));
		// The message's entityId, 55, is passed to the started screen as order_id.
		assertEquals("55", shadowOf(msgs).getNextStartedActivity().getStringExtra("order_id"));
		longPress(page(msgs, 0), 0);
		assertEquals("是否删除该条消息记录?", dialog());
		assertEquals("删除成功!", confirm());
		assertNull(host.server.find("messages", "id", "m1"));
	}

	@Test
	public void systemMessagesOpenTheActivityOrShowTheText() {
		// click is used to switch to the system page and let its load finish; its toast is not
		// checked.
		click(msgs, R.id.button_message_system);
		String s = AppHost.screen(msgs);
		assertTrue(s, s.contains("[点菜吧新版本上线，欢迎体验]"));
		// Row 1 is the text-only message, which opens a dialog; row 0 below opens an activity.
		tap(page(msgs, 1), 1);
		assertEquals("点菜吧新版本上线，欢迎体验", dialog());
		// Closes the dialog; its toast is not needed here.
		confirm();
		tap(page(msgs, 1), 0);
		// Removes everything up to the last dot, leaving the bare class name.
		assertEquals("GetWineActivity", shadowOf(msgs).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
		// Both system messages must be listed as read on the user's server row, in exactly this
		// array form.
		assertEquals("[\"2\",\"1\"]", host.server.find("users", "mobile", "13812345678").getString("sysRead"));
	}
}
