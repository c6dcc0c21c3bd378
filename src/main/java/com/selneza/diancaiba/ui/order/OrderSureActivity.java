/*
 * Confirms a coupon order in one of two modes picked by the "type" extra: "0" starts a new order
 * from a ShopCoupon and ShopInfoBean, and any other value edits the quantity of an existing
 * MyOrder. The add and reduce buttons change num and post message 3, and the handler then rewrites
 * the quantity field and both totals. Buy reads the typed quantity, shows a loading dialog and
 * sends JSON to NetManager.orderCommit or orderModify, which reply to the same handler. Message 1
 * or 11 opens OrderPayActivity and finishes this screen, and message 0 shows an error toast. The
 * fields type, num, result, diningInfo and beanOrder are shared by all of these steps.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.HotCaiPinBean;
import com.selneza.diancaiba.bean.MyOrder;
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

/**
 * 优惠券确认订单页面
 */
public class OrderSureActivity extends BaseActivity implements View.OnClickListener{

	private ImageView ivBack;
	private Button btnBuy,btnAdd,btnReduce;
	private TextView tvCouponName,tvSinglePrice,tvTotalPrice1,tvTotalPrice2,tvPhone;
	private TextView tvAnytimeback,tvFreeorder,tvGuoqiback;
	private LinkedList<String> mListItems;
	private EditText et;
	private ShopCoupon result = new ShopCoupon();
	MyOrder beanOrder;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_sure_page);
		init();
	}
	
	/**
	 * type is read first because the extras read here, the labels filled below, the request built
	 * by Buy and the totals refreshed by message 3 all branch on it.
	 */
	private void init(){
		type=getIntent().getStringExtra("type");
		if("0".equals(type)){
			result=(ShopCoupon) getIntent().getSerializableExtra("result");
			diningInfo=(ShopInfoBean) getIntent().getSerializableExtra("bean");
		}
		else{
			beanOrder=(MyOrder) getIntent().getSerializableExtra("bean");
			// In edit mode the counter starts at the order's existing coupon count. A count that
			// is not an integer makes parseInt throw here.
			num= Integer.parseInt(beanOrder.getCouponNum());
		}
			ivBack=(ImageView) findViewById(R.id.iv_back);
			btnBuy=(Button) findViewById(R.id.btn_buy);
			btnAdd=(Button) findViewById(R.id.btn_add);
			btnReduce=(Button) findViewById(R.id.btn_reduce);
			tvCouponName=(TextView) findViewById(R.id.tv_coupon_name);
			tvSinglePrice=(TextView) findViewById(R.id.tv_single_price);
			tvTotalPrice1=(TextView) findViewById(R.id.tv_total_price1);
			tvTotalPrice2=(TextView) findViewById(R.id.tv_total_price2);
			tvPhone=(TextView) findViewById(R.id.tv_phone);
			et=(EditText) findViewById(R.id.et);
			
			ivBack.setOnClickListener(this);
			btnBuy.setOnClickListener(this);
			btnAdd.setOnClickListener(this);
			btnReduce.setOnClickListener(this);
			
			
			if("0".equals(type)){
				tvCouponName.setText(diningInfo.getShop_name()+result.getName());
				tvSinglePrice.setText(result.getSalePrice()+"元");
				tvTotalPrice1.setText(result.getSalePrice()+"元");
				tvTotalPrice2.setText(result.getSalePrice()+"元");
				tvPhone.setText(UserPreference.getInstance(getApplicationContext()).getPhoneNumber());
			}
			else{
				tvCouponName.setText(beanOrder.getShopName());
				// The unit price is the order total divided by its coupon count, so a total of
				// "30" for "3" coupons shows "10.0元".
				tvSinglePrice.setText(Double.parseDouble(beanOrder.getTotalPrice())/Double.parseDouble(beanOrder.getCouponNum())+"元");
				tvTotalPrice1.setText(beanOrder.getTotalPrice()+"元");
				tvTotalPrice2.setText(beanOrder.getTotalPrice()+"元");
				et.setText(beanOrder.getCouponNum());
			}
			// This places the cursor after the quantity text.
			et.setSelection(et.getText().length());
		
	}
	String type="";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			break;
		case R.id.btn_buy:
			// Takes a quantity typed into the field, keeping num when the text is not a valid count.
			try {
				int typed = Integer.parseInt(et.getText().toString().trim());
				if(typed >= 1){
					num = typed;
				}
			} catch (NumberFormatException e) {
			}
			// The success messages 1 and 11 and the failure message 0 hide this dialog.
			showLoadingDialog();
			if("0".equals(type)){
				JSONObject j=new JSONObject();
				j.put("memberId", UserPreference.getInstance(getApplicationContext()).getUserId());
				j.put("shopId", diningInfo.getShop_id());
				j.put("shopName", diningInfo.getShop_name());
				// The total is the sale price times num, so 12.5 for 3 coupons sends 37.5. The
				// coupons value is the coupon id and the count joined by a comma.
				j.put("totalPrice", Double.parseDouble(result.getSalePrice())*num);
				j.put("coupons", result.getId()+","+num);
				NetManager.getInstance().orderCommit(j.toString(), handler);
			}
			else{
				JSONObject j=new JSONObject();
				j.put("couponOrderId", beanOrder.getId());
				j.put("couponCount", num);
				// The new total is the old unit price times the new count, so an order of 3
				// coupons for 30 changed to 5 sends 5*30/3 = 50.0.
				j.put("totalPrice", num*Double.parseDouble(beanOrder.getTotalPrice())/Double.parseDouble(beanOrder.getCouponNum()));
				NetManager.getInstance().orderModify(j.toString(), handler);
			}
			break;
		case R.id.btn_reduce:
			// Reduce stops at 1, so the buttons never take the count below one. Add below has no
			// upper limit.
			if(1!=num){
				num--;
				// The display is redrawn through the handler's message 3 rather than directly.
				handler.sendEmptyMessage(3);
			}
			break;
		case R.id.btn_add:
			num++;
			handler.sendEmptyMessage(3);
			break;
		}
	}
	
	
	private List<HotCaiPinBean> hotCaiPinList = new ArrayList<HotCaiPinBean>();
	private List<ShopInfoPingJiaBean> commentList = new ArrayList<ShopInfoPingJiaBean>();
	private ShopInfoBean diningInfo = new ShopInfoBean();
	
	/**
	 * Case 2 of the handler sends this as the shopId of its comment request.
	 */
	private String couponId = "";
	
	/**
	 * num is the coupon quantity. It starts at 1 for a new order and is read by the buttons, the
	 * request JSON and the extras passed to the payment screen.
	 */
	int num=1;
	
	/**
	 * A Handler made with no Looper argument uses the Looper of the thread that creates it, here
	 * the activity's main thread, so view updates in these cases run on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject j = null;
			switch (msg.what) {
			case 0:
				hideLoadingDialog();
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试！");
				break;
			// This is the reply to orderModify. The edited order keeps its own id, so
			// beanOrder.getId() becomes the orderId for the payment screen.
			case 11:
				hideLoadingDialog();
				Intent iddd = new Intent(getApplicationContext(),OrderPayActivity.class);
				iddd.putExtra("type", "1");
				iddd.putExtra("bean", beanOrder);
				iddd.putExtra("num",  num);
				iddd.putExtra("orderId",  beanOrder.getId());
				startActivity(iddd);
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
				break;
			// This is the reply to orderCommit, and msg.obj's text is passed on as the new order's
			// id.
			case 1:
				hideLoadingDialog();
				Intent shopinfoIntent = new Intent(getApplicationContext(),OrderPayActivity.class);
				shopinfoIntent.putExtra("type", "0");
				shopinfoIntent.putExtra("result", result);
				shopinfoIntent.putExtra("bean", diningInfo);
				shopinfoIntent.putExtra("num", num);
				shopinfoIntent.putExtra("orderId",  msg.obj.toString());
				startActivity(shopinfoIntent);
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
				break;
			case 2:
				// The dish list is stored, and a comment request for couponId with a page size of
				// 6 is then sent back to this handler. Its reply, message 100, stores commentList.
				hotCaiPinList = (List<HotCaiPinBean>) msg.obj;

				j = new JSONObject();
				j.put("shopId", couponId);
				j.put("pageNo", null);
				j.put("size", 6);
				NetManager.getInstance().getCommentList(j.toString(), handler);
				break;
			// The quantity field and both total labels are rebuilt from num by the same formulas
			// as the Buy request, so what is shown matches what is sent.
			case 3:
				et.setText(num+"");
				et.setSelection(et.getText().length());
				if("0".equals(type)){
					tvTotalPrice1.setText(Double.parseDouble(result.getSalePrice())*num+"元");
					tvTotalPrice2.setText(Double.parseDouble(result.getSalePrice())*num+"元");
				}
				else{
					tvTotalPrice1.setText(num*Double.parseDouble(beanOrder.getTotalPrice())/Double.parseDouble(beanOrder.getCouponNum())+"元");
					tvTotalPrice2.setText(num*Double.parseDouble(beanOrder.getTotalPrice())/Double.parseDouble(beanOrder.getCouponNum())+"元");
				}
				
				break;
			case 100:
				commentList = (List<ShopInfoPingJiaBean>) msg.obj;

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
}
