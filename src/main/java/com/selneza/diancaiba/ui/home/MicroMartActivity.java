/*
 * Shows the shared micro page layout titled 微商城; MicroCommunityActivity uses the same layout and
 * differs only in its title.
 */
package com.selneza.diancaiba.ui.home;

import android.os.Bundle;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.ui.base.BaseActivity;

/**
 * 微商城
 */
public class MicroMartActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_micro_page);
		((TextView) findViewById(R.id.tv_title)).setText("微商城");
	}
}
