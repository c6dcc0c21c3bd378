/*
 * Draws 27 index characters in equal slots from top to bottom and maps each touch's y to the slot
 * under it. Drawing and touch share LETTERS and the same slot height, the view height divided by
 * 27, so what is drawn and what is reported line up.
 */
package com.selneza.diancaiba.view.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar of "#" and A to Z. Reports every touch with the letter under the finger.
 */
public class SlideBar extends View {

	public interface OnTouchLetterChangeListenner {
		void onTouchLetterChange(MotionEvent event, String s);
	}

	private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchLetterChangeListenner listenner;

	public SlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		// 12 sp, so it follows the user's font size setting.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listenner) {
		this.listenner = listenner;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() / (float) LETTERS.length();
		for (int i = 0; i < LETTERS.length(); i++) {
			// Puts each baseline about mid-slot; e.g. height 540 gives slots of 20, so with text
			// size 24 the second character's baseline is 20 + 22 = 42.
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, h * i + (h + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch at y 250 in a view 540 high gives 250 / 540 × 27 = 12.5, truncated to slot 12;
		// the clamp maps drags above or below the bar to the first or last character.
		int i = (int) (event.getY() / getHeight() * LETTERS.length());
		i = Math.max(0, Math.min(LETTERS.length() - 1, i));
		if (listenner != null) {
			listenner.onTouchLetterChange(event, LETTERS.substring(i, i + 1));
		}
		// True for every action, with or without a listener, so the bar keeps receiving the whole
		// gesture.
		return true;
	}
}
