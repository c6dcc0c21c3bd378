/*
 * Walks the signed-out account flows: password login, the app-based login without that app
 * installed, registration with an SMS code, and password reset by SMS. Every test starts the app
 * in setUp. Most of them reach the login screen through login(), which taps the fourth tab and
 * expects a sign-in toast before following to the screen it opens. Each validation step types into
 * fields, taps through MeSteps.click and compares the last toast, so every step checks one rule in
 * the order the screen tests them. Codes the server sent are read back with host.lastCode for the
 * number or address they went to.
 */
package com.selneza.diancaiba.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.selneza.diancaiba.ui.me.MeSteps.click;
import static com.selneza.diancaiba.ui.me.MeSteps.open;
import static com.selneza.diancaiba.ui.me.MeSteps.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selneza.diancaiba.AppHost;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.TabBarActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Precondition: no user is flagged as logged in, otherwise the tab would not show this toast
	 * or open the login screen.
	 */
	private Activity login() {
		host.tabs.findViewById(R.id.radio_button4).performClick();
		assertEquals("您还没有登录哦!", ShadowToast.getTextOfLatestToast());
		return AppHost.follow(host.tabs);
	}

	@Test
	public void loginChecksRefusesAWrongPasswordAndSignsIn() {
		// The account is created first, then only the local login flag is cleared, so the server
		// knows the number while the app treats the user as signed out.
		host.signIn("13800000001", "secret1");
		UserPreference.getInstance(host.tabs).setLogin(false);
		Activity login = login();
		// Rules are hit one at a time: empty name, then empty password, then wrong password, and
		// finally the right one, which also closes the screen and sets the login flag.
		type(login, R.id.et_username, "");
		assertEquals("请输入昵称或手机号!", click(login, R.id.button_login));
		type(login, R.id.et_username, "13800000001");
		assertEquals("请输入密码!", click(login, R.id.button_login));
		type(login, R.id.et_pwd, "wrong11");
		assertEquals("密码错误!", click(login, R.id.button_login));
		type(login, R.id.et_pwd, "secret1");
		assertEquals("登录成功！", click(login, R.id.button_login));
		assertTrue(login.isFinishing());
		assertTrue(UserPreference.getInstance(login).isLogin());
	}

	@Test
	public void wechatLoginEndsAtTheMarketWithoutWechat() {
		Activity login = login();
		// No app answers the login intent under the test runtime, so the screen toasts and sends
		// the user to the market page instead.
		assertEquals("您还没有安装微信，请下载!", click(login, R.id.ly_wxlogin));
		assertEquals("market://details?id=com.tencent.mm", shadowOf(login).getNextStartedActivity().getDataString());
	}

	@Test
	public void registerWithTheSmsCodeSignsIn() {
		Activity reg = open(login(), R.id.tv_register);
		// Ten digits fail the phone format check before any code is sent.
		type(reg, R.id.edit_username, "1380000000");
		assertEquals("手机号格式不正确!", click(reg, R.id.btn_verify));
		type(reg, R.id.edit_username, "13800000002");
		assertEquals("验证码发送成功!", click(reg, R.id.btn_verify));
		// A five-character password is refused even with a valid code; the allowed length is 6 to
		// 14.
		type(reg, R.id.edit_pass, "12345");
		type(reg, R.id.edit_vertification, host.lastCode("13800000002"));
		assertEquals("密码长度为6-14位!", click(reg, R.id.button_register));
		type(reg, R.id.edit_pass, "123456");
		// Chooses a code sure to differ from the real one: if the server issued 000000, the test
		// sends 111111, otherwise 000000.
		type(reg, R.id.edit_vertification, "000000".equals(host.lastCode("13800000002")) ? "111111" : "000000");
		assertEquals("验证码错误!", click(reg, R.id.button_register));
		type(reg, R.id.edit_vertification, host.lastCode("13800000002"));
		assertEquals("注册成功!", click(reg, R.id.button_register));
		assertTrue(UserPreference.getInstance(reg).isLogin());
		// A successful registration signs the user in and opens the tab screen as its next
		// activity.
		assertEquals(TabBarActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		// AppHost.screen begins with the activity's simple name, so this proves the agreement link
		// opens UserAgreementActivity.
		assertTrue(AppHost.screen(open(reg, R.id.tv_user_agreement)).startsWith("UserAgreementActivity"));
	}

	@Test
	public void resetPasswordBySms() {
		host.signIn("13800000003", "secret1");
		// The user is signed in here, so the login screen is launched directly instead of through
		// the tab.
		Activity forget = open(AppHost.launch(new Intent(host.tabs, LoginActivity.class), null), R.id.tv_forgetpwd);
		type(forget, R.id.et_phone, "13800000009");
		// An unregistered number is refused before a code is sent.
		assertEquals("该手机号还未注册!", click(forget, R.id.btn_verify));
		type(forget, R.id.et_phone, "13800000003");
		assertEquals("验证码发送成功!", click(forget, R.id.btn_verify));
		type(forget, R.id.et_verify, host.lastCode("13800000003"));
		type(forget, R.id.et_pwd, "newpwd1");
		type(forget, R.id.et_pwdagain, "newpwd2");
		// The code and the new password are valid, so only the mismatch of the two entries blocks
		// the reset.
		assertEquals("两次输入密码不一致!", click(forget, R.id.btn_compete));
		type(forget, R.id.et_pwdagain, "newpwd1");
		assertEquals("密码重置成功!", click(forget, R.id.btn_compete));
		assertTrue(AppHost.screen(open(forget, R.id.tv_email)).startsWith("ForgetPwdByEmailActivity"));
	}
}
