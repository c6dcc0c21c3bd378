package com.selneza.diancaiba.view;

import android.content.Context;
import android.util.AttributeSet;

public class MyGridView extends com.selneza.diancaiba.view.library.MyGridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
