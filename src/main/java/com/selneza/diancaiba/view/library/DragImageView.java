/*
 * ImageView subclass with only a code constructor and nothing added.
 */
package com.selneza.diancaiba.view.library;

import android.content.Context;
import android.widget.ImageView;

public class DragImageView extends ImageView {

	public DragImageView(Context context) {
		super(context);
	}
}
