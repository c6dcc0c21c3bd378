/*
 * Wraps a subclass-made view between a header and a footer label of height 0, turning a vertical
 * drag at either end into a pull that grows a label and, past a threshold, starts a refresh.
 * onInterceptTouchEvent decides on a move whether the gesture is a pull and stores the label it
 * drives in pulling. onTouchEvent then sizes that label, and on release collapses it or sets
 * refreshing and calls a listener. While refreshing nothing is intercepted; the caller must call
 * onRefreshComplete to accept pulls again.
 */
package com.selneza.diancaiba.view.library;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout: child 0 the pull header, child 1 the refreshable view, child 2 the
 * footer. Dragging down at the top (up at the end) by more than the threshold and letting go fires
 * the listener; the header or footer keeps showing until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T refreshableView;
	private LoadingLayout header, footer, pulling;
	/**
	 * PULL_FROM_START allows only the header, PULL_FROM_END only the footer, and BOTH allows both.
	 */
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	/**
	 * When both listener kinds are set, only this one is called.
	 */
	private OnRefreshListener2<T> onRefreshListener2;
	private boolean refreshing;
	private float downY;
	/**
	 * threshold is 50 dp in pixels, e.g. 100 at density 2.0, and the touch slop is the platform's
	 * minimum move before a drag counts.
	 */
	private int touchSlop, threshold;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (50 * getResources().getDisplayMetrics().density);
		header = new LoadingLayout(context);
		footer = new LoadingLayout(context);
		footer.setPullLabel("上拉加载更多");
		footer.setReleaseLabel("松开加载更多");
		footer.setRefreshingLabel("正在加载...");
		// Called inside this constructor before subclass fields are initialised, so
		// createRefreshableView must not depend on them.
		refreshableView = createRefreshableView(context, attrs);
		// Header and footer start at height 0 and grow only through show, while weight 1 gives the
		// middle view all remaining height.
		addView(header, LayoutParams.MATCH_PARENT, 0);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, LayoutParams.MATCH_PARENT, 0);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	public void onRefreshComplete() {
		// Both labels are collapsed because either one may have started the refresh.
		refreshing = false;
		header.show(0, null);
		footer.show(0, null);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			// Each new gesture starts undecided, and pulling is chosen at most once per gesture.
			pulling = null;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && pulling == null) {
			float dy = ev.getY() - downY;
			// A downward move beyond the slop counts only when the view cannot scroll further up,
			// i.e. sits at its top; the upward case mirrors this at the bottom.
			if (dy > touchSlop && mode != Mode.PULL_FROM_END && !refreshableView.canScrollVertically(-1)) {
				pulling = header;
			} else if (-dy > touchSlop && mode != Mode.PULL_FROM_START && !refreshableView.canScrollVertically(1)) {
				pulling = footer;
			}
		}
		// Returning true takes the rest of the gesture from the child, so later events arrive in
		// onTouchEvent.
		return pulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pulling == null) {
			return false;
		}
		// The label height is half the finger travel from the down point; e.g. a 160 px drag gives
		// 80, which at a threshold of 100 still shows the pull label.
		int h = (int) Math.abs(ev.getY() - downY) / 2;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			pulling.show(h, h < threshold ? pulling.pullLabel : pulling.releaseLabel);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release or cancel short of the threshold only collapses the label; otherwise the
			// label stays at exactly the threshold height with its refreshing text.
			if (h < threshold) {
				pulling.show(0, null);
			} else {
				refreshing = true;
				pulling.show(threshold, pulling.refreshingLabel);
				if (onRefreshListener2 != null) {
					if (pulling == header) {
						onRefreshListener2.onPullDownToRefresh(this);
					} else {
						onRefreshListener2.onPullUpToRefresh(this);
					}
				} else if (onRefreshListener != null) {
					onRefreshListener.onRefresh(this);
				}
			}
			// Clearing pulling makes the next gesture go through interception again.
			pulling = null;
			break;
		}
		return true;
	}

	/**
	 * Centred TextView used as header or footer, implementing ILoadingLayout by storing labels or
	 * setting text attributes.
	 */
	private static class LoadingLayout extends TextView implements ILoadingLayout {
		CharSequence pullLabel = "下拉刷新", releaseLabel = "松开刷新", refreshingLabel = "正在刷新...", lastUpdatedLabel;

		LoadingLayout(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
		}

		void show(int height, CharSequence label) {
			// When a last-updated label is set, it goes on a second line under the current label.
			setText(lastUpdatedLabel == null ? label : label + "\n" + lastUpdatedLabel);
			// Needs layout params, so show works only after the view is added to this layout, as
			// the constructor does.
			getLayoutParams().height = height;
			requestLayout();
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdatedLabel = label;
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			this.pullLabel = pullLabel;
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			this.refreshingLabel = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			this.releaseLabel = releaseLabel;
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			setTypeface(tf);
		}
	}
}
