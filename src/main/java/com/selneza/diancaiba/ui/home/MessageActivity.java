/*
 * Shows the static message page layout; back closes it with the right-push animation pair.
 */
package com.selneza.diancaiba.ui.home;

import android.os.Bundle;
import android.view.View;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.ui.base.BaseActivity;

public class MessageActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_message_page);
	}
	
	@Override
	public void back(View view) {
		finish();
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}
	
}
