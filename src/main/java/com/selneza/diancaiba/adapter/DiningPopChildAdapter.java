package com.selneza.diancaiba.adapter;

import android.content.Context;

/**
 * Sub-area rows of the two-level area popup.
 */
public class DiningPopChildAdapter extends DiningPopAdapter {

	public DiningPopChildAdapter(Context context) {
		super(context);
	}
}
