/*
 * Books a table on the seat-booking form and follows the booking to its detail screen, the Me
 * tab's seat-order list and cancellation. Along the way it checks the rows the AppHost server
 * keeps in seatOrders. setUp signs in, finds 老正兴菜馆 in the home list and opens its booking form,
 * kept in write for each test.
 */
package com.selneza.diancaiba.ui.seat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.AppHost;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.view.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SeatTest {
	private AppHost host;
	private Activity write;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		Activity home = host.start();
		host.signIn("13800000001", "abc123");
		ListView lv = ((PullToRefreshListView) home.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Row views are built straight from the adapter to read each name. The scan starts at
		// position 2 and stops at the first row whose tv_name matches.
		int i = 2;
		while (!"老正兴菜馆".equals(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_name)).getText().toString())) {
			i++;
		}
		shadowOf(lv).performItemClick(i);
		Activity shop = AppHost.follow(home);
		shop.findViewById(R.id.rl_orderseat).performClick();
		write = AppHost.follow(shop);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Clicks the buy button, runs pending work and returns the latest toast, which carries the
	 * form's validation message when one is shown.
	 */
	private String submit() {
		write.findViewById(R.id.btn_buy).performClick();
		AppHost.settle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aTableIsBookedListedAndCancelled() {
		((TextView) write.findViewById(R.id.et_person_count)).setText("4");
		write.findViewById(R.id.rl_time).performClick();
		// Answers the time picker's request with result code 100 and a riqi extra, the reply the
		// form expects from that picker.
		shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivityForResult().intent, 100, new Intent().putExtra("riqi", "2030-01-02 18:00"));
		((TextView) write.findViewById(R.id.et_name)).setText("王");
		((TextView) write.findViewById(R.id.et_phone)).setText("13800000001");
		submit();
		// b is read again after cancelling, so the final state check relies on the server changing
		// this same object.
		JSONObject b = host.server.table("seatOrders").getJSONObject(0);
		assertEquals("4", b.getString("personNum"));
		Activity detail = AppHost.follow(write);
		// The screen text doubles as the failure message.
		assertTrue(AppHost.screen(detail), AppHost.screen(detail).contains("等待商家确认订座"));
		host.tabs.findViewById(R.id.radio_button4).performClick();
		Activity me = host.currentTab();
		me.findViewById(R.id.ly_order_3).performClick();
		Activity seats = AppHost.follow(me);
		assertTrue(AppHost.screen(seats), AppHost.screen(seats).contains("老正兴菜馆"));
		// Switches between the list's two message buttons; only that the clicks run through is
		// checked.
		seats.findViewById(R.id.button_message_system).performClick();
		seats.findViewById(R.id.button_message_user).performClick();
		detail.findViewById(R.id.btn_cancel).performClick();
		AppHost.settle();
		// A cancelled booking is expected to carry state "3" and close its detail screen.
		assertEquals("3", b.getString("state"));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void aBookingTheServerDoesNotHoldLeavesNoSpinnerAndNoShopToOpen() {
		// Id 999 matches no stored booking: no dialog may stay open, and tapping the shop name
		// must start nothing.
		Activity detail = AppHost.launch(new Intent(write, SeatOrderDetailActivity.class).putExtra("id", "999"), null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		detail.findViewById(R.id.ly_shopname).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void bookingAsksForEachField() {
		// With an empty form the person count is asked for first, then the time, and no booking
		// reaches the server.
		assertEquals("请输入人数", submit());
		((TextView) write.findViewById(R.id.et_person_count)).setText("2");
		assertEquals("请选择时间", submit());
		assertTrue(host.server.table("seatOrders").isEmpty());
	}
}
