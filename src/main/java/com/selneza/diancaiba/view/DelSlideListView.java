package com.selneza.diancaiba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.selneza.diancaiba.R;

/**
 * A swipe to the left on a row shows its delete_action button, if the listener allows it; a swipe
 * to the right or a touch on another row hides it again.
 */
public class DelSlideListView extends ListView {

	private OnDeleteListioner deleteListioner;
	private ListViewonSingleTapUpListenner singleTapUpListenner;
	private View openedButton;
	private float downX, downY;
	private boolean sliding;
	private boolean moved;

	public DelSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDeleteListioner(OnDeleteListioner deleteListioner) {
		this.deleteListioner = deleteListioner;
	}

	public void setSingleTapUpListenner(ListViewonSingleTapUpListenner singleTapUpListenner) {
		this.singleTapUpListenner = singleTapUpListenner;
	}

	/** Hides the opened delete button; the caller has removed the row's data. */
	public void deleteItem() {
		if (openedButton != null) {
			openedButton.setVisibility(View.GONE);
			openedButton = null;
		}
	}

	private void close() {
		deleteItem();
		if (deleteListioner != null) {
			deleteListioner.onBack();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			moved = false;
			sliding = openedButton != null;
			if (sliding) {
				close();
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(dx) > slop || Math.abs(ev.getY() - downY) > slop) {
				moved = true;
			}
			if (!sliding && Math.abs(dx) > slop
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				sliding = true;
				int position = pointToPosition((int) downX, (int) downY);
				View row = getChildAt(position - getFirstVisiblePosition());
				if (dx < 0 && row != null && deleteListioner != null && deleteListioner.isCandelete(position)) {
					openedButton = row.findViewById(R.id.delete_action);
					openedButton.setVisibility(View.VISIBLE);
				}
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (sliding) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (sliding) {
				return true;
			}
			if (singleTapUpListenner != null && !moved) {
				singleTapUpListenner.onSingleTapUp();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
