/*
 * Keeps a clear icon in the right compound-drawable slot only while the field has focus and holds
 * text, and empties the field when a finger lifts over that slot. Both text changes and focus
 * changes call showClear to recompute the slot, and onTouchEvent reads the slot before treating a
 * lift as a tap on the icon.
 */
package com.selneza.diancaiba.view.library;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Shows a clear icon on the right while focused and not empty; tapping the icon empties the text.
 */
public class ClearEditText extends EditText {

	private Drawable clear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clear = getResources().getDrawable(android.R.drawable.ic_delete);
		// setCompoundDrawables draws a drawable only with bounds already set, so the icon gets its
		// intrinsic size here.
		clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
	}

	private void showClear() {
		Drawable[] d = getCompoundDrawables();
		// Only the right slot is replaced; the left, top and bottom drawables are passed back
		// unchanged, so any set elsewhere survive.
		setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? clear : null, d[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		showClear();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		showClear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tap counts only on the lift, only while the icon shows, and only right of the width
		// minus the total right padding, which includes the icon; e.g. width 300 with padding 48
		// accepts x above 252.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			// setText triggers onTextChanged, which hides the icon as the length is now 0, and
			// returning true keeps this lift from the field's own handling.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
