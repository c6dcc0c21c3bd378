/*
 * Draws one theme-coloured bar as wide as a single tab, inset 20 pixels on each side and shifted
 * right by an offset. The tab count comes from the un-namespaced "count" XML attribute and
 * defaults to 1.
 */
package com.selneza.diancaiba.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selneza.diancaiba.R;

public class TabLineView extends View {

	private Paint paint;
	private int width;
	private float offset;
	private int tabCount;
	private float padding = 20;

	public TabLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		tabCount = attrs.getAttributeIntValue(null, "count", 1);
	}

	public void setOffset(float offset) {
		// The offset is a fraction of one tab width. For example, with width 120, 1.5 shifts the
		// bar 180 pixels. Before the first draw width is 0, so any offset becomes 0.
		this.offset = width * offset;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		paint.setColor(getResources().getColor(R.color.theme_bg));
		// The tab width is cached on the first draw, once the view has a measured width.
		if (width == 0) {
			width = getWidth() / tabCount;
		}
		canvas.drawRect(padding + this.offset, 0, this.offset + width - padding, getHeight(), paint);
	}

}
