/*
 * Resets a forgotten password through a code sent by email. verify asks the server to send the
 * code. On the success message, the handler records which address the code went to and starts a
 * 60-second countdown on the code button. compete checks the form against that recorded address
 * and sends the code, the new password's MD5 and the address. Every server reply comes back to the
 * one handler, keyed by message code, and each failure path calls reset to re-enable the buttons.
 */
package com.selneza.diancaiba.ui.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.utils.Tool;

/**
 * 邮箱找回密码
 */
public class ForgetPwdByEmailActivity extends BaseActivity {
	private EditText etMail, etVerify, etPwd, etPwdAgain;
	private Button btnVerify, btnCompete;
	/**
	 * The address the last code was sent to. It stays empty until a send succeeds, so check
	 * refuses the form until then.
	 */
	private String sendMail = "";
	/**
	 * Seconds left on the countdown; 60 means no countdown is running.
	 */
	private int time = 60;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:// 验证码已发送
				// The field is read when the reply arrives, not when the request was sent.
				sendMail = etMail.getText().toString();
				ToastUtils.showToast(getApplicationContext(), "验证码发送成功!");
				sendEmptyMessage(6);
				break;
			case 6:// 倒计时
				// Worked example: the first tick takes 60 to 59 and shows "59s". After 59 ticks
				// time reaches 0, is set back to 60, and the button becomes tappable again.
				if (--time > 0) {
					btnVerify.setText(time + "s");
					sendEmptyMessageDelayed(6, 1000);
				} else {
					time = 60;
					btnVerify.setText("重新发送");
					btnVerify.setEnabled(true);
				}
				break;
			case 8:// 找回密码成功
				hideLoadingDialog();
				ToastUtils.showToast(getApplicationContext(), "密码重置成功!");
				closeInput();
				finish();
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
				break;
			case 900:// 获取验证码失败
			case 400:// 服务器返回的错误信息
				reset();
				ToastUtils.showToast(getApplicationContext(), msg.obj + "!");
				break;
			case 300:// 请求服务器失败
				reset();
				ToastUtils.showToast(getApplicationContext(), "请求服务器失败,请重试!");
				break;
			case 0:// 网络异常
				reset();
				ToastUtils.showToast(getApplicationContext(), "网络异常");
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_forgetpwd_email);
		etMail = (EditText) findViewById(R.id.et_mail);
		etVerify = (EditText) findViewById(R.id.et_verify);
		etPwd = (EditText) findViewById(R.id.et_pwd);
		etPwdAgain = (EditText) findViewById(R.id.et_pwdagain);
		btnVerify = (Button) findViewById(R.id.btn_verify);
		btnCompete = (Button) findViewById(R.id.btn_compete);
	}

	private void reset() {
		hideLoadingDialog();
		btnCompete.setEnabled(true);
		// During a countdown the code button stays disabled; the last tick re-enables it instead.
		if (time == 60) {
			btnVerify.setEnabled(true);
		}
	}

	private String checkMail(String mail) {
		if (mail.length() == 0) {
			return "请输入邮箱地址!";
		}
		return Tool.isEmailValid(mail) ? null : "邮箱地址格式不正确!";
	}

	private String check() {
		String mail = etMail.getText().toString(), code = etVerify.getText().toString();
		String pass = etPwd.getText().toString(), again = etPwdAgain.getText().toString();
		if (checkMail(mail) != null) {
			return checkMail(mail);
		}
		if (code.length() == 0) {
			return "请输入验证码!";
		}
		// The code must be exactly six digits, so "12345" and "12a456" are both rejected.
		if (!code.matches("[0-9]{6}")) {
			return "验证码为6位数字!";
		}
		// The address typed now must be the one the code was sent to.
		if (!sendMail.equals(mail)) {
			return "验证邮箱地址和输入邮箱地址不一致!";
		}
		if (pass.length() == 0) {
			return "请输入新密码!";
		}
		// Lengths 6 to 14 inclusive pass.
		if (pass.length() < 6 || pass.length() > 14) {
			return "密码长度为6-14位!";
		}
		if (again.length() == 0) {
			return "请再次输入新密码!";
		}
		return pass.equals(again) ? null : "两次输入密码不一致!";
	}

	public void verify(View v) {
		String mail = etMail.getText().toString();
		if (checkMail(mail) != null) {
			ToastUtils.showToast(getApplicationContext(), checkMail(mail));
			return;
		}
		// The button stays disabled until a reply arrives; reset or the end of the countdown
		// enables it again.
		btnVerify.setEnabled(false);
		JSONObject jo = new JSONObject();
		jo.put("mail", mail);
		jo.put("type", 3);
		NetManager.getInstance().sendVerifyCode(jo.toString(), handler);
	}

	public void compete(View v) {
		String error = check();
		if (error != null) {
			ToastUtils.showToast(getApplicationContext(), error);
			return;
		}
		btnCompete.setEnabled(false);
		showLoadingDialog();
		JSONObject jo = new JSONObject();
		jo.put("type", 2);
		jo.put("code", etVerify.getText().toString());
		// Only the MD5 hex of the new password is sent.
		jo.put("value", AppTools.string2MD5(etPwd.getText().toString()));
		jo.put("mail", sendMail);
		NetManager.getInstance().resetPwd(jo.toString(), getApplicationContext(), handler);
	}
}
