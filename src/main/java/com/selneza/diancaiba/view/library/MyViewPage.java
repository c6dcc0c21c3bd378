/*
 * Remembers where a finger went down. Once a move has gone farther across than down, it asks its
 * parent to stop intercepting so the pager keeps the swipe.
 */
package com.selneza.diancaiba.view.library;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that keeps horizontal drags from the list it sits in.
 */
public class MyViewPage extends ViewPager {

	private float downX, downY;

	public MyViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
			// The request holds only for the current gesture, because the framework resets it on
			// the next down.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
