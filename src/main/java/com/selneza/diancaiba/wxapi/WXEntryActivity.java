/*
 * Receives the WeChat SDK's sign-in callbacks. onCreate and onNewIntent pass each intent to the
 * SDK, which calls onResp. On the first successful authorization (stored wxType 0), it switches
 * wxType to 1, takes the auth code from the response, packs it with app id and secret into a
 * WxBean and hands it to LoginActivity. Other outcomes show a toast and close the screen. The
 * handler reacts to NetManager results, and UserPreference is the state shared with the rest of
 * the login flow.
 */
package com.selneza.diancaiba.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.User;
import com.selneza.diancaiba.bean.WxBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.TabBarActivity;
import com.selneza.diancaiba.ui.me.LoginActivity;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.view.library.CustomDialogProgressBar;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private Button gotoBtn, regBtn, launchBtn, checkBtn;
    private IWXAPI api;
    
    private CustomDialogProgressBar customDialog;
    /**
     * Message codes from NetManager: 0 is a network failure, 5 carries a WxBean and chains into
     * the user-info request, and 7 carries the logged-in User.
     */
    private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if(customDialog != null){
					customDialog.dismiss();
				}
				ToastUtils.showToast(getApplicationContext(), "网络异常!");
				break;
			case 5:
				NetManager.getInstance().wxLoginGetUserInfo((WxBean)msg.obj, handler);
				break;
			case 7:
				
				if(customDialog != null){
					customDialog.dismiss();
				}
				ToastUtils.showToast(getApplicationContext(), "登录成功!");
				User u = (User) msg.obj;
				
				UserPreference.getInstance(getApplicationContext()).setLogin(true);
				UserPreference.getInstance(getApplicationContext()).setUserId(u.getUid());
				UserPreference.getInstance(getApplicationContext()).setNickName(u.getUserName());
				// A mobile number is stored only when present, so an empty value or the literal
				// text "null" never overwrites a saved number.
				if(u.getMobile() != null && !"".equals(u.getMobile()) && !"null".equals(u.getMobile())){
					UserPreference.getInstance(getApplicationContext()).setPhoneNumber(u.getMobile());
				}
				// The activity finishes before TabBarActivity starts, so pressing back does not
				// return to this callback screen.
				finish();
				startActivity(new Intent(getApplicationContext(), TabBarActivity.class));
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
				break;

			}
			super.handleMessage(msg);
		}
	};
    
	private void t() {
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The callback-finished flag is cleared on every creation, so each WeChat callback starts
		// with it false.
		UserPreference.getInstance(getApplicationContext()).setWxCallBackFinish(false);
		
		// finish() only schedules the close, so the intent below is still handed to the SDK when
		// wxType is already 1.
		if(UserPreference.getInstance(getApplicationContext()).getWxType() == 1){
			finish();
		}
		
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		// The SDK parses the intent and calls onReq or onResp on this activity.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes later getIntent calls return the newest callback rather than the one
		// that created the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	
	public void login(View view) {
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
	}
	/**
	 * 接收微信发送的请求
	 */
	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
	}

	

	@Override
	public void onResp(BaseResp resp) {
		String result;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// wxType acts as a one-shot guard: setting it to 1 here makes a repeated ERR_OK
			// callback fall through to the plain toast instead of starting LoginActivity again.
			if(UserPreference.getInstance(getApplicationContext()).getWxType() == 0){
				//登录成功授权成功进入登录界面
				UserPreference.getInstance(getApplicationContext()).setWxType(1);
				
				Bundle bundle = new Bundle();
				// The generic response is copied into a Bundle and rebuilt as SendAuth.Resp,
				// because only that type exposes the auth code.
				resp.toBundle(bundle);
				
				SendAuth.Resp sp = new SendAuth.Resp(bundle);
				 
				String code = sp.code;
				
				WxBean bean = new WxBean();
				bean.setAppId("YOUR_WX_APP_ID");
				bean.setSecret("YOUR_WX_APP_SECRET");
				bean.setCode(code);
				
				Intent i = new Intent(getApplicationContext(), LoginActivity.class);
				// NEW_TASK is added because the intent is started with the application context.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("wxbean", bean);
				startActivity(i);
				finish();
				// Returning here skips the toast at the end, since LoginActivity takes over.
				return;
			}
			result = "授权成功!";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "取消授权!";
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "授权失败!";
			finish();
			break;
		default:
			result = "未知错误!";
			finish();
			break;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}




}
