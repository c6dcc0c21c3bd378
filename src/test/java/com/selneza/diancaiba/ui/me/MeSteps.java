package com.selneza.diancaiba.ui.me;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.selneza.diancaiba.AppHost;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.view.library.PullToRefreshListView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a person does on the account screens: types, taps, and reads the toast. */
class MeSteps {

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps the view, lets the replies arrive, and answers the last toast. */
	static String click(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		AppHost.settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the view and builds the screen it opens. */
	static Activity open(Activity a, int id) {
		a.findViewById(id).performClick();
		return AppHost.follow(a);
	}

	/** The list on the given page of the screen's pager. */
	static ListView page(Activity a, int page) {
		return ((PullToRefreshListView) ((ViewPager) a.findViewById(R.id.pager)).getChildAt(page).findViewById(R.id.ptr_list)).getRefreshableView();
	}

	/** Pulls the given page's list down past the refresh threshold and lets go. */
	static void pullDown(Activity a, int page) {
		pullDown((PullToRefreshListView) ((ViewPager) a.findViewById(R.id.pager)).getChildAt(page).findViewById(R.id.ptr_list));
	}

	static void pullDown(PullToRefreshListView ptr) {
		ptr.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ptr.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 1000, 0));
		ptr.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
		AppHost.settle();
	}

	/** Taps row (from 0) of a pull-to-refresh list, whose header takes position 0. */
	static void tap(ListView list, int row) {
		list.performItemClick(null, row + 1, 0);
		AppHost.settle();
	}

	static void longPress(ListView list, int row) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, row + 1, 0);
	}

	/** The message of the dialog in front. */
	static String dialog() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message)).getText().toString();
	}

	/** Taps the right button of the dialog in front and answers the toast. */
	static String confirm() {
		ShadowToast.reset();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_right).performClick();
		AppHost.settle();
		return ShadowToast.getTextOfLatestToast();
	}
}
