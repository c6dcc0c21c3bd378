/*
 * Reaches the wallet through the home list's header and checks what it shows for points, tickets
 * and the exchange scanner, plus the guest and server-down paths. setUp only creates the host, so
 * each test decides whether to sign in before starting it. wallet() does both and seeds a score of
 * 120 before the tap, so the wallet's request returns that score.
 */
package com.selneza.diancaiba.ui.me;

import static com.selneza.diancaiba.ui.me.MeSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selneza.diancaiba.AppHost;
import com.selneza.diancaiba.R;
import com.zbar.lib.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Taps the wallet on the home list's header and builds the screen it opens. */
	private Activity tapWallet(Activity home) {
		tapWalletIcon(home);
		return AppHost.follow(home);
	}

	private void tapWalletIcon(Activity home) {
		// The list is the second child of the pull-to-refresh container; getView(1, …) builds the
		// header row fresh, and its wallet icon is clicked on that detached view.
		ListView lv = (ListView) ((ViewGroup) home.findViewById(R.id.pull_refresh_list)).getChildAt(1);
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_mypurse).performClick();
		// settle lets the click's request and any started activity complete before callers read
		// toasts or follow the next activity.
		AppHost.settle();
	}

	private Activity wallet() {
		host.signIn("13812345678", "secret1");
		Activity home = host.start();
		// The score is changed after start but before the tap, so the wallet request sees 120, and
		// the member card and points pages must show the same value.
		host.server.find("users", "mobile", "13812345678").put("score", 120);
		return tapWallet(home);
	}

	@Test
	public void walletShowsPointsAndMemberCard() {
		Activity wallet = wallet();
		assertTrue(AppHost.screen(wallet), AppHost.screen(wallet).contains("[积分] [120]"));
		assertTrue(AppHost.screen(open(wallet, R.id.layout_member_card)).contains("[120]"));
		assertTrue(AppHost.screen(open(wallet, R.id.layout_jifen)).contains("[120]"));
	}

	@Test
	public void walletWithTheServerDownSaysSo() {
		host.signIn("13812345678", "secret1");
		Activity home = host.start();
		host.server.stop();
		// Only the tap is done here, because no wallet screen follows a failed request.
		tapWalletIcon(home);
		assertEquals("网络异常,请检查网络后重试!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void walletNeedsLogin() {
		// No signIn has run, so the tap must lead to the login screen with the not-logged-in
		// toast.
		assertTrue(tapWallet(host.start()) instanceof LoginActivity);
		assertEquals("您还没有登录哦!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void discountTicketsByState() {
		Activity wallet = wallet();
		Activity tickets = open(wallet, R.id.layout_discount_ticket);
		String s = AppHost.screen(tickets);
		assertTrue(s, s.contains("[优惠券]") && s.contains("[旺铺优惠券0]") && s.contains("[旺铺优惠券9]"));
		tickets.findViewById(R.id.text_be_used).performClick();
		// Tapping the used tab must move the pager to page 1.
		assertEquals(1, ((ViewPager) tickets.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(AppHost.screen(open(wallet, R.id.layout_ticket_for_money)).contains("[代金券]"));
	}

	@Test
	public void exchangeScanCancelled() {
		Activity exchange = open(open(wallet(), R.id.layout_discount_ticket), R.id.button_exchange);
		Activity scanner = open(exchange, R.id.image_scan);
		assertTrue(scanner instanceof CaptureActivity);
		// The scanner must finish itself as cancelled while the exchange screen stays open.
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
		assertFalse(exchange.isFinishing());
	}
}
