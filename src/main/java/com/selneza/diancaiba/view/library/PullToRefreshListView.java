/*
 * Supplies a ListView as the pullable content and forwards the adapter, item-click and scroll
 * listeners to it. The empty header row means positions seen by those listeners count that row
 * first.
 */
package com.selneza.diancaiba.view.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The inner ListView carries one header row that cannot be selected, so list positions are the
 * adapter positions plus 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		// The inner list gets the platform list id, so code that looks up android.R.id.list finds
		// it.
		lv.setId(android.R.id.list);
		// Added before any adapter is set, which older platform versions require; false makes the
		// row not selectable.
		lv.addHeaderView(new FrameLayout(context), null, false);
		return lv;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}
}
