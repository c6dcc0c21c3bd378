/*
 * PullToRefreshListView puts one disabled header row at position 0 of its inner ListView. Item
 * positions therefore run one above the adapter's, and the listener subtracts one. A click at list
 * position 2 gives list.get(1), "b", which is also the item the ListView reports at that position.
 */
package com.selneza.diancaiba.view.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {

	@Test
	public void itemClickPositionMinusOneIsTheAdapterItem() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		PullToRefreshListView ptr = new PullToRefreshListView(activity, null);
		final List<String> list = Arrays.asList("a", "b", "c");
		ptr.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, list));
		final String[] clicked = new String[1];
		ptr.setOnItemClickListener((parent, view, position, id) -> clicked[0] = list.get(position - 1));
		activity.setContentView(ptr);
		ListView lv = ptr.getRefreshableView();

		assertEquals(list.size() + 1, lv.getCount());
		assertFalse(lv.getAdapter().isEnabled(0));
		// A null view is enough for performItemClick to reach the listener.
		lv.performItemClick(null, 2, lv.getItemIdAtPosition(2));
		assertEquals("b", clicked[0]);
		assertEquals("b", lv.getItemAtPosition(2));
	}
}
