/*
 * Coupon-exchange screen with a scan image that opens the barcode CaptureActivity through
 * Tool.performStartActivity. Its title is a string resource and its layout is activity_exchange.
 */
package com.selneza.diancaiba.ui.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.ui.base.TitledBaseActivity;
import com.selneza.diancaiba.utils.Tool;
import com.zbar.lib.CaptureActivity;

public class ExchangeActivity extends TitledBaseActivity implements
		View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initListener();
	}

	private void initListener() {
		findViewById(R.id.image_scan).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Stays null for any view other than the scan image, so no screen is started.
		Class<? extends Activity> cls = null;
		switch (v.getId()) {
		case R.id.image_scan:
			cls = CaptureActivity.class;
			break;
		}
		if (cls != null) {
			Tool.performStartActivity(this, cls);
		}
	}

	@Override
	protected String getTitleText() {
		return getResources().getString(R.string.exchange_discount);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_exchange;
	}

}
