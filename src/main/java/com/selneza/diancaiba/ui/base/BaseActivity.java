/*
 * Tracks each live screen in AppApplication.aliveActivitys from onCreate to onDestroy. It also
 * gives subclasses a lazily built loading dialog, keyboard hiding, a back handler with a slide
 * transition, and screen metrics.
 */
package com.selneza.diancaiba.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.app.AppApplication;
import com.selneza.diancaiba.view.library.CustomDialogProgressBar;

/**
 * Base of the app's screens. Sets no content view: BaseFilingActivity builds its container after
 * super.onCreate.
 */
public class BaseActivity extends Activity {

	private CustomDialogProgressBar loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppApplication.aliveActivitys.add(this);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity goes, so it is not left attached to a
		// finished window.
		hideLoadingDialog();
		AppApplication.aliveActivitys.remove(this);
		super.onDestroy();
	}

	/**
	 * The dialog is built once on first use and reused, so repeated calls just show it again.
	 */
	public void showLoadingDialog() {
		if (loadingDialog == null) {
			// a tab's screen has no window of its own to show a dialog on
			loadingDialog = new CustomDialogProgressBar(getParent() != null ? getParent() : this);
		}
		loadingDialog.show();
	}

	public void hideLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void closeInput() {
		// When no view has focus, the decor view's token still lets the keyboard be closed.
		View view = getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView();
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Takes a View argument so a layout can bind it directly as a click handler.
	 */
	public void back(View view) {
		finish();
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	public float getScreenDensity() {
		return getResources().getDisplayMetrics().density;
	}

	public int getScreenWith() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}
}
