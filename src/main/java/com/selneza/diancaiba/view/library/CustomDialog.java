/*
 * Builds a title-less dialog window from a layout that has its own title, message and two buttons,
 * and passes button taps to one OnOperationListener. Every setter writes to views looked up in the
 * constructor, and the title view is shown or hidden once there. Clicks on both buttons go through
 * onClick.
 */
package com.selneza.diancaiba.view.library;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selneza.diancaiba.R;

/**
 * Message dialog with an optional title and two buttons. The buttons only report to the listener;
 * the listener dismisses the dialog.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

	public interface OnOperationListener {
		void onLeftClick();

		void onRightClick();
	}

	private TextView tvTitle, tvMessage;
	private Button btnLeft, btnRight;
	private OnOperationListener operationListener;

	public CustomDialog(Context context, boolean showTitle) {
		super(context);
		// Must come before setContentView, since the platform throws when a window feature is
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_custom_dialog);
		tvTitle = (TextView) findViewById(R.id.custom_dialog_title);
		tvMessage = (TextView) findViewById(R.id.custom_dialog_message);
		btnLeft = (Button) findViewById(R.id.custom_dialog_left);
		btnRight = (Button) findViewById(R.id.custom_dialog_right);
		tvTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		tvTitle.setText(title);
	}

	public void setMessage(String message) {
		tvMessage.setText(message);
	}

	public void setButtonsText(String left, String right) {
		btnLeft.setText(left);
		btnRight.setText(right);
	}

	public void setLeftBtnGone() {
		btnLeft.setVisibility(View.GONE);
	}

	public void setOperationListener(OnOperationListener operationListener) {
		this.operationListener = operationListener;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps do nothing and the dialog stays open.
		if (operationListener == null) {
			return;
		}
		// Any view other than the left button counts as the right one; only these two buttons are
		// registered with this listener.
		if (v == btnLeft) {
			operationListener.onLeftClick();
		} else {
			operationListener.onRightClick();
		}
	}
}
