/*
 * Shows the progress of a refund for the order passed in under "bean". init shows the loading
 * dialog and sends the order id to NetManager.user_order_refund_detail, and the handler renders
 * the reply. Message 1 carries an OrderRefundDetail whose price, count, codes, time, payment type
 * and state fill the labels and step indicators. Message 0 hides the dialog and shows a
 * network-error toast. Views are bound in init before the request is sent because the handler
 * writes straight into them.
 */
package com.selneza.diancaiba.ui.order;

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
import com.selneza.diancaiba.bean.OrderRefundDetail;
import com.selneza.diancaiba.bean.ShopCoupon;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.bean.ShopInfoPingJiaBean;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class OrderRefundDetailActivity extends BaseActivity implements View.OnClickListener{

	private ImageView ivBack;
	private TextView tvPrice,tvNum,tvCode,tvTime,tv2,tv2Title,tv3;
	private Button btnAdd, btnReduce;
	private Button btnBuy;
	private EditText et;
	private LinkedList<String> mListItems;
	private ShopCoupon result = new ShopCoupon();
	private List<HotCaiPinBean> hotCaiPinList = new ArrayList<HotCaiPinBean>();
	private List<ShopInfoPingJiaBean> commentList = new ArrayList<ShopInfoPingJiaBean>();
	private ShopInfoBean diningInfo = new ShopInfoBean();
	private String couponId = "";
	RelativeLayout rl1,rl2,rl3,rl4,rl5,rl6,rl7;
	ImageView iv1,iv2,iv3;
	int num = 1;
	String reason = "1";
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			JSONObject j = new JSONObject();
			
			switch (msg.what) {
			case 0:
				hideLoadingDialog();
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试！");
				break;
			case 1:
				hideLoadingDialog();
				
				// The reply object replaces nothing shared; it is used only to fill the views
				// below.
				OrderRefundDetail bean = (OrderRefundDetail)msg.obj;
				tvPrice.setText("¥"+bean.getPrice());
				tvNum.setText(bean.getNum());
				String go="";
				// Each code is followed by two spaces, so ["A1","B2"] shows "A1  B2  ".
				for (String s:bean.getListCode()) {
					go=go+s+"  ";
				}
				tvCode.setText(go);
				SimpleDateFormat	sdFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// The null test comes last, but the equals calls are made on literals, so a null
				// time still shows blank. Any other value must be epoch milliseconds as a decimal
				// string: "0" formats as 1970-01-01 00:00 in UTC, shifted by the device time zone.
				if ("".equals(bean.getTime())||"null".equals(bean.getTime())||bean.getTime()==null) {
					tvTime.setText("");
				}else {
					tvTime.setText(sdFormatter.format(new Date(Long.parseLong(bean.getTime()))));
				}
				
				String str2Title="";
				String str2="";
				String str3="";
				
				// Pay type "2" selects the Alipay wording; any other value, null included, gets
				// the WeChat wording.
				if ("2".equals(bean.getPayType())) {
					str2Title="支付宝钱包处理中";
					str2="审核通过后退款申请将提至支付宝钱包，支付宝钱包将在1-3个工作日内完成处理。";
					str3="支付宝处理完成后，"+bean.getPrice()+"元退款将在3-5个工作日内退至您的支付宝钱包。";
				} else {
					str2Title="微信钱包处理中";
					str2="审核通过后退款申请将提至微信钱包，微信钱包将在1-3个工作日内完成处理。";
					str3="微信处理完成后，"+bean.getPrice()+"元退款将在3-5个工作日内退至您的微信钱包。";
				}
				
				tv2Title.setText(str2Title);
				tv2.setText(str2);
				tv3.setText(str3);
				
				// State "0" and states not listed keep the layout's default indicators. "1" and
				// "2" highlight step two and v2, and "6" highlights steps two and three with both
				// v2 and v3.
				if ("0".equals(bean.getState())) {
					
				}else if("1".equals(bean.getState())) {
					iv2.setImageResource(R.drawable.refund_state_2_press);
					v2.setBackgroundColor(getResources().getColor(R.color.theme_bg));
				}else if("2".equals(bean.getState())) {
					iv2.setImageResource(R.drawable.refund_state_2_press);
					v2.setBackgroundColor(getResources().getColor(R.color.theme_bg));
				}else if("6".equals(bean.getState())) {
					iv2.setImageResource(R.drawable.refund_state_2_press);
					iv3.setImageResource(R.drawable.refund_state_3_press);
					v2.setBackgroundColor(getResources().getColor(R.color.theme_bg));
					v3.setBackgroundColor(getResources().getColor(R.color.theme_bg));
				}
				
				break;
			case 2:

				break;
			case 3:


				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	OrderDetail bean;
	/**
	 * v2 is bound to v_1 and v3 to v_2, and each is coloured with theme_bg when its step is
	 * reached.
	 */
	View v2,v3;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_refund_detail_page);
		init();
	}

	private void init() {
		bean = (OrderDetail)getIntent().getSerializableExtra("bean");
		
		ivBack = (ImageView)findViewById(R.id.iv_back);
		tvPrice = (TextView)findViewById(R.id.tv_price);
		tvNum = (TextView)findViewById(R.id.tv_num);
		tvCode = (TextView)findViewById(R.id.tv_code);
		tvTime = (TextView)findViewById(R.id.tv_time);
		tv2Title = (TextView)findViewById(R.id.tv_2_title);
		tv2 = (TextView)findViewById(R.id.tv_2);
		tv3 = (TextView)findViewById(R.id.tv_3);
		
		iv1=(ImageView)findViewById(R.id.iv_1);
		iv2=(ImageView)findViewById(R.id.iv_2);
		iv3=(ImageView)findViewById(R.id.iv_3);
		v2 = findViewById(R.id.v_1);
		v3 = findViewById(R.id.v_2);
		iv3=(ImageView)findViewById(R.id.iv_3);
		
		ivBack.setOnClickListener(this);

		// Hidden again by handler message 0 or 1.
		showLoadingDialog();
		JSONObject j = new JSONObject();
		// Only the order id is sent; the reply supplies every value shown.
		j.put("couponOrderId", bean.getId());
		NetManager.getInstance().user_order_refund_detail(j.toString(), handler);
		
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			break;
		case R.id.btn_reduce:
			if (num!=1) {
				num--;
				handler.sendEmptyMessage(3);
			}
			break;
		case R.id.btn_add:
		    num++;
		    handler.sendEmptyMessage(3);
			break;
		}
	}
}
