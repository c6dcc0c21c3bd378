/*
 * Runs a password reset by phone: the user asks for a verification code, then submits the code
 * with a new password typed twice. onClick checks the input and passes a JSON body and the handler
 * to NetManager. Results come back as numbered Messages, and the handler uses them to switch
 * progress views, show toasts, or close the screen. sendPhone records the number the code was sent
 * to, and check() requires the submitted number to match it. updateTime counts down on a
 * background thread and posts codes 6 and 7 back to the same handler, with time shared between the
 * two threads.
 */
package com.selneza.diancaiba.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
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

public class ForgetPwdActivity extends BaseActivity implements OnClickListener {
	private ClearEditText etPhone, etPwd, etVerify, etPwdAgain; // 手机,密码,验证码,确认密码
	private Button btnCompete, btnVerify;// 完成按钮和验证码按钮
	private RelativeLayout rlCompete;
	private ProgressBar pbVerify;
	private ImageView ivShowPwd1, ivShowPwd2;
	private String strMobile, pass, pwdAdagin, strVerify, partnerId = "YOUR_PARTNER_ID";
	private String type = "", yanzhengma = "";
	private String regType = "1";
	private TextView tvEmail;// 邮箱找回

	/**
	 * Made during field setup, so it binds to the main looper and can touch views. Each case puts
	 * back the controls of the request that ended: verify results re-enable btnVerify and hide
	 * pbVerify, and submit results hide rlCompete and show btnCompete again.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 手机号未注册
				btnVerify.setEnabled(true);
				pbVerify.setVisibility(View.GONE);
				ToastUtils.showToast(getApplicationContext(), "该手机号还未注册!");
				break;
			// Cases 4 and 100 do the same work: remember the number in the field as sendPhone and
			// start the countdown. btnVerify stays disabled until code 7.
			case 4:// 验证码已发送
				pbVerify.setVisibility(View.GONE);
				sendPhone = etPhone.getText().toString();
				ToastUtils.showToast(getApplicationContext(), "验证码发送成功!");
				updateTime();
				break;
			case 900:// 获取验证码失败
				ToastUtils.showToast(getApplicationContext(), (String) msg.obj + "!");
				pbVerify.setVisibility(View.GONE);
				btnVerify.setEnabled(true);
				break;
			// Saves the user's id, nickname and phone into UserPreference and marks them logged
			// in. It then closes this screen and opens DiningCaiPinActivity when type is "caipin",
			// or TabBarActivity otherwise.
			case 3:// 注册成功
				ToastUtils.showToast(getApplicationContext(), "注册成功");
				User user = (User) msg.obj;
				UserPreference.getInstance(getApplicationContext()).setLogin(true);
				UserPreference.getInstance(getApplicationContext()).setUserId(user.getUid());
				UserPreference.getInstance(getApplicationContext()).setNickName(user.getUserName());
				UserPreference.getInstance(getApplicationContext()).setPhoneNumber(user.getMobile());
				finish();
				if ("caipin".equals(type))
					startActivity(new Intent(getApplicationContext(), DiningCaiPinActivity.class));
				else
					startActivity(new Intent(getApplicationContext(), TabBarActivity.class));
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
				break;
			case 400:// 服务器返回的错误信息
				ToastUtils.showToast(getApplicationContext(), (String) msg.obj + "!");
				rlCompete.setVisibility(View.GONE);
				btnCompete.setVisibility(View.VISIBLE);
				break;
			case 300:// 请求服务器失败
				ToastUtils.showToast(getApplicationContext(), "请求服务器失败,请重试!");
				rlCompete.setVisibility(View.GONE);
				btnCompete.setVisibility(View.VISIBLE);
				break;
			case 0:// 网络异常
				rlCompete.setVisibility(View.GONE);
				btnCompete.setVisibility(View.VISIBLE);
				ToastUtils.showToast(getApplicationContext(), "网络异常");
				break;

			case 100:// 获取验证码成功
				pbVerify.setVisibility(View.GONE);
				sendPhone = etPhone.getText().toString();
				ToastUtils.showToast(getApplicationContext(), "验证码发送成功!");
				updateTime();
				break;
			case 6:// 更新倒计时
				// Shows whatever time holds when the main thread handles the message, so the label
				// can already show the value after the background decrement.
				btnVerify.setText(time + "s");
				break;
			case 7:// 倒计时结束
				btnVerify.setEnabled(true);
				btnVerify.setText("重新发送");
				// Puts time back to 60 so the next countdown starts from the full count.
				time = 60;
				break;
			case 8:// 找回密码成功
				ToastUtils.showToast(getApplicationContext(), "密码重置成功!");
				// Hides the keyboard before finishing so it does not stay open over the previous
				// screen.
				closeInput();
				finish();
				overridePendingTransition(
						R.anim.push_right_out, R.anim.push_right_in);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_forgetpwd);
		// ADJUST_PAN pans the window so the focused field stays visible above the keyboard.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);
		init();
	}

	private void init() {
		initView();
	}

	private void initView() {
		etPhone = (ClearEditText) findViewById(R.id.et_phone);
		etPwd = (ClearEditText) findViewById(R.id.et_pwd);
		etPwdAgain = (ClearEditText) findViewById(R.id.et_pwdagain);
		etVerify = (ClearEditText) findViewById(R.id.et_verify);
		btnCompete = (Button) findViewById(R.id.btn_compete);
		btnVerify = (Button) findViewById(R.id.btn_verify);
		rlCompete = (RelativeLayout) findViewById(R.id.rl_compete);
		pbVerify = (ProgressBar) findViewById(R.id.pb_verify);
		ivShowPwd1 = (ImageView) findViewById(R.id.iv_showpwd1);
		ivShowPwd2 = (ImageView) findViewById(R.id.iv_showpwd2);
		btnCompete.setOnClickListener(this);
		btnVerify.setOnClickListener(this);
		ivShowPwd1.setOnClickListener(this);
		ivShowPwd2.setOnClickListener(this);
		// Fills in the saved phone number. Calling isEmpty here relies on getPhoneNumber returning
		// a non-null string.
		if (!UserPreference.getInstance(getApplicationContext()).getPhoneNumber().isEmpty()) {
			etPhone.setText(UserPreference.getInstance(getApplicationContext()).getPhoneNumber());
		}
	}

	/**
	 * Returns the first failing message in field order, or null when all checks pass. It also
	 * stores strMobile, pass, pwdAdagin and strVerify, which the submit branch then reads. For
	 * example, code "12345" fails the six-digit rule, so the password is never checked.
	 */
	private String check() {
		// 用来验证数据是否合理
		strMobile = etPhone.getText().toString();
		pass = etPwd.getText().toString();
		pwdAdagin = etPwdAgain.getText().toString();
		strVerify = etVerify.getText().toString();
		String errorStr = null;
		// 检查手机
		if (strMobile == null || strMobile.length() == 0) {
			errorStr = "请输入手机号!";
			return errorStr;
		}
		if (!Tool.isMobileNO(strMobile)) {
			errorStr = "手机号格式不正确!";
			return errorStr;
		}
		if (strVerify == null || strVerify.length() == 0) {
			errorStr = "请输入验证码!";
			return errorStr;
		}

		// The pattern "[0-9]*" together with length 6 means exactly six digits; "12a456" is
		// rejected.
		if (strVerify != null && strVerify.length() != 0
				&& (!strVerify.matches("[0-9]*") || strVerify.length() != 6)) {
			errorStr = "验证码为6位数字!";
			return errorStr;
		}
		
		// sendPhone is set only on codes 4 and 100. Before any code has been sent it is "", so
		// this check fails for any number entered.
		if (!sendPhone.equals(etPhone.getText().toString())) {
			errorStr = "验证手机号和输入手机号不一致!";
			return errorStr;
		}
		// 检查密码
		if (pass == null || pass.length() == 0) {
			errorStr = "请输入新密码!";
			return errorStr;
		}
		// Lengths 6 to 14 are accepted, both inclusive: 5 characters fail and 14 pass.
		if (pass != null && pass.length() != 0
				&& (pass.length() < 6 || pass.length() > 14)) {
			errorStr = "密码长度为6-14位!";
			return errorStr;
		}
		// 检查确认密码
		if (pwdAdagin == null || pwdAdagin.length() == 0) {
			errorStr = "请再次输入新密码!";
			return errorStr;
		}
		if (pwdAdagin != null && pwdAdagin.length() != 0
				&& (pwdAdagin.length() < 6 || pwdAdagin.length() > 14)) {
			errorStr = "密码长度为6-14位!";
			return errorStr;
		}
		// 检查两次输入密码是否一致
		if (!pass.equals(pwdAdagin)) {
			errorStr = "两次输入密码不一致!";
			return errorStr;
		}

		return null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_verify) {
			strMobile = etPhone.getText().toString();
			if (strMobile == null || "".equals(strMobile)) {
				ToastUtils.showToast(getApplicationContext(), "请输入手机号!");
				return;
			}
			if (!Tool.isMobileNO(strMobile)) {
				ToastUtils.showToast(getApplicationContext(), "手机号格式不正确!");
				return;
			}
			StringBuffer buff = new StringBuffer();
			for (int i = 0; i < 6; i++) {
				int r = (int) (Math.random() * 10);
				buff.append(r);
			}
			// The button stays disabled until the handler gets code 1 or 900, or until the
			// countdown posts 7.
			btnVerify.setEnabled(false);
			pbVerify.setVisibility(View.VISIBLE);
			regType = "1";
			JSONObject jo = new JSONObject();
			jo.put("mobile", strMobile);
			// The verify request and the reset request both send type 2, but the verify request
			// sends it as a string and the reset request as a number.
			jo.put("type", "2");
			NetManager.getInstance().sendVerifyCode(jo.toString(), handler);

		} else if (v.getId() == R.id.btn_compete) {
			// 验证输入是否合法
			String error = check();
			if (error != null) {
				ToastUtils.showToast(this, error);
				return;
			}
			rlCompete.setVisibility(View.VISIBLE);
			btnCompete.setVisibility(View.GONE);
			regType = "0";
			JSONObject jo = new JSONObject();
			jo.put("type", 2);
			jo.put("code", strVerify);
			// The password goes through AppTools.string2MD5 before sending, not as typed.
			jo.put("value", AppTools.string2MD5(pass));
			jo.put("mobile", strMobile);
			jo.put("mail", null);
			NetManager.getInstance().resetPwd(jo.toString(),
					getApplicationContext(), handler);
		} else if (v.getId() == R.id.tv_email) {
			startActivity(new Intent(getApplicationContext(),
					ForgetPwdByEmailActivity.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}else if(v.getId()==R.id.iv_showpwd1){
			// Toggles by exact match on the visible-password type. Any other input type, including
			// the one the layout starts with, falls into the else branch and reveals the text.
			if(etPwd.getInputType()==(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)){
				ivShowPwd1.setImageResource(R.drawable.dining_sure_notuse);
				etPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else{
				ivShowPwd1.setImageResource(R.drawable.dining_sure_use);
				etPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
		}else if(v.getId()==R.id.iv_showpwd2){
			if(etPwdAgain.getInputType()==(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)){
				ivShowPwd2.setImageResource(R.drawable.dining_sure_notuse);
				etPwdAgain.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else{
				ivShowPwd2.setImageResource(R.drawable.dining_sure_use);
				etPwdAgain.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
		}
	}

	/**
	 * Shared between the countdown thread, which decrements it, and the handler, which reads and
	 * resets it. volatile makes each decrement visible to the main thread.
	 */
	volatile int time = 60;
	String sendPhone = "";

	/**
	 * Disables the button, then loops 60 times on a new thread: post 6, decrement, sleep one
	 * second. The countdown therefore lasts about 60 seconds.
	 */
	private void updateTime() {
		btnVerify.setEnabled(false);
		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < 60; i++) {
					handler.sendEmptyMessage(6);
					time--;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Code 7, which re-enables the button, is posted only when time has counted down
				// to exactly 0.
				if (time == 0)
					handler.sendEmptyMessage(7);
				super.run();
			}
		}.start();
	}

}
