/*
 * Process-wide singleton that shows a popup menu with a message entry and a scan entry at given
 * window coordinates and opens the matching activity on a tap. Each showPopupWindow call inflates
 * a fresh layout and PopupWindow and stores the calling activity. The dismiss listener clears
 * those references only if the dismissed window is still the current one.
 */
package com.selneza.diancaiba.view.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.ui.me.MessageActivity;
import com.zbar.lib.CaptureActivity;

/**
 * 实现popwindow
 */
public class PopView implements View.OnClickListener {
	/**
	 * Created lazily by getInstance and kept for the life of the process, so its fields hold the
	 * last popup's activity until that popup is dismissed.
	 */
	private static PopView uniqueInstance = null;
	private LinearLayout layout;
	private ListView listView;
	private LinearLayout lyMessage, lyScan;
	private TextView tvCount;

	private PopView() {
	}

	public static PopView getInstance() {
		if (uniqueInstance == null)
			uniqueInstance = new PopView();
		return uniqueInstance;
	}

	private Activity context;
	private PopupWindow popupWindow;

	public void showPopupWindow(Activity context, int x, int y, int count) {
		this.context = context;
		layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.chat_pop, null);
		tvCount = (TextView) layout.findViewById(R.id.tv_msg_count);
		// A count of 0 hides the badge. Any other value, negative included, is shown as text.
		if (count == 0)
			tvCount.setVisibility(View.GONE);
		else {
			tvCount.setVisibility(View.VISIBLE);
			tvCount.setText("" + count);
		}
		lyMessage = (LinearLayout) layout.findViewById(R.id.ly_message);
		lyScan = (LinearLayout) layout.findViewById(R.id.ly_scan);
		lyMessage.setOnClickListener(this);
		lyScan.setOnClickListener(this);
		popupWindow = new PopupWindow(context);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// One third of the display width, for example 360 pixels on a display 1080 pixels wide.
		popupWindow.setWidth(context.getWindowManager().getDefaultDisplay().getWidth() *1/3);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		final PopupWindow shown = popupWindow;
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// A later showPopupWindow replaces these fields, so dismissing an older window
				// must not clear the newer popup's state.
				if (popupWindow != shown)
					return;
				PopView.this.context = null;
				layout = null;
				tvCount = null;
				lyMessage = null;
				lyScan = null;
				popupWindow = null;
			}
		});
		popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, x, y);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_message:
			context.startActivity(new Intent(context, MessageActivity.class));
			// The activity passed to showPopupWindow must have a parent activity, because the
			// transition is set on getParent().
			context.getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			// The activity is started before dismissing, because the dismiss listener clears
			// context.
			popupWindow.dismiss();
			popupWindow=null;
			break;
		case R.id.ly_scan:
			context.startActivity(new Intent(context, CaptureActivity.class));
			context.getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			popupWindow.dismiss();
			popupWindow=null;
			break;

		default:
			break;
		}
	}

}
