/*
 * Lets a user pay a shop bill with the shop's discount. The user enters the total and the part not
 * eligible for the discount, and the amount to pay is recomputed on every edit. pay stores the
 * amounts and the shop in UserPreference, then opens WeChat. A success flag is cleared in onCreate
 * and checked in onResume, so the screen closes once payment has succeeded.
 */
package com.selneza.diancaiba.ui.order;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 优惠买单
 */
public class CouponPayActivity extends BaseActivity implements TextWatcher {

	private ShopInfoBean diningInfo;
	private EditText etTotal, etNoCoupon;
	private TextView tvPay;
	/**
	 * The last computed amount, with two decimals. pay stores it as it is, so it always reflects
	 * the latest edit.
	 */
	private String payPrice = "0.00";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_coupon_pay_page);
		diningInfo = (ShopInfoBean) getIntent().getSerializableExtra("bean");
		((TextView) findViewById(R.id.tv_shop_name)).setText(diningInfo.getShop_name());
		((TextView) findViewById(R.id.tv_desc)).setText(diningInfo.getCouponPayDesc());
		etTotal = (EditText) findViewById(R.id.et_total);
		etNoCoupon = (EditText) findViewById(R.id.et_nocoupon);
		tvPay = (TextView) findViewById(R.id.tv_pay);
		etTotal.addTextChangedListener(this);
		etNoCoupon.addTextChangedListener(this);
		// Cleared so that a success left over from an earlier payment does not close this screen
		// on its first resume.
		UserPreference.getInstance(getApplicationContext()).setPayIsWxSuccess(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// set by WXPayEntryActivity once the bill is paid
		if (UserPreference.getInstance(getApplicationContext()).isPayIsWxSuccess()) {
			finish();
		}
	}

	private static double value(EditText et) {
		String s = et.getText().toString();
		// An empty field or a lone dot counts as 0, so partial typing does not throw; "12." parses
		// as 12.
		return s.isEmpty() || ".".equals(s) ? 0 : Double.parseDouble(s);
	}

	/** The shop's offer reads "满100减10" (once) or "每满200减20" (for every 200). */
	private double discount(double amount) {
		// Group 1 is "每" or empty, group 2 is the threshold and group 3 the amount taken off.
		// Appending "" turns a null description into "null", which does not match, so the discount
		// is 0.
		Matcher m = Pattern.compile("(每?)满(\\d+\\.?\\d*)减(\\d+\\.?\\d*)").matcher(diningInfo.getCouponPayDesc() + "");
		if (!m.find() || amount < Double.parseDouble(m.group(2))) {
			return 0;
		}
		// With "每满200减20" and 450 eligible: floor(450/200) = 2, so 40 is taken off. With "满100减10"
		// and 450: 10 is taken off.
		return ("".equals(m.group(1)) ? 1 : Math.floor(amount / Double.parseDouble(m.group(2)))) * Double.parseDouble(m.group(3));
	}

	@Override
	public void afterTextChanged(Editable s) {
		double total = value(etTotal);
		// The discount is based on the total minus the non-eligible part. Example: total 500,
		// non-eligible 50, offer 每满200减20 gives 450, floor 2, 40 off, so "460.00".
		payPrice = AppTools.doubleFormat(total - discount(total - value(etNoCoupon)) + "", 2);
		tvPay.setText(payPrice + "元");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void pay(View v) {
		if (value(etTotal) == 0) {
			ToastUtils.showToast(getApplicationContext(), "请输入消费总额!");
			return;
		}
		if (value(etNoCoupon) > value(etTotal)) {
			ToastUtils.showToast(getApplicationContext(), "不参与优惠金额不能大于消费总额!");
			return;
		}
		UserPreference up = UserPreference.getInstance(getApplicationContext());
		// "1" marks a bill payment, while OrderPayActivity uses "0" for coupon orders.
		up.setWxPayType("1");
		up.setTotalPrice(AppTools.doubleFormat(value(etTotal) + "", 2));
		up.setPayPrice(payPrice);
		up.setNoCouponPrice(AppTools.doubleFormat(value(etNoCoupon) + "", 2));
		up.setPayShopId(diningInfo.getShop_id());
		OrderPayActivity.openWallet(this, "com.tencent.mm", "您未安装微信客户端，请下载！");
	}
}
