/*
 * Starts two "me" screens straight from an intent, without going through the tab host, for a
 * signed-in user whose data is seeded into the host's server tables. The favourites test seeds one
 * collection row, then checks the list, the item click and the delete dialog, ending with no
 * collection left for the user.
 */
package com.selneza.diancaiba.ui.me;

import static com.selneza.diancaiba.ui.me.MeSteps.confirm;
import static com.selneza.diancaiba.ui.me.MeSteps.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.AppHost;
import com.selneza.diancaiba.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnopenedScreensTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.signIn("13812345678", "secret1");
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Builds the activity from an application-context intent, passing null where other tests pass
	 * the tab host.
	 */
	private Activity launch(Class<? extends Activity> cls) {
		return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), cls), null);
	}

	@Test
	public void favouritesListAndSwipeDelete() {
		// The seeded row must carry the uid the server holds for this account so the favourites
		// request finds it.
		String uid = host.server.find("users", "mobile", "13812345678").getString("uid");
		host.server.table("collections").add(new JSONObject().fluentPut("userId", uid).fluentPut("shopId", "2").fluentPut("couponId", ""));
		Activity fav = launch(MyFavoriteActivity.class);
		assertTrue(AppHost.screen(fav).contains("[蜀香阁川菜馆]"));
		ListView list = (ListView) fav.findViewById(R.id.listv);
		list.performItemClick(null, 0, 0);
		assertEquals("2", shadowOf(fav).getNextStartedActivity().getStringExtra("shopId"));
		// The delete button is clicked directly on the first row's child view, so no swipe gesture
		// is needed.
		list.getChildAt(0).findViewById(R.id.delete_action).performClick();
		assertEquals("确定删除该收藏?", dialog());
		assertEquals("删除成功!", confirm());
		// After confirming, no collection row may remain for this user.
		assertTrue(host.server.findAll("collections", "userId", uid).isEmpty());
	}

	@Test
	public void myDataShowsItsRows() {
		String s = AppHost.screen(launch(MyDataActivity.class));
		assertTrue(s, s.contains("[头像] [昵称] [修改密码]"));
	}
}
