/*
 * Shows the user agreement by setting one fixed layout as the screen's content; nothing else is
 * added.
 */
package com.selneza.diancaiba.ui.me;

import android.os.Bundle;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.ui.base.BaseActivity;

/**
 * 用户协议
 */
public class UserAgreementActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_user_agreement);
	}
}
