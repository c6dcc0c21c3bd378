/*
 * Collects a refund request for a coupon order. The OrderDetail passed in the intent under "bean"
 * supplies the order id, shop name and unit price. The user picks a quantity and one of seven
 * reasons, and the buy button sends them to NetManager.user_order_refund. Replies come back as
 * messages to the shared handler: 0 hides the loading dialog and shows a network-error toast, and
 * 1 opens OrderRefundDetailActivity with the same bean and closes this screen. The fields num and
 * reason hold the current choices between clicks and the request, and init must run first because
 * every label and listener depends on bean and the bound views.
 */
package com.selneza.diancaiba.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.HotCaiPinBean;
import com.selneza.diancaiba.bean.OrderDetail;
import com.selneza.diancaiba.bean.ShopCoupon;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.bean.ShopInfoPingJiaBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class OrderRefundActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btnBuy;
	private ImageView ivBack;
	private TextView tvCouponName, tvTotalPrice1,tvTotalPrice2;
	private TextView tvAnytimeback, tvFreeorder, tvGuoqiback, tvPhone, tvSinglePrice;
	private Button btnAdd, btnReduce;
	private EditText et;
	private LinkedList<String> mListItems;
	private ShopCoupon result = new ShopCoupon();
	private List<HotCaiPinBean> hotCaiPinList = new ArrayList<HotCaiPinBean>();
	private List<ShopInfoPingJiaBean> commentList = new ArrayList<ShopInfoPingJiaBean>();
	private ShopInfoBean diningInfo = new ShopInfoBean();
	private String couponId = "";
	RelativeLayout rl1, rl2, rl3, rl4, rl5, rl6, rl7;
	ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7;
	/**
	 * Refund count starting at 1; the reduce button never takes it below 1, and typed values under
	 * 1 are ignored when the request is built.
	 */
	int num = 1;
	/**
	 * Cause code sent as refundCause, "1" to "7" for rows rl1 to rl7, defaulting to the first row.
	 */
	String reason = "1";
	/**
	 * Created with the activity, so its messages run on the UI thread and may update views; it is
	 * passed to the NetManager calls so they can report back here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			JSONObject j = new JSONObject();
			switch (msg.what) {
			case 0:
				hideLoadingDialog();
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试！");
				break;
			case 100:
				// Stores a comment list delivered in msg.obj; nothing on this screen reads it
				// afterwards.
				commentList = (List<ShopInfoPingJiaBean>) msg.obj;
				break;
			case 1:
				hideLoadingDialog();
				Intent shopinfoIntent = new Intent(getApplicationContext(),
						OrderRefundDetailActivity.class);
				// The detail screen reads this same OrderDetail and queries the refund by its id.
				shopinfoIntent.putExtra("bean", bean);
				startActivity(shopinfoIntent);
				// Closing this screen means back from the detail screen does not return to the
				// submitted form.
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

				break;
			case 2:
				// Stores the hot-dish list and chains a request for six comments keyed by
				// couponId.
				hotCaiPinList = (List<HotCaiPinBean>) msg.obj;
				j.put("shopId", couponId);
				j.put("pageNo", null);
				j.put("size", 6);
				NetManager.getInstance().getCommentList(j
						.toString(), handler);
				break;
			case 3:
				// Mirrors num into the field and moves the cursor to the end of the new text.
				et.setText(num + "");
				et.setSelection(et.getText().length());
				// Total is unit price times num, concatenated as a double: currPrice "12.5" with
				// num 3 shows "37.5元", and "10" with 2 shows "20.0元".
				tvTotalPrice1.setText(Double.parseDouble(bean.getCurrPrice())
						* num + "元");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	OrderDetail bean;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_refund_page);
		init();
	}

	private void init() {
		// Read before any view setup because the labels below and the refund request both
		// dereference it.
		bean = (OrderDetail) getIntent().getSerializableExtra(
				"bean");

		ivBack = (ImageView) findViewById(R.id.iv_back);
		btnBuy = (Button) findViewById(R.id.btn_buy);
		btnAdd = (Button) findViewById(R.id.btn_add);
		btnReduce = (Button) findViewById(R.id.btn_reduce);
		tvCouponName = (TextView) findViewById(R.id.tv_coupon_name);
		tvTotalPrice1 = (TextView) findViewById(R.id.tv_total_price1);

		et = (EditText) findViewById(R.id.et);

		rl1 = (RelativeLayout) findViewById(R.id.rl_1);
		rl2 = (RelativeLayout) findViewById(R.id.rl_2);
		rl3 = (RelativeLayout) findViewById(R.id.rl_3);
		rl4 = (RelativeLayout) findViewById(R.id.rl_4);
		rl5 = (RelativeLayout) findViewById(R.id.rl_5);
		rl6 = (RelativeLayout) findViewById(R.id.rl_6);
		rl7 = (RelativeLayout) findViewById(R.id.rl_7);

		iv1 = (ImageView) findViewById(R.id.iv_1);
		iv2 = (ImageView) findViewById(R.id.iv_2);
		iv3 = (ImageView) findViewById(R.id.iv_3);
		iv4 = (ImageView) findViewById(R.id.iv_4);
		iv5 = (ImageView) findViewById(R.id.iv_5);
		iv6 = (ImageView) findViewById(R.id.iv_6);
		iv7 = (ImageView) findViewById(R.id.iv_7);
		
		ivBack.setOnClickListener(this);
		btnBuy.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		btnReduce.setOnClickListener(this);

		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		rl3.setOnClickListener(this);
		rl4.setOnClickListener(this);
		rl5.setOnClickListener(this);
		rl6.setOnClickListener(this);
		rl7.setOnClickListener(this);

		tvCouponName.setText(bean.getShopName() + "代金券");
		tvTotalPrice1.setText(bean.getCurrPrice() + "元");
		// Puts the cursor after any preset text in the quantity field.
		et.setSelection(et.getText().length());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			overridePendingTransition(R.anim.push_right_out,
					R.anim.push_right_in);
			break;

		case R.id.rl_1:

			// Radio-style selection: the chosen row's icon gets order_pay_05 and the other six get
			// order_pay_04, and every rl case repeats this with its own index and reason code.
			iv1.setImageResource(R.drawable.order_pay_05);
			iv2.setImageResource(R.drawable.order_pay_04);
			iv3.setImageResource(R.drawable.order_pay_04);
			iv4.setImageResource(R.drawable.order_pay_04);
			iv5.setImageResource(R.drawable.order_pay_04);
			iv6.setImageResource(R.drawable.order_pay_04);
			iv7.setImageResource(R.drawable.order_pay_04);

			reason="1";

			break;

		case R.id.rl_2:

			iv1.setImageResource(R.drawable.order_pay_04);
			iv2.setImageResource(R.drawable.order_pay_05);
			iv3.setImageResource(R.drawable.order_pay_04);
			iv4.setImageResource(R.drawable.order_pay_04);
			iv5.setImageResource(R.drawable.order_pay_04);
			iv6.setImageResource(R.drawable.order_pay_04);
			iv7.setImageResource(R.drawable.order_pay_04);

			reason="2";
			
			break;
		case R.id.btn_buy:
			// Takes a quantity typed into the field, keeping num when the text is not a valid count.
			try {
				// For example, "3" sets num to 3, while "0", "" or "abc" leave num at its last
				// value.
				int typed = Integer.parseInt(et.getText().toString().trim());
				if(typed >= 1){
					num = typed;
				}
			} catch (NumberFormatException e) {
			}
			// The dialog is hidden by handler message 1 once the request succeeds, or 0 when it fails.
			showLoadingDialog();
			JSONObject j = new JSONObject();
			j.put("couponOrderId", bean.getId());
			j.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());
			j.put("refundCount", num);
			// The amount is recomputed from currPrice and the final num so it always matches
			// refundCount: "8" with num 2 sends 16.0.
			j.put("refundAmount", Double.parseDouble(bean.getCurrPrice())*num);
			j.put("refundCause", reason);
			
			NetManager.getInstance().user_order_refund(j
					.toString(), handler);

			break;
		case R.id.btn_reduce:
			// Decrements only above 1; message 3 then redraws the quantity field and the total.
			if (num != 1) {
				num--;
				handler.sendEmptyMessage(3);
			}
			break;
		case R.id.btn_add:
			// No upper limit is applied to the count here.
			num++;
			handler.sendEmptyMessage(3);
			break;

		case R.id.rl_3:

			iv1.setImageResource(R.drawable.order_pay_04);
			iv2.setImageResource(R.drawable.order_pay_04);
			iv3.setImageResource(R.drawable.order_pay_05);
			iv4.setImageResource(R.drawable.order_pay_04);
			iv5.setImageResource(R.drawable.order_pay_04);
			iv6.setImageResource(R.drawable.order_pay_04);
			iv7.setImageResource(R.drawable.order_pay_04);

			reason="3";
			
			break;
		case R.id.rl_4:

			iv1.setImageResource(R.drawable.order_pay_04);
			iv2.setImageResource(R.drawable.order_pay_04);
			iv3.setImageResource(R.drawable.order_pay_04);
			iv4.setImageResource(R.drawable.order_pay_05);
			iv5.setImageResource(R.drawable.order_pay_04);
			iv6.setImageResource(R.drawable.order_pay_04);
			iv7.setImageResource(R.drawable.order_pay_04);

			reason="4";
			
			break;
		case R.id.rl_5:

			iv1.setImageResource(R.drawable.order_pay_04);
			iv2.setImageResource(R.drawable.order_pay_04);
			iv3.setImageResource(R.drawable.order_pay_04);
			iv4.setImageResource(R.drawable.order_pay_04);
			iv5.setImageResource(R.drawable.order_pay_05);
			iv6.setImageResource(R.drawable.order_pay_04);
			iv7.setImageResource(R.drawable.order_pay_04);

			reason="5";
			
			break;
		case R.id.rl_6:

			iv1.setImageResource(R.drawable.order_pay_04);
			iv2.setImageResource(R.drawable.order_pay_04);
			iv3.setImageResource(R.drawable.order_pay_04);
			iv4.setImageResource(R.drawable.order_pay_04);
			iv5.setImageResource(R.drawable.order_pay_04);
			iv6.setImageResource(R.drawable.order_pay_05);
			iv7.setImageResource(R.drawable.order_pay_04);

			reason="6";
			
			break;
		case R.id.rl_7:

			iv1.setImageResource(R.drawable.order_pay_04);
			iv2.setImageResource(R.drawable.order_pay_04);
			iv3.setImageResource(R.drawable.order_pay_04);
			iv4.setImageResource(R.drawable.order_pay_04);
			iv5.setImageResource(R.drawable.order_pay_04);
			iv6.setImageResource(R.drawable.order_pay_04);
			iv7.setImageResource(R.drawable.order_pay_05);

			reason="7";
			
			break;

		}
	}
}
