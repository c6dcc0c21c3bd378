/*
 * Signs a user in with a name or phone number plus password, or through WeChat authorization, then
 * stores the account in UserPreference and leaves for the next screen. onClick either validates
 * the input and hands a JSON body to NetManager, or sends a WeChat SendAuth request. Every
 * NetManager call gets the same handler, and its message codes drive the rest: case 7 asks for
 * WeChat user info and case 8 sends it to loginWeiXin. Cases 3, 9 and 6 store the User they
 * receive and route to DiningSureActivity when type is caipin; otherwise they close this screen or
 * open TabBarActivity.
 */
package com.selneza.diancaiba.ui.me;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.app.AppApplication;
import com.selneza.diancaiba.bean.CaiDanBean;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.bean.User;
import com.selneza.diancaiba.bean.WxBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.base.TabBarActivity;
import com.selneza.diancaiba.ui.dining.DiningSureActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.view.library.ClearEditText;
import com.selneza.diancaiba.view.library.CustomDialogProgressBar;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private ClearEditText editUserName;
	private ClearEditText editPassword;
	private ImageView ivShowPwd;
	private Button btnLogin;
	private CustomDialogProgressBar customDialog;
	private TextView tvRegister;
	private TextView tvForgertPwd;
  

	/**
	 * Handler code for showing the String carried in msg.obj as a toast.
	 */
	private static final int MSG_SHOW_MESSAGE = 2;
	/**
	 * Both are read from the launching intent in init and passed on to DiningSureActivity when a
	 * login finishes with type caipin.
	 */
	private CaiDanBean caiDanBean;
	private ShopInfoBean shop;

	private boolean isShowPwd = false;
	/**
	 * Read from the "type" extra, so it becomes null when the extra is absent. The "caipin".equals
	 * checks treat null like any other non-matching value, and the field is forwarded to
	 * RegisterActivity.
	 */
	private String type = "";
	private IWXAPI api;
	/**
	 * The most recent instance to run init, used by the static finishActivity; it stays null until
	 * one has.
	 */
	private static LoginActivity activity;

	private LinearLayout lyWxLogin;
	private ImageView ivBack;
	private String wechatIcon;

	private RelativeLayout rlLogin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_login_page);

		init();
	}

	/**
	 * Closes the instance held in activity from outside this class. Calling it before any
	 * LoginActivity has run init throws a NullPointerException, since the field is still null.
	 */
	public static void finishActivity() {
		activity.finish();
		activity.overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
	}

	private void init() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		caiDanBean = (CaiDanBean) getIntent().getSerializableExtra("caidan");
		shop = (ShopInfoBean) getIntent().getSerializableExtra("shop");
		type = getIntent().getStringExtra("type");
		WxBean bean = (WxBean) getIntent().getSerializableExtra("wxbean");

		// A wxbean extra means this screen was opened to continue a WeChat login: the top activity
		// reported by AppApplication is closed, the loading dialog shows and the token request
		// starts. The handler already exists here because it is a field initialized at
		// construction.
		if(bean != null){
			AppApplication.getTopReduceActivity().finish();
			showLoadingDialog();
			NetManager.getInstance().wxLoginGetAccessToken(bean, handler);
		}
 

		activity = this;
		// The same app id goes to createWXAPI and registerApp; api is used only by the WeChat
		// button in onClick.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");

		tvRegister = (TextView) this.findViewById(R.id.tv_register);
		tvForgertPwd = (TextView) this.findViewById(R.id.tv_forgetpwd);
		rlLogin = (RelativeLayout) this.findViewById(R.id.rl_login);
		btnLogin = (Button) this.findViewById(R.id.button_login);
		lyWxLogin = (LinearLayout) this.findViewById(R.id.ly_wxlogin);
		editUserName = (ClearEditText) this.findViewById(R.id.et_username);
		editPassword = (ClearEditText) this.findViewById(R.id.et_pwd);
		ivShowPwd = (ImageView) this.findViewById(R.id.iv_showpwd);
		ivBack = (ImageView) this.findViewById(R.id.iv_back);

		findViewById(R.id.button_login).setOnClickListener(this);
		
		String phone = UserPreference.getInstance(LoginActivity.this.getApplicationContext()).getPhoneNumber();
		// Prefills the name box with the stored phone, skipping null, empty and the literal text
		// "null". "".equals(null) is false, so testing for empty before null does not throw.
		if(!"".equals(phone) && phone != null && !"null".equals(phone)){
			editUserName.setText(phone);
		}

		tvRegister.setOnClickListener(this);
		tvForgertPwd.setOnClickListener(this);
		lyWxLogin.setOnClickListener(this);
		ivShowPwd.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		

		// Resets the WeChat callback flag in UserPreference each time this screen is created.
		UserPreference.getInstance(this.getApplicationContext()).setWxCallBackFinish(false);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_showpwd:
			// toggle between hidden and visible password text
			if (editPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
				ivShowPwd.setImageResource(R.drawable.dining_sure_notuse);
				editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				ivShowPwd.setImageResource(R.drawable.dining_sure_use);
				editPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			break;
		case R.id.button_login:
			String strName = editUserName.getText().toString();
			String strPwd = editPassword.getText().toString();
			if ("".equals(strName) || strName == null) {
				ToastUtils.showToast(this.getApplicationContext(), "请输入昵称或手机号!");
			} else if ("".equals(strPwd) || strPwd == null) {
				ToastUtils.showToast(this.getApplicationContext(), "请输入密码!");
			} else {
				// 显示请稍后提示框
				showLoadingDialog();

				// Password login body: the password goes through AppTools.string2MD5 rather than
				// as typed, and the device code from AppTools is added.
				JSONObject jo = new JSONObject();
				jo.put("username", strName);
				jo.put("pwd", AppTools.string2MD5(strPwd));
				jo.put("deviceNo", AppTools.getDeviceCode(this.getApplicationContext()));
				NetManager.getInstance().login(jo.toString(), handler);
			}
			break;
		case R.id.tv_register:
			Intent shopinfoIntent = new Intent(this.getApplicationContext(), RegisterActivity.class);
			// putExtras copies every extra of this screen's intent, so caidan, shop and wxbean
			// reach RegisterActivity too; type is then written again from the field.
			shopinfoIntent.putExtras(getIntent());
			shopinfoIntent.putExtra("type", type);
			startActivity(shopinfoIntent);
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.tv_forgetpwd:
			Intent shopinfoIntent1 = new Intent(this.getApplicationContext(), ForgetPwdActivity.class);
			startActivity(shopinfoIntent1);
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			break;
		case R.id.ly_wxlogin:
			// WeChat login needs the com.tencent.mm package. With it installed, wx type 0 is
			// stored first, then a SendAuth request for the snsapi_userinfo scope goes out through
			// api.
			if (AppTools.isInstallByread("com.tencent.mm")) {
				UserPreference.getInstance(this.getApplicationContext()).setWxType(0);
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				api.sendReq(req);
			} else {
				ToastUtils.showToast(this.getApplicationContext(), "您还没有安装微信，请下载!");
				String str = "market://details?id=com.tencent.mm";
				Intent localIntent = new Intent(Intent.ACTION_VIEW);
				localIntent.setData(Uri.parse(str));
				try {
					startActivity(localIntent);
				} catch (ActivityNotFoundException e) {
					Log.w("LoginActivity", "no market app", e);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity, the
	 * main thread, and each case may touch views directly. Every NetManager call in this class
	 * passes it, so their results arrive here keyed by msg.what.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 服务端返回响应,隐藏dialog
			case 0:
				hideLoadingDialog();
				btnLogin.setVisibility(View.VISIBLE);
				rlLogin.setVisibility(View.GONE);
				break;

			// 提示toast
			case MSG_SHOW_MESSAGE:
				// Each failing case sets btnLogin visible and rlLogin gone together.
				btnLogin.setVisibility(View.VISIBLE);
				rlLogin.setVisibility(View.GONE);
				ToastUtils.showToast(getApplicationContext(), (String) msg.obj);
				break;
			// 服务器未返回响应
			case 200:
				if (customDialog != null) {
					customDialog.dismiss();
				}
				ToastUtils.showToast(getApplicationContext(), "请求服务器失败,请重试!");
				btnLogin.setVisibility(View.VISIBLE);
				rlLogin.setVisibility(View.GONE);
				break;
			case 7:
				// Passes the WxBean from msg.obj on to the user-info request, reusing this handler
				// for the reply.
				NetManager.getInstance().wxLoginGetUserInfo((WxBean) msg.obj, handler);
				break;
			case 8:
				ToastUtils.showToast(getApplicationContext(), "授权成功，正在登录...");

				WxBean bean = (WxBean) msg.obj;
				// The WeChat identity fields plus the device code form the body for loginWeiXin.
				JSONObject jo = new JSONObject();
				jo.put("openId", bean.getOpenId());
				jo.put("nickname", bean.getNickName());
				jo.put("headImgUrl", bean.getHeadImgUrl());
				jo.put("unionid", bean.getUnionid());
				jo.put("deviceNo", AppTools.getDeviceCode(LoginActivity.this.getApplicationContext()));
				NetManager.getInstance().loginWeiXin(jo.toString(), handler);
				break;
			case 3:// 登陆
				hideLoadingDialog();
				closeInput();
				User u = (User) msg.obj;
				// Stores the full account, including the mobile number unconditionally and the
				// userLoginId, which cases 9 and 6 do not write.
				UserPreference.getInstance(LoginActivity.this.getApplicationContext()).setLogin(true);
				UserPreference.getInstance(LoginActivity.this.getApplicationContext()).setUserId(u.getUid());
				UserPreference.getInstance(LoginActivity.this.getApplicationContext()).setNickName(u.getUserName());
				UserPreference.getInstance(LoginActivity.this.getApplicationContext()).setPhoneNumber(u.getMobile());
				UserPreference.getInstance(LoginActivity.this.getApplicationContext()).setUserLoginId(u.getUserLoginId());
				ToastUtils.showToast(LoginActivity.this.getApplicationContext(), "登录成功！");
				UserPreference.getInstance(LoginActivity.this.getApplicationContext()).setLoginFromSetting(false);
				// Type caipin forwards the order data to DiningSureActivity with a left slide;
				// other types close this screen with a right slide.
				if ("caipin".equals(type)) {
					Intent in = new Intent(LoginActivity.this.getApplicationContext(), DiningSureActivity.class);
					in.putExtra("caidan", caiDanBean);
					in.putExtra("shop", shop);
					startActivity(in);
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					if (UserPreference.getInstance(LoginActivity.this.getApplicationContext()).isLoginFromSetting()) {
						startActivity(new Intent(LoginActivity.this.getApplicationContext(), TabBarActivity.class));
					}
					finish();
					overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
				}
				UserPreference.getInstance(LoginActivity.this.getApplicationContext()).setLoginFromSetting(false);
				break;
			case 9:
				hideLoadingDialog();
				ToastUtils.showToast(LoginActivity.this.getApplicationContext(), "登录成功!");
				User user = (User) msg.obj;
				UserPreference.getInstance(LoginActivity.this.getApplicationContext()).setLoginFromSetting(false);
				UserPreference.getInstance(LoginActivity.this.getApplicationContext()).setLogin(true);
				UserPreference.getInstance(LoginActivity.this.getApplicationContext()).setUserId(user.getUid());
				UserPreference.getInstance(LoginActivity.this.getApplicationContext()).setNickName(user.getUserName());
				
				// The phone number is written only when it is non-null, non-empty and not the text
				// "null", so a previously stored number survives a User without one.
				if(user.getMobile() != null && !"".equals(user.getMobile()) && !("null".equals(user.getMobile()))){
					UserPreference.getInstance(LoginActivity.this.getApplicationContext()).setPhoneNumber(user.getMobile());
				}
				
				if ("caipin".equals(type)) {
					Intent in = new Intent(LoginActivity.this.getApplicationContext(), DiningSureActivity.class);
					in.putExtra("caidan", caiDanBean);
					in.putExtra("shop", shop);
					startActivity(in);
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					// finish only marks the activity to close, so starting TabBarActivity after it
					// still works.
					finish();
					startActivity(new Intent(LoginActivity.this.getApplicationContext(), TabBarActivity.class));
					overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
				}
				break;
			// Same storage as case 9, but for types other than caipin it only closes this screen,
			// while case 9 also opens TabBarActivity.
			case 6:
				closeInput();
				User u1 = (User) msg.obj;
				UserPreference.getInstance(LoginActivity.this.getApplicationContext()).setLogin(true);
				UserPreference.getInstance(LoginActivity.this.getApplicationContext()).setUserId(u1.getUid());
				UserPreference.getInstance(LoginActivity.this.getApplicationContext()).setNickName(u1.getUserName());
				if(u1.getMobile() != null && !"".equals(u1.getMobile()) && !("null".equals(u1.getMobile()))){
					UserPreference.getInstance(LoginActivity.this.getApplicationContext()).setPhoneNumber(u1.getMobile());
				}
				
				
				ToastUtils.showToast(LoginActivity.this.getApplicationContext(), "登录成功!");
				UserPreference.getInstance(LoginActivity.this.getApplicationContext()).setLoginFromSetting(false);

				if ("caipin".equals(type)) {
					Intent in = new Intent(LoginActivity.this.getApplicationContext(), DiningSureActivity.class);
					in.putExtra("caidan", caiDanBean);
					in.putExtra("shop", shop);
					startActivity(in);
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					finish();
					overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
				}
				break;
			// Same store fallback as the WeChat button in onClick.
			case 4:
				ToastUtils.showToast(LoginActivity.this.getApplicationContext(), "您还没有安装微信，请下载！");
				String str = "market://details?id=com.tencent.mm";
				Intent localIntent = new Intent(Intent.ACTION_VIEW);
				localIntent.setData(Uri.parse(str));
				try {
					startActivity(localIntent);
				} catch (ActivityNotFoundException e) {
					Log.w("LoginActivity", "no market app", e);
				}
				break;
			case 5:
				ToastUtils.showToast(LoginActivity.this.getApplicationContext(), "授权成功,正在登录...");
				break;

			// Shows the server's text from msg.obj with "!" appended, closes the loading dialog
			// and restores the login button.
			case 300:
				hideLoadingDialog();
				ToastUtils.showToast(LoginActivity.this.getApplicationContext(), (String) msg.obj + "!");
				btnLogin.setVisibility(View.VISIBLE);
				rlLogin.setVisibility(View.GONE);
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
