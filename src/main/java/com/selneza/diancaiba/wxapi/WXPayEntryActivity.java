/*
 * Receives the WeChat SDK's payment result and reports it to the server. onCreate and onNewIntent
 * pass the intent to the SDK, which calls onResp, and only responses of type 5 are acted on. On
 * success it shows a loading dialog and builds a JSON body from values saved earlier in
 * UserPreference. The body's shape depends on the stored pay type, "0" or otherwise, and it is
 * posted through NetManager with the handler. The handler hides the dialog and closes the activity
 * on both of its outcomes.
 */
package com.selneza.diancaiba.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.me.MyBuyOrderDetaiActivity;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
  
	private IWXAPI api;
	
	/**
	 * Code 0 is a network failure and code 1 a confirmed payment. Other codes fall through without
	 * hiding the dialog or finishing.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				hideLoadingDialog();
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试！");
				finish();
				break;
			case 1:
				hideLoadingDialog();
				
				// The success flag is stored so screens reading UserPreference after this activity
				// closes can see that the WeChat payment went through.
				UserPreference.getInstance(getApplicationContext()).setPayIsWxSuccess(true);
				
				if("0".equals(UserPreference.getInstance(getApplicationContext()).getWxPayType())){//商家支付
					ToastUtils.showToast(getApplicationContext(), "下单成功!");
				}else{//优惠券支付
					Intent i = new Intent(getApplicationContext(), MyBuyOrderDetaiActivity.class);
					// For this branch the server result in msg.obj is used as the order id passed
					// to the detail screen.
					i.putExtra("id", msg.obj.toString());
					startActivity(i);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				finish();
				break;
			}
			super.handleMessage(msg);
		};
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 5: 微信支付回调
		if (resp.getType() == 5) {
			// errCode 0 alone does not finish the activity; the screen stays open behind the
			// loading dialog until the handler gets the server reply.
			if(resp.errCode == 0){
				showLoadingDialog();
				
				if("0".equals(UserPreference.getInstance(getApplicationContext()).getWxPayType())){//商家支付
					JSONObject j = new JSONObject();
					j.put("shopId", UserPreference.getInstance(getApplicationContext()).getPayShopId());
					j.put("couponOrderId", UserPreference.getInstance(getApplicationContext()).getPayCouponOrderId());
					j.put("payType", "1");//1: 微信支付
					NetManager.getInstance().orderPayOkCommit(j.toString(), handler);
				}else{//优惠券支付
					// The coupon body sends both the original total (payPrice) and the amount
					// actually paid, plus the part not covered by coupons, all read from values
					// stored before payment started.
					JSONObject j = new JSONObject();
					j.put("payPrice", UserPreference.getInstance(getApplicationContext()).getTotalPrice());//订单支付原价
					j.put("amountPaid", UserPreference.getInstance(getApplicationContext()).getPayPrice());//订单支付现价
					j.put("memberId", UserPreference.getInstance(getApplicationContext()).getUserId());
					j.put("shopId", UserPreference.getInstance(getApplicationContext()).getPayShopId());
					j.put("dropOutAmount", UserPreference.getInstance(getApplicationContext()).getNoCouponPrice());
					j.put("payType", "1");//1: 微信支付
					j.put("couponOrderSingleId", UserPreference.getInstance(getApplicationContext()).getWxPayCouponId());
					NetManager.getInstance().orderCouponPay(j.toString(), handler);
				}
				
			}else if(resp.errCode == -2){//用户取消
				Toast.makeText(getApplicationContext(), "您取消了支付!", 2000).show();
				finish();//取消支付，关闭界面
			}else{//支付失败
				ToastUtils.showToast(getApplicationContext(), "支付失败!");
				finish();
			}
		}
	}
}
