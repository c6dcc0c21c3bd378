/*
 * Shows a bare progress spinner as the whole content of a title-less dialog whose window
 * background is transparent, so only the spinner appears over the screen.
 */
package com.selneza.diancaiba.view.library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Modal spinner on a transparent window.
 */
public class CustomDialogProgressBar extends Dialog {

	public CustomDialogProgressBar(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Only outside touches are blocked; cancelability is left at its default, so the back key
		// can still close it.
		setCanceledOnTouchOutside(false);
	}
}
