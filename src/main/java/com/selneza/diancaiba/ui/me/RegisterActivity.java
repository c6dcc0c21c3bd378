/*
 * Registers a new account from a phone number, a password and a six-digit SMS code. onClick either
 * requests a code or validates the form with check and submits it, and each NetManager call
 * receives the shared handler, whose message codes drive the rest of the flow on the main thread.
 * A code-sent reply (100) records the phone number the code went to and starts updateTime, a
 * background countdown that posts its ticks back to the same handler. Code 3 saves the user to
 * UserPreference and code 8 does not; both then close this screen and open the next one, chosen by
 * the type extra.
 */
package com.selneza.diancaiba.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.User;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.base.TabBarActivity;
import com.selneza.diancaiba.ui.dining.DiningCaiPinActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.utils.Tool;
import com.selneza.diancaiba.view.library.ClearEditText;

/**
 * Implements OnClickListener itself, so one onClick serves all four clickable views, and it tells
 * them apart by view id.
 */
public class RegisterActivity extends BaseActivity implements OnClickListener {
	private ClearEditText editUserName;
	private ClearEditText editPass;
	private ClearEditText editVertification;
	private Button btnVerify;
	private Button buttonRegister;
	private RelativeLayout rlReg;
	private String partnerId = "YOUR_PARTNER_ID";
	private ProgressBar pbVerify;
	private ImageView ivShowPwd;
	private TextView tvUserAgreement;

	/**
	 * Set by check (strMobile also by the verify click) and read again in handler case 1, so the
	 * login request uses the values last checked.
	 */
	private String strMobile;
	private String strVerify;

	private String pass;

	/**
	 * Taken from the launching intent. It is null when the extra is absent, and
	 * "caipin".equals(type) then simply treats that as no match.
	 */
	private String type = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_register);
		// Pans the window instead of resizing it, so the soft keyboard keeps the focused field
		// visible.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		type = getIntent().getStringExtra("type");
		
		init();
	}
	
	private void init(){
		initView();
	}

	private void initView(){
		editUserName = (ClearEditText) findViewById(R.id.edit_username);
		editPass = (ClearEditText) findViewById(R.id.edit_pass);
		editVertification = (ClearEditText) findViewById(R.id.edit_vertification);
		buttonRegister = (Button) findViewById(R.id.button_register);
		btnVerify = (Button) findViewById(R.id.btn_verify);
		rlReg = (RelativeLayout) findViewById(R.id.rl_register);
		pbVerify = (ProgressBar) findViewById(R.id.pb_verify);
		ivShowPwd = (ImageView) findViewById(R.id.iv_showpwd);
		tvUserAgreement = (TextView) findViewById(R.id.tv_user_agreement);
		buttonRegister.setOnClickListener((OnClickListener) this);
		btnVerify.setOnClickListener((OnClickListener) this);
		ivShowPwd.setOnClickListener((OnClickListener) this);
		tvUserAgreement.setOnClickListener((OnClickListener) this);
	}
	private String regType = "1";

	/**
	 * Every message is handled on the main thread. Codes 6 and 7 come from updateTime, and the
	 * rest come through the NetManager calls that receive this handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Hides the progress row and brings the register button back, so the user can submit
			// again.
			case 0:
				rlReg.setVisibility(View.GONE);
				buttonRegister.setVisibility(View.VISIBLE);
				ToastUtils.showToast(getApplicationContext(), "网络异常");
				break;
			case 1:
				// Logs in with the just-registered mobile, using the same MD5 hashing of the
				// password as the registration request. The same handler is passed on, so the
				// reply arrives back here.
				JSONObject jo = new JSONObject();
				jo.put("username", strMobile);
				jo.put("pwd", AppTools.string2MD5(pass));
				jo.put("deviceNo",
						AppTools.getDeviceCode(getApplicationContext()));
				NetManager.getInstance().login(jo.toString(), handler);
				break;
			// Persists the returned User's id, name, phone number and login id, and marks the
			// session as logged in before leaving the screen.
			case 3:
				closeInput();
				ToastUtils.showToast(getApplicationContext(), "注册成功!");
				User u = (User) msg.obj;
				UserPreference
						.getInstance(getApplicationContext())
						.setLogin(
								true);
				UserPreference.getInstance(
						getApplicationContext()).setUserId(
						u.getUid());
				UserPreference.getInstance(
						getApplicationContext())
						.setNickName(u.getUserName());
				UserPreference
						.getInstance(getApplicationContext())
						.setPhoneNumber(u.getMobile());
				UserPreference.getInstance(
						getApplicationContext()).setUserLoginId(u.getUserLoginId());
				
				// finish only schedules this activity to close, so the startActivity call and the
				// transition below still run.
				finish();
				if ("caipin".equals(type)) {
					// Copies every extra from the incoming intent, then overwrites "type" with
					// "sure" for the next screen.
					startActivity(new Intent(getApplicationContext(),
							DiningCaiPinActivity.class).putExtras(getIntent()).putExtra("type", "sure"));
				} else {
					startActivity(new Intent(getApplicationContext(),
							TabBarActivity.class));
				}
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
				break;
			case 6:
				// Shows the shared countdown value as read when the message is handled.
				btnVerify.setText(time + "s");
				break;
			case 7:
				btnVerify.setEnabled(true);
				btnVerify.setText("重新发送");
				break;
			// Takes the same navigation as case 3 but stores nothing in UserPreference.
			case 8:
				ToastUtils.showToast(getApplicationContext(), "注册成功!");
				finish();
				if ("caipin".equals(type)) {
					startActivity(new Intent(getApplicationContext(),
							DiningCaiPinActivity.class).putExtras(getIntent()).putExtra("type", "sure"));
				} else {
					startActivity(new Intent(getApplicationContext(),
							TabBarActivity.class));
				}
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
				break;

			case 100:
				pbVerify.setVisibility(View.GONE);
				// Remembers the number the code was sent to. check later rejects a form whose
				// phone field no longer matches it.
				sendPhone = editUserName.getText().toString();
				ToastUtils.showToast(getApplicationContext(), "验证码发送成功!");
				updateTime();
				break;
			case 300:
				ToastUtils.showToast(getApplicationContext(), "请求服务器失败,请重试!");
				pbVerify.setVisibility(View.GONE);
				// While a countdown runs the verify button stays disabled, so a failed request
				// does not cut the countdown short.
				if (!counting) {
					btnVerify.setEnabled(true);
				}
				rlReg.setVisibility(View.GONE);
				buttonRegister.setVisibility(View.VISIBLE);
				break;

			case 800:
				ToastUtils.showToast(getApplicationContext(), (String) msg.obj + "!");
				pbVerify.setVisibility(View.GONE);
				if (!counting) {
					btnVerify.setEnabled(true);
				}
				rlReg.setVisibility(View.GONE);
				buttonRegister.setVisibility(View.VISIBLE);
				break;
			// Unlike 300 and 800, this re-enables the verify button even during a countdown.
			case 900:
				ToastUtils.showToast(getApplicationContext(), (String) msg.obj + "!");
				pbVerify.setVisibility(View.GONE);
				btnVerify.setEnabled(true);
				rlReg.setVisibility(View.GONE);
				buttonRegister.setVisibility(View.VISIBLE);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Returns null when the form is valid and otherwise the first failing message, testing in
	 * field order. An input of "12345" as the password stops at the length rule because 5 < 6.
	 */
	private String check() {
		strMobile = editUserName.getText().toString();
		pass = editPass.getText().toString();
		strVerify = editVertification.getText().toString();
		String check = pass;
		if (strMobile == null || strMobile.length() == 0) {
			check = "请输入手机号!";
		} else if (!Tool.isMobileNO(strMobile)) {
			check = "手机号格式不正确!";
		} else if (pass == null || pass.length() == 0) {
			check = "请输入密码!";
		} else if (pass.length() < 6 || pass.length() > 14) {
			check = "密码长度为6-14位!";
		} else if (strVerify == null || strVerify.length() == 0) {
			check = "请输入验证码!";
		} else if ((!strVerify.matches("[0-9]*"))
				|| (!(strVerify.length() == 6))) {
			check = "验证码为6位数字!";
		} else if (!sendPhone.equals(editUserName.getText().toString())) {
			check = "验证手机号和输入手机号不一致!";
		} else {
			check = null;
		}
		return check;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_verify) {
			strMobile = editUserName.getText().toString();

			if (strMobile == null || "".equals(strMobile)) {
				ToastUtils.showToast(getApplicationContext(), "请输入手机号!");
			} else if (!Tool.isMobileNO(strMobile)) {
				ToastUtils.showToast(getApplicationContext(), "手机号格式不正确!");
			} else {
				// Disabling the button blocks a second request while this one is pending, and time
				// is reset so the next countdown starts from 60.
				btnVerify.setEnabled(false);
				pbVerify.setVisibility(View.VISIBLE);
				regType = "1";
				time=60;
				JSONObject jo = new JSONObject();
				jo.put("mobile", (Object) strMobile);
				jo.put("type", "1");
				NetManager.getInstance().sendVerifyCode(jo.toString(), handler);
			}
		} else if (v.getId() == R.id.button_register) {
			String error = check();
			if (error == null) {
				rlReg.setVisibility(View.VISIBLE);
				buttonRegister.setVisibility(View.GONE);
				// Stores the submitted mobile, MD5 of the password and the code. The progress row
				// replaces the button until a handler case restores it.
				regType = "0";
				JSONObject jo = new JSONObject();
				jo.put("mobile", (Object) strMobile);
				jo.put("psw", (Object) AppTools.string2MD5(pass));
				jo.put("checkCode", (Object) strVerify);
				NetManager.getInstance().reg(jo.toString(), handler);
			} else {
				ToastUtils.showToast(this, error);
			}
		} else if (v.getId() == R.id.iv_showpwd) {
			// The toggle compares the exact input type. Any other type, including the initial
			// password type, switches to visible text.
			if (editPass.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
				ivShowPwd.setImageResource(R.drawable.dining_sure_notuse);
				editPass.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				ivShowPwd.setImageResource(R.drawable.dining_sure_use);
				editPass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}

		} else if (v.getId() == R.id.tv_user_agreement) {
			Intent shopinfoIntent = new Intent(getApplicationContext(),
					UserAgreementActivity.class);
			startActivity(shopinfoIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/**
	 * Written by the countdown thread and read on the main thread, hence volatile.
	 */
	volatile int time = 60;
	private volatile boolean counting = false;
	String sendPhone = "";

	private void updateTime() {
		btnVerify.setEnabled(false);
		counting = true;
		new Thread() {
			public void run() {
				// Posts a tick, then decrements and sleeps one second, sixty times. An interrupt
				// only skips the remaining sleep, so the loop still runs all sixty rounds.
				for (int i = 0; i < 60; i++) {
					handler.sendEmptyMessage(6);
					time--;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				counting = false;
				// After sixty decrements from 60, time is 0, and message 7 re-enables the button
				// labelled for resending.
				if (time == 0) {
					handler.sendEmptyMessage(7);
				}
				super.run();
			};
		}.start();

	}

}
