/*
 * Shows the result of an integral-mall exchange: the item name, the code and the time. All three
 * are read from the IntegralMall bean passed in the "bean" extra. Both buttons close the screen
 * with the same slide animation. The handler turns result codes into toast messages.
 */
package com.selneza.diancaiba.ui.find;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.IntegralMall;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.ToastUtils;

public class ExchangeSuccessActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvName, tvCode, tvTime;
	private Button btn1, btn2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_integral_exchange_succ_page);
		init();
	}

	private void init() {
		// getSerializableExtra returns null when the extra is absent, so the setText calls below
		// would throw. Callers must always pass "bean".
		IntegralMall bean = (IntegralMall) getIntent().getSerializableExtra("bean");
		tvName = (TextView) findViewById(R.id.tv_name);
		tvCode = (TextView) findViewById(R.id.tv_code);
		tvTime = (TextView) findViewById(R.id.tv_time);
		btn1 = (Button) findViewById(R.id.btn_1);
		btn2 = (Button) findViewById(R.id.btn_2);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		tvName.setText("商品名称：" + bean.getCouponName());
		tvCode.setText("券码：" + bean.getCheckCode());
		// The exchange time is formatted through AppTools.getTimeToString1 before it is prefixed.
		tvTime.setText("兑换时间：" + AppTools.getTimeToString1(bean.getExchangeTime()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The two buttons behave the same: overridePendingTransition after finish applies the
		// right-slide exit animation.
		case R.id.btn_1:
			finish();
			overridePendingTransition(R.anim.push_right_out,
					R.anim.push_right_in);
			break;
		case R.id.btn_2:
			finish();
			overridePendingTransition(R.anim.push_right_out,
					R.anim.push_right_in);
			break;
		default:
			break;
		}
	}

	/**
	 * Codes 0, 2, 300 and 999 show fixed messages. Code 800 shows the server's text, so msg.obj
	 * must be a String.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils
						.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
				break;
			case 2:
				ToastUtils
						.showToast(getApplicationContext(), "提交失败!");
				break;
			case 300:// 服务器问题请重试
				ToastUtils.showToast(getApplicationContext(), "请求服务器失败,请重试!");
				break;
			case 999:
				ToastUtils.showToast(getApplicationContext(), "服务器异常,请稍后重试!");
				break;
			case 800:
				ToastUtils.showToast(getApplicationContext(), (String) msg.obj);
				break;
			}
			super.handleMessage(msg);
		}
	};

}
