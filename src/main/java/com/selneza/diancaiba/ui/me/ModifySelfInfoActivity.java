/*
 * Shows a form for changing one field of the signed-in user's profile (nickname, password, phone,
 * real name or email), chosen by the "type" intent extra. init() reads the "type" and "user"
 * extras and shapes the shared inputs and labels for that field. onClick() checks the input and
 * sends a JSON request through NetManager, passing the handler. The handler turns the numeric
 * message codes into UI changes, and on success returns the updated User with result code 3 and
 * closes the screen. Changing the phone takes two stages: first a code proves the current number
 * or email, then a second code confirms the new number, with a background countdown sharing
 * isXunHuan and time with the main thread.
 */
package com.selneza.diancaiba.ui.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.User;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.utils.Tool;
import com.selneza.diancaiba.view.library.ClearEditText;
import com.selneza.diancaiba.view.library.CustomDialogProgressBar;

/**
 * 修改用户信息
 * 
 */
@SuppressLint("ResourceAsColor")
public class ModifySelfInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * et1 is the main input and its meaning follows type and the phone stage (nickname, new
	 * password, phone number or email); et2 repeats the new password, et3 takes the six-digit
	 * code, and etOldPwd takes the current password.
	 */
	private ClearEditText et1, et2, et3, etOldPwd;
	private TextView tvTitle, tv1, tvExchange, tvInfo;
	private Button btnSave, btnVerify;
	private RelativeLayout rlNickName, rlPwd, rlPhone, rlEmail;

	/**
	 * Optional rows that init() reveals per type: the password-repeat row, the code row with its
	 * send button, and the current-password row.
	 */
	private LinearLayout lyPwd2, lyVerify, lyOldPwd;
	private ImageView ivHead, ivHover;
	private TextView tvPhone, tvEmail;
	private ProgressBar pbVerify;
	/**
	 * rlSave replaces btnSave while a save request is pending; handler cases 300, 400 and 800 swap
	 * them back so the user can retry.
	 */
	private RelativeLayout rlSave;
	/**
	 * Modal progress dialog shown only for the first-stage phone or email check on save; handler
	 * cases 400 and 8 dismiss it.
	 */
	private CustomDialogProgressBar pb;
	private String partnerId = "YOUR_PARTNER_ID";
	private String type = "";
	private String yanzhengma = "";
	private String regType = "0";
	/**
	 * false while proving ownership of the current number or email, true once the user is entering
	 * the new number; it selects both the request fields and the handler's reaction to code 8.
	 */
	private boolean isoldpass = false;
	/**
	 * Countdown-running flag, volatile because the updateTime() thread reads it while the main
	 * thread writes it.
	 */
	private volatile boolean isXunHuan = false;
	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pan mode moves the window rather than resizing the layout when the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.me_modifyselfinfo_page);
		init();
	}

	@Override
	protected void onDestroy() {
		// Clearing the flag ends the inner loop of a running countdown thread, so it stops posting
		// messages to a finished activity.
		isXunHuan = false;
		super.onDestroy();
	}

	@SuppressLint("ResourceAsColor")
	private void init() {
		// Every comparison below puts the literal first, so a missing "type" extra matches no
		// branch and leaves the title and label empty; for the matched types, "user" must be
		// present because its getters are called without a null check.
		type = getIntent().getStringExtra("type");
		user = (User) getIntent().getSerializableExtra("user");
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tv1 = (TextView) findViewById(R.id.tv_1);
		tvExchange = (TextView) findViewById(R.id.tv_exchange);
		tvInfo = (TextView) findViewById(R.id.tv_info);
		et1 = (ClearEditText) findViewById(R.id.et_1);
		et2 = (ClearEditText) findViewById(R.id.et_2);
		et3 = (ClearEditText) findViewById(R.id.et_3);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnVerify = (Button) findViewById(R.id.btn_verify);
		pbVerify = (ProgressBar) findViewById(R.id.pb_verify);
		rlSave = (RelativeLayout) findViewById(R.id.rl_save);
		lyPwd2 = (LinearLayout) findViewById(R.id.ly_pwd);
		lyVerify = (LinearLayout) findViewById(R.id.ly_verify);
		lyOldPwd = (LinearLayout) findViewById(R.id.ly_old_pwd);
		etOldPwd = (ClearEditText) findViewById(R.id.et_old_pwd);
		pb = new CustomDialogProgressBar(this);
		btnSave.setOnClickListener(this);
		btnVerify.setOnClickListener(this);
		tvExchange.setOnClickListener(this);
		String title = "";
		String tv = "";
		if ("nickname".equals(type)) {
			title = "修改昵称";
			tv = "昵称";
			et1.setText(user.getUserName());
		} else if ("pwd".equals(type)) {
			title = "修改密码";
			tv = "输入新密码";
			// 129 is TYPE_CLASS_TEXT (1) combined with TYPE_TEXT_VARIATION_PASSWORD (128), so the
			// new password is masked.
			et1.setInputType(129);
			lyPwd2.setVisibility(View.VISIBLE);
			// The current-password row is shown only when the account already has a password;
			// onClick applies the same test to decide whether to require it.
			if (!"".equals(user.getPwd())) {
				lyOldPwd.setVisibility(View.VISIBLE);
			}
		} else if ("phone".equals(type)) {
			// An empty mobile or the literal text "null" both count as no bound number, so the
			// screen opens directly in the new-number stage.
			if ("".equals(user.getMobile()) || "null".equals(user.getMobile())) {
				title = "绑定手机号";
				tv = "新手机号";
				String phone = UserPreference.getInstance(getApplicationContext()).getPhoneNumber();
				if (!"".equals(phone) && phone != null && !"null".equals(phone)) {
					et1.setText(phone);
				}
				btnSave.setText("验证");
				lyVerify.setVisibility(View.VISIBLE);
				// Same UI reset that handler case 8 performs after the first stage succeeds, so
				// binding skips proving an old number and the exchange link stays hidden.
				isoldpass = true;
				et1.requestFocus(0);
				isXunHuan = false;
				tvExchange.setVisibility(View.GONE);
				et1.setText("");
				btnVerify.setEnabled(true);
				btnVerify.setText("发送验证码");
				et3.setText("");
				tv1.setText("新手机号");
			} else {
				title = "修改手机号";
				tv = "原手机号";
				String phone = UserPreference.getInstance(getApplicationContext()).getPhoneNumber();
				if (!"".equals(phone) && phone != null && !"null".equals(phone)) {
					et1.setText(phone);
				}
				btnSave.setText("验证");
				lyVerify.setVisibility(View.VISIBLE);
			}
		} else if ("realname".equals(type)) {
			title = "修改真实姓名";
			tv = "真实姓名";
			if ("".equals(user.getRealName()) || "null".equals(user.getRealName())) {
				et1.setText("");
			} else {
				et1.setText(user.getRealName());
			}
		} else if ("email".equals(type)) {
			title = "修改邮箱地址";
			tv = "邮箱地址";
			if ("".equals(user.getEmail()) || "null".equals(user.getEmail())) {
				et1.setText("");
			} else {
				et1.setText(user.getEmail());
			}
		}
		tvTitle.setText(title);
		tv1.setText(tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_verify:
			// Holds a phone number or an email address, depending on the active mode.
			strMobile = et1.getText().toString();
			// The link reads this text only after a tap switched to email mode. It keeps that text
			// when the second stage hides the link, so with isoldpass true this branch also sends
			// codes to a new number.
			if ("原手机号验证".equals(tvExchange.getText().toString())) {
				if (isoldpass) {
					if ("".equals(strMobile) == false && null != strMobile) {
						if (Tool.isMobileNO(strMobile)) {
							btnVerify.setEnabled(false);
							pbVerify.setVisibility(View.VISIBLE);
							regType = "1";
							// Resets the countdown start before sending; the countdown itself
							// begins only when the handler receives 4 or 100.
							time = 60;
							JSONObject jo = new JSONObject();
							jo.put("mobile", strMobile);
							// Request types used here: 4 for a code to a new number, 3 for a code
							// to an email, 2 for a code to the currently bound number.
							jo.put("type", 4);
							NetManager.getInstance().sendVerifyCode(jo.toString(), handler);
						} else {
							ToastUtils.showToast(getApplicationContext(), "手机号格式不正确!");
						}
					} else {
						ToastUtils.showToast(getApplicationContext(), "输入新手机号!");
					}
				} else {
					if ("".equals(strMobile) == false && null != strMobile) {
						if (Tool.isEmailValid(strMobile)) {
							btnVerify.setEnabled(false);
							pbVerify.setVisibility(View.VISIBLE);
							regType = "1";
							StringBuffer buff = new StringBuffer();
							for (int i = 0; i < 6; i++) {
								int r = (int) (Math.random() * 10);
								buff.append(r);
							}
							yanzhengma = buff.toString();
							time = 60;
							JSONObject jo = new JSONObject();
							jo.put("mail", strMobile);
							jo.put("type", 3);
							NetManager.getInstance().sendVerifyCode(jo.toString(), handler);
						} else {
							ToastUtils.showToast(getApplicationContext(), "邮箱地址格式不正确!");
						}
					} else {
						ToastUtils.showToast(getApplicationContext(), "输入邮箱地址!");
					}
				}
			} else {
				// Phone mode: the field holds the old number (isoldpass false) or the new one
				// (true), and both must pass Tool.isMobileNO.
				if ("".equals(strMobile) == false && null != strMobile) {
					if (Tool.isMobileNO(strMobile)) {
						btnVerify.setEnabled(false);
						pbVerify.setVisibility(View.VISIBLE);
						regType = "1";
						time = 60;
						if (isoldpass) {
							JSONObject jo = new JSONObject();
							jo.put("mobile", strMobile);
							jo.put("type", 4);
							NetManager.getInstance().sendVerifyCode(jo.toString(), handler);
						} else {
							JSONObject jo = new JSONObject();
							jo.put("mail", null);
							jo.put("mobile", strMobile);
							jo.put("type", 2);
							NetManager.getInstance().sendVerifyCode(jo.toString(), handler);
						}
					} else {
						ToastUtils.showToast(getApplicationContext(), "手机号格式不正确!");
					}
				} else {
					if (isoldpass) {
						ToastUtils.showToast(getApplicationContext(), "输入新手机号!");
					} else {
						ToastUtils.showToast(getApplicationContext(), "输入原手机号!");
					}
				}
			}
			break;
		case R.id.btn_save:
			if ("nickname".equals(type)) {
				if (!"".equals(et1.getText().toString()) && null != et1.getText().toString()) {
					// Saving an unchanged nickname is refused before any request is sent.
					if (!et1.getText().toString().equals(user.getUserName())) {
						// Length counts UTF-16 chars, so a 15-character name is accepted and a
						// 16-character one is rejected.
						if (et1.getText().toString().length() <= 15) {
							btnSave.setVisibility(View.GONE);
							rlSave.setVisibility(View.VISIBLE);
							JSONObject jo = new JSONObject();
							jo.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());
							jo.put("nickName", et1.getText().toString());
							NetManager.getInstance().updateUserInfo(jo.toString(), getApplicationContext(), handler);
						} else {
							ToastUtils.showToast(getApplicationContext(), "昵称长度不能大于15个字符!");
						}
					} else {
						ToastUtils.showToast(getApplicationContext(), "您还没有任何修改!");
					}
				} else {
					ToastUtils.showToast(getApplicationContext(), "昵称不能为空!");
				}
			} else if ("pwd".equals(type)) {
				// Same condition that revealed the current-password row in init(); the break skips
				// the rest of the password checks.
				if (!"".equals(user.getPwd())) {
					if ("".equals(etOldPwd.getText().toString()) || null == etOldPwd.getText().toString()) {
						ToastUtils.showToast(getApplicationContext(), "输入旧密码不能为空!");
						break;
					} else if (etOldPwd.getText().toString().length() < 6
							|| etOldPwd.getText().toString().length() > 14) {
						ToastUtils.showToast(getApplicationContext(), "旧密码长度为6-14位!");
						break;
					}
				}
				if (!"".equals(et1.getText().toString()) && null != et1.getText().toString()) {
					if (!"".equals(et2.getText().toString()) && null != et2.getText().toString()) {
						if (et1.getText().toString().equals(et2.getText().toString())) {
							// Both bounds are inclusive: "abc123" (6) passes, while 5 or 15
							// characters show the length toast.
							if (et1.getText().toString().length() >= 6 && et1.getText().toString().length() <= 14) {
								btnSave.setVisibility(View.GONE);
								rlSave.setVisibility(View.VISIBLE);
								// Accounts with a password change it by sending old and new values
								// through AppTools.string2MD5. Accounts without one set it through
								// updateUserInfo keyed by the stored userId.
								if (!"".equals(user.getPwd())) {
									JSONObject jo = new JSONObject();
									jo.put("oldPwd", AppTools.string2MD5(etOldPwd.getText().toString()));
									jo.put("newPwd", AppTools.string2MD5(et1.getText().toString()));
									NetManager.getInstance().updateUserPwdByOldPwd(jo.toString(), getApplicationContext(),
											handler);
								} else {
									JSONObject jo = new JSONObject();
									jo.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());
									jo.put("password", AppTools.string2MD5(et1.getText().toString()));
									NetManager.getInstance().updateUserInfo(jo.toString(), getApplicationContext(),
											handler);
								}
							} else {
								ToastUtils.showToast(getApplicationContext(), "密码长度为6-14位!");
							}
						} else {
							ToastUtils.showToast(getApplicationContext(), "两次输入密码不一致!");
						}
					} else {
						ToastUtils.showToast(getApplicationContext(), "再次输入密码不能为空!");
					}
				} else {
					ToastUtils.showToast(getApplicationContext(), "输入新密码不能为空!");
				}
			} else if ("phone".equals(type)) {
				strMobile = et1.getText().toString();
				strVerify = et3.getText().toString();
				// Email mode or second stage: the field is checked as a mobile number when
				// isoldpass is true, otherwise as an email.
				if ("原手机号验证".equals(tvExchange.getText().toString())) {
					if (!"".equals(strMobile) && null != strMobile) {
						if (isoldpass) {
							if (!Tool.isMobileNO(strMobile)) {
								ToastUtils.showToast(getApplicationContext(), "手机号码格式不正确!");
								break;
							}
						} else {
							if (!Tool.isEmailValid(strMobile)) {
								ToastUtils.showToast(getApplicationContext(), "邮箱地址格式不正确!");
								break;
							}
						}
						if (strVerify == null || strVerify.length() == 0) {
							ToastUtils.showToast(getApplicationContext(), "请输入验证码!");
							break;
						}
						// The code must be exactly six digits: "12345" fails on length and
						// "12a456" fails the pattern.
						if (!strVerify.matches("[0-9]*") || strVerify.length() != 6) {
							ToastUtils.showToast(getApplicationContext(), "验证码为6位数字!");
							break;
						}
						// sendPhone is captured when a code send succeeds, so editing the number
						// or address after sending is rejected here. Before any successful send it
						// is empty, so this check always fails.
						if (!sendPhone.equals(et1.getText().toString())) {
							ToastUtils.showToast(getApplicationContext(), "验证邮箱地址和输入邮箱地址不一致!");
							break;
						}
						// Second stage: type 1 carries the code, the new number as "value" and the
						// stored number as "mobile"; the handler's case 8 then saves it and
						// closes.
						if (isoldpass) {
							regType = "0";
							btnSave.setVisibility(View.GONE);
							rlSave.setVisibility(View.VISIBLE);

							JSONObject jo = new JSONObject();
							jo.put("type", 1);
							jo.put("code", strVerify);
							jo.put("value", strMobile);
							jo.put("mobile", UserPreference.getInstance(getApplicationContext()).getPhoneNumber());
							jo.put("mail", null);
							NetManager.getInstance().resetPwd(jo.toString(), getApplicationContext(), handler);
						} else {
							// First stage: type 3 checks the code against the email; case 8 then
							// switches the form to the new-number stage.
							pb.show();
							JSONObject jo = new JSONObject();
							jo.put("type", 3);
							jo.put("code", strVerify);
							jo.put("mail", strMobile);
							jo.put("mobile", null);
							NetManager.getInstance().resetPwd(jo.toString(), getApplicationContext(), handler);
						}
					} else {
						if (isoldpass) {
							ToastUtils.showToast(getApplicationContext(), "请输入新手机号!");
						} else {
							ToastUtils.showToast(getApplicationContext(), "请输入邮箱地址!");
						}

					}
				} else {
					if (!"".equals(strMobile) && null != strMobile) {
						if (Tool.isMobileNO(strMobile)) {
							if (strVerify == null || strVerify.length() == 0) {
								ToastUtils.showToast(getApplicationContext(), "请输入验证码!");
								break;
							}
							if (!strVerify.matches("[0-9]*") || strVerify.length() != 6) {
								ToastUtils.showToast(getApplicationContext(), "验证码为6位数字!");
								break;
							}
							if (!sendPhone.equals(et1.getText().toString())) {
								ToastUtils.showToast(getApplicationContext(), "验证手机号和输入手机号不一致!");
								break;
							}
							if (isoldpass) {
								regType = "0";
								btnSave.setVisibility(View.GONE);
								rlSave.setVisibility(View.VISIBLE);

								JSONObject jo = new JSONObject();
								jo.put("type", 1);
								jo.put("code", strVerify);
								jo.put("value", strMobile);
								jo.put("mobile", UserPreference.getInstance(getApplicationContext()).getPhoneNumber());
								jo.put("mail", null);
								NetManager.getInstance().resetPwd(jo.toString(), getApplicationContext(), handler);
							} else {
								// First stage by old number: type 3 with the mobile filled and
								// mail null.
								pb.show();
								JSONObject jo = new JSONObject();
								jo.put("type", 3);
								jo.put("code", strVerify);
								jo.put("mobile", strMobile);
								jo.put("mail", null);
								NetManager.getInstance().resetPwd(jo.toString(), getApplicationContext(), handler);
							}
						} else {
							ToastUtils.showToast(getApplicationContext(), "手机号格式不正确!");
						}
					} else {
						if (isoldpass) {
							ToastUtils.showToast(getApplicationContext(), "请输入新手机号!");
						} else {
							ToastUtils.showToast(getApplicationContext(), "请输入原手机号!");
						}

					}
				}
			} else if ("realname".equals(type)) {
				if (!"".equals(et1.getText().toString()) && null != et1.getText().toString()) {
					if (!et1.getText().toString().equals(user.getRealName())) {
						// Real names are capped at 8 chars, e.g. a 9-character name shows the
						// limit toast.
						if (et1.getText().toString().length() <= 8) {
							btnSave.setVisibility(View.GONE);
							rlSave.setVisibility(View.VISIBLE);
							JSONObject jo = new JSONObject();
							jo.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());
							jo.put("realName", et1.getText().toString());
							NetManager.getInstance().updateUserInfo(jo.toString(), getApplicationContext(), handler);
						} else {
							ToastUtils.showToast(getApplicationContext(), "真实姓名不能超过8个字符!");
						}
					} else {
						ToastUtils.showToast(getApplicationContext(), "您还没有任何修改!");
					}
				} else {
					ToastUtils.showToast(getApplicationContext(), "真实姓名不能为空!");
				}
			} else if ("email".equals(type)) {
				if (!"".equals(et1.getText().toString()) && null != et1.getText().toString()) {
					if (!et1.getText().toString().equals(user.getEmail())) {
						// Format is checked with AppTools.isEmail here, whereas the code-send path
						// uses Tool.isEmailValid.
						if (!AppTools.isEmail(et1.getText().toString())) {
							ToastUtils.showToast(getApplicationContext(), "邮箱格式不正确!");
						} else {
							btnSave.setVisibility(View.GONE);
							rlSave.setVisibility(View.VISIBLE);
							JSONObject jo = new JSONObject();
							jo.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());
							jo.put("mail", et1.getText().toString());
							NetManager.getInstance().updateUserInfo(jo.toString(), getApplicationContext(), handler);
						}
					} else {
						ToastUtils.showToast(getApplicationContext(), "您还没有任何修改!");
					}
				} else {
					ToastUtils.showToast(getApplicationContext(), "邮箱地址不能为空!");
				}
			}
			break;
		case R.id.tv_exchange:
			// Toggles between proving the old number and proving the email. The link's text names
			// the other mode, so it reads "原手机号验证" while email mode is active.
			if ("邮箱验证".equals(tvExchange.getText().toString())) {
				tvExchange.setText("原手机号验证");
				tv1.setText("邮箱地址");
				et1.setText("");
			} else {
				String phone = UserPreference.getInstance(getApplicationContext()).getPhoneNumber();
				if (!"".equals(phone) && phone != null && !"null".equals(phone)) {
					et1.setText(phone);
				}
				tv1.setText("原手机号");
				tvExchange.setText("邮箱验证");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The no-argument Handler binds to the thread that builds the activity, so every case runs on
	 * the main thread and may touch views; updateTime() posts codes 6 and 7 here, and NetManager
	 * posts the rest.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 300:
				ToastUtils.showToast(getApplicationContext(), "请求服务器失败,请重试!");
				// A failure during a running countdown leaves the verify button disabled, so the
				// countdown still controls when a resend is allowed.
				if (!isXunHuan) {
					btnVerify.setEnabled(true);
				}
				pbVerify.setVisibility(View.GONE);
				btnSave.setVisibility(View.VISIBLE);
				rlSave.setVisibility(View.GONE);
				break;
			case 900:
				// msg.obj carries text to show; "!" is appended before display.
				ToastUtils.showToast(getApplicationContext(), msg.obj + "!");
				pbVerify.setVisibility(View.GONE);
				btnVerify.setEnabled(true);
				break;
			case 0:
				btnVerify.setEnabled(true);
				pbVerify.setVisibility(View.GONE);
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
				break;
			case 400:
				pb.dismiss();
				ToastUtils.showToast(getApplicationContext(), msg.obj + "!");
				pbVerify.setVisibility(View.GONE);
				btnSave.setVisibility(View.VISIBLE);
				rlSave.setVisibility(View.GONE);
				break;
			case 800:
				ToastUtils.showToast(getApplicationContext(), (String) msg.obj);
				btnSave.setVisibility(View.VISIBLE);
				rlSave.setVisibility(View.GONE);
				break;
			case 9:
				pbVerify.setVisibility(View.GONE);
				btnVerify.setEnabled(true);
				ToastUtils.showToast(getApplicationContext(), (String) msg.obj);
				break;
			// Shared success path for updateInfo and password requests: the change is applied to
			// the local User (and to UserPreference for nickname, phone and real name) and
			// returned to the caller.
			case 1:
				if ("nickname".equals(type)) {
					UserPreference.getInstance(getApplicationContext()).setNickName(et1.getText().toString());
					user.setUserName(et1.getText().toString());
					Intent i = new Intent();
					i.putExtra("user", user);
					// Result code 3 with the updated User under "user" is how the caller receives
					// the change.
					setResult(3, i);
				} else if ("pwd".equals(type)) {
					user.setPwd(et1.getText().toString());
					Intent i = new Intent();
					i.putExtra("user", user);
					setResult(3, i);
				} else if ("phone".equals(type)) {
					UserPreference.getInstance(getApplicationContext()).setPhoneNumber(sendPhone);
					user.setMobile(et1.getText().toString());
					Intent i = new Intent();
					i.putExtra("user", user);
					setResult(3, i);
				} else if ("realname".equals(type)) {
					UserPreference.getInstance(getApplicationContext()).setRealName(et1.getText().toString());
					user.setRealName(et1.getText().toString());
					Intent i = new Intent();
					i.putExtra("user", user);
					setResult(3, i);
				} else if ("email".equals(type)) {
					user.setEmail(et1.getText().toString());
					Intent i = new Intent();
					i.putExtra("user", user);
					setResult(3, i);
				}
				ToastUtils.showToast(getApplicationContext(), "修改成功!");
				closeInput();
				finish();
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
				break;
			// Cases 4 and 100 do the same thing: record which number or address got the code, then
			// start the countdown.
			case 4:
				pbVerify.setVisibility(View.GONE);
				sendPhone = et1.getText().toString();
				ToastUtils.showToast(getApplicationContext(), "验证码发送成功!");
				isXunHuan = true;
				updateTime();
				break;
			case 5:
				pbVerify.setVisibility(View.GONE);
				ToastUtils.showToast(getApplicationContext(), "验证码发送失败!");
				break;
			case 6:
				// Reads the shared counter when the message is handled, so the label shows its
				// value at that moment.
				btnVerify.setText(time + "s");
				break;
			case 7:
				// Countdown reached zero: stop the loop and let the user ask for a new code.
				isXunHuan = false;
				btnVerify.setEnabled(true);
				btnVerify.setText("重新发送");
				break;
			// Code accepted. In the second stage the new number is saved and the screen closes. In
			// the first stage the form is cleared for the new number and isoldpass flips to true.
			case 8:
				if (isoldpass) {
					UserPreference.getInstance(getApplicationContext()).setPhoneNumber(sendPhone);
					user.setMobile(et1.getText().toString());
					Intent i = new Intent();
					i.putExtra("user", user);
					setResult(3, i);
					ToastUtils.showToast(getApplicationContext(), "修改成功!");
					closeInput();
					finish();
					overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
				} else {
					pb.dismiss();
					tvInfo.setText("验证成功,请输入新手机号!");
					ToastUtils.showToast(getApplicationContext(), "验证成功,请输入新手机号!");
					isoldpass = true;
					et1.requestFocus(0);
					isXunHuan = false;
					tvExchange.setVisibility(View.GONE);
					et1.setText("");
					btnVerify.setEnabled(true);
					btnVerify.setText("发送验证码");
					et3.setText("");
					tv1.setText("新手机号");
				}
				break;
			case 100:
				pbVerify.setVisibility(View.GONE);
				sendPhone = et1.getText().toString();
				ToastUtils.showToast(getApplicationContext(), "验证码发送成功!");
				isXunHuan = true;
				updateTime();
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Seconds left on the resend countdown, set to 60 in onClick and decremented by the
	 * updateTime() thread.
	 */
	volatile int time = 60;
	private String strMobile, strVerify;
	/**
	 * sendPhone is the number or email that the last successful send targeted.
	 */
	String sendPhone = "", newPhone = "";

	/**
	 * Disables the verify button and starts a thread that posts a tick once per second until the
	 * counter reaches zero or isXunHuan is cleared.
	 */
	private void updateTime() {
		btnVerify.setEnabled(false);
		new Thread() {
			@Override
			public void run() {
				// Each inner while loop runs the whole countdown. After case 7 or onDestroy clears
				// the flag, the remaining outer passes find it false and end at once.
				for (int i = 0; i < 60; i++) {
					while (isXunHuan) {
						handler.sendEmptyMessage(6);
						time--;
						// Starting at 60, the first tick posts 6 and leaves 59. The sixtieth
						// leaves 0 and posts 7, which clears isXunHuan on the main thread.
						if (time == 0) {
							handler.sendEmptyMessage(7);
						}
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				super.run();
			}
		}.start();
	}
}
