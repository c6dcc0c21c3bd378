/*
 * Shows the settings screen: it sets the Wi-Fi image icon and the logout button from
 * UserPreference, measures the cache size on a background thread and asks NetManager for the
 * latest version. Every result comes back as a message to one Handler, which updates the views.
 * Clicks toggle a preference, open another screen, clear the cache, start a logout request, or
 * open a CustomDialog whose right button starts VersionChecker with the download URL. What the
 * version row does on click depends on the exact text the handler last wrote into tvVersionDesc.
 * The version field is assigned only by the handler's code 5 branch.
 */
package com.selneza.diancaiba.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.Version;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.others.GuideActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.FileUtils;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.utils.VersionChecker;
import com.selneza.diancaiba.view.library.CustomDialog;

import java.io.File;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
		CustomDialog.OnOperationListener {

	/**
	 * Clickable rows; rlLogOut is never given a listener and is only hidden, by handler code 8.
	 */
	private RelativeLayout rlCache, rlWelcome, rlIsWifiShowImg, rlIsNotice,
			rlCheckUpdate, rlLogOut;
	private Button btnLogout;
	private ImageView ivShowImg, ivNotice;
	private TextView tvCache, tvVersionDesc;
	private ProgressBar pbVersion;

	/**
	 * Latest version reply, stored by handler code 5 and read by the update dialog and
	 * onRightClick.
	 */
	private Version version;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_setting_page);
		init();
	}

	private void init() {
		rlWelcome = (RelativeLayout) findViewById(R.id.rl_welcome);
		rlCache = (RelativeLayout) findViewById(R.id.rl_cache);
		rlIsWifiShowImg = (RelativeLayout) findViewById(R.id.rl_isshowimg);
		rlIsNotice = (RelativeLayout) findViewById(R.id.rl_isnotice);
		rlCheckUpdate = (RelativeLayout) findViewById(R.id.rl_checkupdate);
		rlLogOut = (RelativeLayout) findViewById(R.id.rl_logout);
		tvCache = (TextView) findViewById(R.id.tv_cache);
		tvVersionDesc = (TextView) findViewById(R.id.tv_versiondesc);
		btnLogout = (Button) findViewById(R.id.btn_logout);
		ivShowImg = (ImageView) findViewById(R.id.iv_showimg);
		pbVersion = (ProgressBar) findViewById(R.id.pb_version);

		rlCache.setOnClickListener(this);
		rlWelcome.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
		rlIsWifiShowImg.setOnClickListener(this);
		rlIsNotice.setOnClickListener(this);
		rlCheckUpdate.setOnClickListener(this);

		// The icon starts from the stored preference; later taps on the row flip it through
		// handler codes 1 and 2.
		boolean isShow = UserPreference.getInstance(getApplicationContext())
				.getIsWifiShowImg();
		if (isShow) {
			ivShowImg.setImageResource(R.drawable.dining_sure_use);
		} else {
			ivShowImg.setImageResource(R.drawable.dining_sure_notuse);
		}
		getCacheFileSize();

		// This runs after setOnClickListener, which makes the view clickable again, so the order
		// matters for disabling a logged-out user's button.
		if (!UserPreference.getInstance(getApplicationContext()).isLogin()) {
			btnLogout.setClickable(false);
			btnLogout.setBackgroundResource(R.drawable.btn_gray);
		}
		// The request body is an empty JSON object; the handler answers with code 5, 4 or 500,
		// each of which hides pbVersion.
		JSONObject jo = new JSONObject();
		NetManager.getInstance().getVersionCode(jo.toString(), handler);
	}

	/**
	 * The directory size is computed off the main thread and handed back as a message with what 9
	 * and the size string in obj; the handler writes it into tvCache.
	 */
	private void getCacheFileSize() {
		new Thread() {
			@Override
			public void run() {
				String size = FileUtils.getInstance(getApplicationContext())
						.getCacheSize(
								FileUtils.getInstance(getApplicationContext())
										.getAbsolutePath());
				Message msg = new Message();
				msg.what = 9;
				msg.obj = size;
				handler.sendMessage(msg);
				super.run();
			}

		}.start();
	}

	/**
	 * Deletes everything under the same path getCacheFileSize measures, then sends 10; the handler
	 * shows "0kB" directly instead of measuring again.
	 */
	private void clearCacheFile() {
		new Thread() {
			@Override
			public void run() {
				FileUtils.getInstance(getApplicationContext())
						.deleteAllFiles(
								new File(FileUtils.getInstance(
										getApplicationContext())
										.getAbsolutePath()));
				handler.sendEmptyMessage(10);
				super.run();
			}

		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rl_checkupdate: {// 版本检查
			// While tvVersionDesc is blank, a click on the row does nothing.
			if ("".equals(tvVersionDesc.getText())) {
				return;
			}
			// These checks compare against the exact strings the handler writes in codes 4, 500
			// and 5, so changing those texts there means changing them here too.
			if ("已是最新版本".equals(tvVersionDesc.getText())) {
				ToastUtils.showToast(getApplicationContext(), "已是最新版本!");
				
			} else if ("网络异常".equals(tvVersionDesc.getText())) {
				ToastUtils.showToast(getApplicationContext(),
						"网络异常,请检查网络后重试!");
				
			} else {
				// Any other text, such as the new-version text from code 5, opens the update
				// dialog using version's name and description.
				customDialog = new CustomDialog(SettingActivity.this, true);
				customDialog.setTitle("有新版本更新" + version.getVersionName());
				customDialog.setOperationListener(SettingActivity.this);
				customDialog.setMessage("更新说明:\n" + version.getDesc());
				customDialog.setButtonsText("暂不更新","立即更新");
				customDialog.show();
			}
		}
			break;

		case R.id.rl_isshowimg: {// wifi模式下是否显示图片
			// Reads the stored flag, sends the icon message for the opposite state, then stores
			// that state; for example, true sends 2 (the not-used icon) and saves false.
			boolean isShow = UserPreference.getInstance(
					getApplicationContext()).getIsWifiShowImg();
			if (isShow) {
				handler.sendEmptyMessage(2);
				UserPreference.getInstance(getApplicationContext())
						.setIsWifiShowImg(false);
			} else {
				handler.sendEmptyMessage(1);
				UserPreference.getInstance(getApplicationContext())
						.setIsWifiShowImg(true);
			}
		}
			break;

		case R.id.rl_isnotice: {// 接收推送消息设置
			Intent shopinfoIntent = new Intent(getApplicationContext(),
					SettingNoticeActivity.class);
			startActivity(shopinfoIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
			break;

		case R.id.rl_welcome: {// 欢迎页
			Intent i = new Intent(getApplicationContext(), GuideActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
			break;

		case R.id.rl_cache: {// 缓存文件
			clearCacheFile();
		}
			break;

		case R.id.btn_logout: {// 退出登录
			// The loading dialog stays up until handler code 0, 200 or 7 hides it.
			showLoadingDialog();
			JSONObject jo = new JSONObject();
			NetManager.getInstance().logout(jo.toString(),
					getApplicationContext(), handler);
		}
			break;

		default:
			break;
		}
	}

	/**
	 * 退出此界面
	 * 
	 * @param view
	 */
	@Override
	public void back(View view) {
		finish();
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	/**
	 * Created as a field while the activity is built, so it handles messages on the main thread;
	 * the cache threads and NetManager reach the views only through it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				hideLoadingDialog();
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
				break;

			case 1:
				ivShowImg.setImageResource(R.drawable.dining_sure_use);
				break;

			case 2:
				ivShowImg.setImageResource(R.drawable.dining_sure_notuse);
				break;

			case 500:
				pbVersion.setVisibility(View.GONE);
				tvVersionDesc.setText("网络异常");
				ToastUtils.showToast(getApplicationContext(), "获取数据失败,请重试!");
				break;
			case 200:
				hideLoadingDialog();
				ToastUtils.showToast(getApplicationContext(), "注销失败,请重试!");
				break;
			// Logout succeeded: the login flag is cleared and the user id emptied, the next login
			// is marked as coming from settings, and this screen is replaced by LoginActivity.
			case 7:
				// 重新登录
				hideLoadingDialog();
				ToastUtils.showToast(getApplicationContext(), "注销成功!");
				UserPreference.getInstance(getApplicationContext()).setLogin(
						false);
				UserPreference.getInstance(getApplicationContext()).setUserId(
						"");
				UserPreference.getInstance(getApplicationContext())
						.setLoginFromSetting(true);
				Intent i = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finish();
				break;

			case 4:
				pbVersion.setVisibility(View.GONE);
				tvVersionDesc.setText("网络异常");
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
				break;

			case 5:
				pbVersion.setVisibility(View.GONE);
				// Compares the installed version code with the server's; for example, installed 3
				// and server "4" gives the new-version text, while a parse failure is caught and
				// leaves the text unchanged.
				version = (Version) msg.obj;
				try {
					if (AppTools.getVersionCode(getApplicationContext()) < Integer
							.parseInt(version.getVersionCode())) {
						tvVersionDesc.setText("有新版本更新");
					} else {
						tvVersionDesc.setText("已是最新版本");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 6:
				pbVersion.setVisibility(View.GONE);
				ToastUtils.showToast(getApplicationContext(), (String) msg.obj);
				break;

			case 8:
				btnLogout.setVisibility(View.VISIBLE);
				rlLogOut.setVisibility(View.GONE);
				ToastUtils.showToast(getApplicationContext(), "注销失败!");
				break;

			case 9:
				tvCache.setText((String) msg.obj);
				break;

			case 10:
				// 清理缓存成功就立刻更新页面
				ToastUtils.showToast(
						getApplicationContext(),
						getResources().getString(R.string.me_setting_cache_success));
				tvCache.setText("0kB");
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * A new dialog is built on each update click; both button callbacks dismiss it.
	 */
	private CustomDialog customDialog;

	@Override
	public void onLeftClick() {
		// 取消更新
		customDialog.dismiss();
	}

	@Override
	public void onRightClick() {
		// 版本更新
		customDialog.dismiss();
		// The dialog is dismissed first, then the download starts from the URL in the stored
		// version.
		new VersionChecker(this).startUpdate(version.getDownloadUrl());
	}

}
