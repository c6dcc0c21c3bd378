/*
 * Passes its XML attributes to NumberPicker and adds no behaviour of its own.
 */
package com.selneza.diancaiba.view.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class CustomerNumberPicker extends NumberPicker {

	public CustomerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
