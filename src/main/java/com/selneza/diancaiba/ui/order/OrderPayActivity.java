/*
 * Shows a coupon order ready for payment: a name, the coupon count and a total. These come either
 * from a new coupon purchase or from an existing order. The WeChat button stores the pay type,
 * shop and order id in UserPreference before opening WeChat, while the other button opens Alipay
 * and stores nothing. The same success flag that CouponPayActivity uses closes this screen on
 * resume.
 */
package com.selneza.diancaiba.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.MyOrder;
import com.selneza.diancaiba.bean.ShopCoupon;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.ToastUtils;

/**
 * 优惠券订单支付
 */
public class OrderPayActivity extends BaseActivity {

	private String shopId, orderId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_pay_page);
		Intent in = getIntent();
		// The count defaults to 1 when the extra is absent.
		int num = in.getIntExtra("num", 1);
		orderId = in.getStringExtra("orderId");
		String name;
		double total;
		// type "0": a new order of coupon "result" at shop "bean"; otherwise "bean" is the MyOrder being changed
		if ("0".equals(in.getStringExtra("type"))) {
			ShopCoupon coupon = (ShopCoupon) in.getSerializableExtra("result");
			ShopInfoBean shop = (ShopInfoBean) in.getSerializableExtra("bean");
			shopId = shop.getShop_id();
			name = shop.getShop_name() + coupon.getName();
			// Example: sale price "25" with num 3 gives a total of 75.
			total = Double.parseDouble(coupon.getSalePrice()) * num;
		} else {
			MyOrder order = (MyOrder) in.getSerializableExtra("bean");
			shopId = order.getShopId();
			name = order.getShopName();
			// The order total is divided by the order's coupon count to get a unit price, then
			// multiplied by num. Example: total "90", count "3", num 2 gives 60.
			total = num * Double.parseDouble(order.getTotalPrice()) / Double.parseDouble(order.getCouponNum());
		}
		((TextView) findViewById(R.id.tv_name)).setText(name);
		((TextView) findViewById(R.id.tv_num)).setText(num + "张");
		((TextView) findViewById(R.id.tv_total)).setText(AppTools.doubleFormat(total + "", 2) + "元");
		// Cleared so that a success left over from an earlier payment does not close this screen
		// on resume.
		UserPreference.getInstance(getApplicationContext()).setPayIsWxSuccess(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// set by WXPayEntryActivity once the order is paid
		if (UserPreference.getInstance(getApplicationContext()).isPayIsWxSuccess()) {
			finish();
		}
	}

	public void pay(View v) {
		if (v.getId() == R.id.btn_wxpay) {
			UserPreference up = UserPreference.getInstance(getApplicationContext());
			up.setWxPayType("0");
			up.setPayShopId(shopId);
			up.setPayCouponOrderId(orderId);
			openWallet(this, "com.tencent.mm", "您未安装微信客户端，请下载！");
		} else {
			openWallet(this, "com.eg.android.AlipayGphone", "您未安装支付宝客户端，请下载！");
		}
	}

	/** Opens the wallet app, as OrderAdapter's pay does. */
	static void openWallet(Activity a, String pkg, String notInstalled) {
		// This is null when the package has no launchable activity, and the notInstalled text is
		// then shown instead.
		Intent in = a.getPackageManager().getLaunchIntentForPackage(pkg);
		if (in != null) {
			a.startActivity(in);
		} else {
			ToastUtils.showToast(a, notInstalled);
		}
	}
}
