/*
 * Keeps a caller-supplied header laid out and drawn over the rows without adding it as a child.
 * The adapter must implement PinnedHeaderAdapter, or the casts fail. The header is measured with
 * the list, placed in controlPinnedHeader after each layout and drawn last in dispatchDraw.
 */
package com.selneza.diancaiba.view.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Draws the section header of the first visible row over the top of the list. The adapter tells
 * the state of a position and fills the header.
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		/** 0: hidden, 1: shown, 2: pushed up by the next section */
		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}

	private View header;
	private boolean headerVisible;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeader(View view) {
		header = view;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (header != null) {
			// The header is not a child, so it must be measured here for getMeasuredHeight to be
			// valid in controlPinnedHeader.
			measureChild(header, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		controlPinnedHeader(getFirstVisiblePosition());
	}

	/**
	 * Also callable from a scroll listener with the first visible position; it does nothing until
	 * both a header and an adapter are set.
	 */
	public void controlPinnedHeader(int position) {
		if (header == null || getAdapter() == null) {
			return;
		}
		int state = ((PinnedHeaderAdapter) getAdapter()).getPinnedHeaderState(position);
		headerVisible = state != 0;
		if (headerVisible) {
			int h = header.getMeasuredHeight();
			int y = 0;
			View first = getChildAt(0);
			// In state 2 the header follows the first row's bottom up once that is above the
			// header's height; e.g. header 40, row bottom 25 gives y = -15.
			if (state == 2 && first != null && first.getBottom() < h) {
				y = first.getBottom() - h;
			}
			((PinnedHeaderAdapter) getAdapter()).configurePinnedHeader(header, position, 255);
			header.layout(0, y, header.getMeasuredWidth(), h + y);
		}
		// Redraws even when the header is hidden, so one drawn earlier disappears.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			drawChild(canvas, header, getDrawingTime());
		}
	}
}
