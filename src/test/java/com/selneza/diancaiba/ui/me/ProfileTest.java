/*
 * Checks the profile editor of a signed-in user. Each field row opens its own edit screen through
 * edit(), and done() returns that screen's result to the profile screen. After each change the
 * test checks the toast, the profile screen, and `row`, the user's server record fetched in setUp,
 * which is expected to show each change when read later. Passwords are compared in their stored
 * hashed form, built by pwd().
 */
package com.selneza.diancaiba.ui.me;

import static com.selneza.diancaiba.ui.me.MeSteps.click;
import static com.selneza.diancaiba.ui.me.MeSteps.open;
import static com.selneza.diancaiba.ui.me.MeSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.AppHost;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.utils.AppTools;

import org.apache.commons.codec.digest.DigestUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private AppHost host;
	private Activity info;
	private JSONObject row;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.signIn("13812345678", "secret1");
		host.start();
		host.tabs.findViewById(R.id.radio_button4).performClick();
		info = open(host.currentTab(), R.id.ly_selfinfo);
		row = host.server.find("users", "mobile", "13812345678");
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Opens the row's edit screen; done() hands its result back as the system would. */
	private Activity edit(int row) {
		// The argument is the view id of the profile row to tap.
		return open(info, row);
	}

	private void done(Activity edit) {
		// The test delivers the result itself: it takes the request from the profile screen's
		// started intent and passes result code 3 with the edit screen's result intent.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, 3, shadowOf(edit).getResultIntent());
	}

	private static String pwd(String plain) {
		// A stored password is the md5 hex of AppTools.string2MD5 of the plain text, so the test
		// can compare it with the server row.
		return DigestUtils.md5Hex(AppTools.string2MD5(plain));
	}

	@Test
	public void nicknameRealNameAndEmail() {
		Activity e = edit(R.id.rl_nickname);
		// The nickname editor shows no get-code button, unlike the phone editor.
		assertTrue(!AppHost.screen(e).contains("获取验证码"));
		// Saving with nothing changed is refused before any length check.
		assertEquals("您还没有任何修改!", click(e, R.id.btn_save));
		// Sixteen characters, one over the 15 allowed.
		type(e, R.id.et_1, "一二三四五六七八九十一二三四五六");
		assertEquals("昵称长度不能大于15个字符!", click(e, R.id.btn_save));
		type(e, R.id.et_1, "小明");
		assertEquals("修改成功!", click(e, R.id.btn_save));
		done(e);
		e = edit(R.id.rl_realname);
		type(e, R.id.et_1, "王小明");
		assertEquals("修改成功!", click(e, R.id.btn_save));
		done(e);
		e = edit(R.id.rl_email);
		// An address with no dot after the @ fails the format check.
		type(e, R.id.et_1, "ming@mail");
		assertEquals("邮箱格式不正确!", click(e, R.id.btn_save));
		type(e, R.id.et_1, "ming@mail.example");
		assertEquals("修改成功!", click(e, R.id.btn_save));
		done(e);
		String s = AppHost.screen(info);
		assertTrue(s, s.contains("[小明]") && s.contains("[王小明]") && s.contains("[ming@mail.example]"));
		assertEquals("小明王小明ming@mail.example", row.getString("userName") + row.getString("realName") + row.getString("email"));
		// Resetting by email sends the code to the address just saved, so lastCode is looked up by
		// that address.
		Activity reset = AppHost.launch(new Intent(info, ForgetPwdByEmailActivity.class), null);
		type(reset, R.id.et_mail, "ming@mail.example");
		assertEquals("验证码发送成功!", click(reset, R.id.btn_verify));
		type(reset, R.id.et_verify, host.lastCode("ming@mail.example"));
		type(reset, R.id.et_pwd, "bymail1");
		type(reset, R.id.et_pwdagain, "bymail1");
		assertEquals("密码重置成功!", click(reset, R.id.btn_compete));
		assertEquals(pwd("bymail1"), row.getString("pwd"));
	}

	@Test
	public void passwordByTheOldOne() {
		Activity e = edit(R.id.rl_pwd);
		type(e, R.id.et_old_pwd, "wrong11");
		type(e, R.id.et_1, "newpwd1");
		type(e, R.id.et_2, "newpwd2");
		// The old password is wrong too, but the mismatch of the two new entries is reported
		// first.
		assertEquals("两次输入密码不一致!", click(e, R.id.btn_save));
		type(e, R.id.et_2, "newpwd1");
		// This toast has no trailing "!".
		assertEquals("旧密码错误", click(e, R.id.btn_save));
		type(e, R.id.et_old_pwd, "secret1");
		assertEquals("修改成功!", click(e, R.id.btn_save));
		assertEquals(pwd("newpwd1"), row.getString("pwd"));
	}

	@Test
	public void phoneVerifyTheOldThenBindTheNew() {
		// The first code goes to the current number; it must be verified before a new number can
		// be entered.
		Activity e = edit(R.id.rl_phone);
		assertEquals("验证码发送成功!", click(e, R.id.btn_verify));
		type(e, R.id.et_3, host.lastCode("13812345678"));
		assertEquals("验证成功,请输入新手机号!", click(e, R.id.btn_save));
		type(e, R.id.et_1, "13812345679");
		assertEquals("验证码发送成功!", click(e, R.id.btn_verify));
		type(e, R.id.et_3, host.lastCode("13812345679"));
		// The code was sent to ...679, so changing the field to ...670 is refused.
		type(e, R.id.et_1, "13812345670");
		assertEquals("验证手机号和输入手机号不一致!", click(e, R.id.btn_save));
		type(e, R.id.et_1, "13812345679");
		assertEquals("修改成功!", click(e, R.id.btn_save));
		done(e);
		assertTrue(AppHost.screen(info).contains("[13812345679]"));
		assertEquals("13812345679", row.getString("mobile"));
	}

	@Test
	public void avatarFromTheGalleryThroughTheCrop() {
		info.findViewById(R.id.rl_head).performClick();
		// The head row opens a popup whose select_ly entry starts the picker for a gallery image.
		shadowOf(info.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_ly).performClick();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		// Answers the picker with an image uri, which is expected to start the crop screen next.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// Clears older toasts so the wait below only sees the one from the upload.
		ShadowToast.reset();
		// The crop result carries a 100×100 bitmap under "data"; the upload then runs while the
		// test waits for a toast.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("头像修改成功!", ShadowToast.getTextOfLatestToast());
		// The server stores the new avatar under a path starting with head/.
		assertTrue(row.getString("headImg").startsWith("head/"));
	}
}
