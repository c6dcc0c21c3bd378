package com.selneza.diancaiba.view.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DragImageView extends ImageView {

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
