/*
 * Runs a settings screen that shows and clears the cache size, toggles showing images on wifi,
 * opens the notice and guide screens, checks for a newer version and logs out. Worker threads and
 * NetManager calls all report through one handler, told apart only by message code, and that
 * handler changes the views on the main thread. The update row acts only after a version reply has
 * arrived, because onClick reads the status text the handler sets. The update dialog then uses the
 * Version that reply stored.
 */
package com.selneza.diancaiba.ui.home;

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
import com.selneza.diancaiba.ui.me.LoginActivity;
import com.selneza.diancaiba.ui.me.SettingNoticeActivity;
import com.selneza.diancaiba.ui.others.GuideActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.FileUtils;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.utils.VersionChecker;
import com.selneza.diancaiba.view.library.CustomDialog;

import java.io.File;

public class LocationChangeActivity extends BaseActivity implements
		View.OnClickListener, CustomDialog.OnOperationListener {

	private RelativeLayout rlWelcome, rlCache, rlIsWifiShowImg,
			rlIsNotice, rlCheckUpdate, rlLogOut;
	private TextView tvCache, tvVersionDesc;
	private Button btnLogout;
	private ImageView ivShowImg;
	private ProgressBar pbVersion;
	/**
	 * Set by the handler's case 5. It is read when the update dialog is built and when the
	 * dialog's right button starts the download.
	 */
	private Version version;
	/**
	 * A new dialog is created on each update-row tap that finds a newer version. Both dialog
	 * callbacks dismiss this current instance.
	 */
	private CustomDialog customDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_location_change_page);
		init();
	}

	private void init() {
		rlWelcome=(RelativeLayout) findViewById(R.id.rl_welcome);
		rlCache = (RelativeLayout) findViewById(R.id.rl_cache);// 缓存
		rlIsWifiShowImg = (RelativeLayout) findViewById(R.id.rl_isshowimg);// 是否wifi下显示图片
		rlIsNotice = (RelativeLayout) findViewById(R.id.rl_isnotice);// 是否接受消息推送
		rlCheckUpdate = (RelativeLayout) findViewById(R.id.rl_checkupdate);// 检查更新
		rlLogOut = (RelativeLayout) findViewById(R.id.rl_logout);
		tvCache = (TextView) findViewById(R.id.tv_cache);
		tvVersionDesc = (TextView) findViewById(R.id.tv_versiondesc);
		btnLogout = (Button) findViewById(R.id.btn_logout);
		ivShowImg = (ImageView) findViewById(R.id.iv_showimg);
		pbVersion = (ProgressBar) findViewById(R.id.pb_version);

		// 缓存、欢迎页面、退出登录、是否wifi下显示图片、是否接受消息推送、检查更新
		rlCache.setOnClickListener(this);
		rlWelcome.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
		rlIsWifiShowImg.setOnClickListener(this);
		rlIsNotice.setOnClickListener(this);
		rlCheckUpdate.setOnClickListener(this);
		
		// At start the icon shows the stored wifi-image preference. A tap on the row later flips
		// both the preference and the icon.
		boolean isShow = UserPreference.getInstance(getApplicationContext()).getIsWifiShowImg();
		if(isShow){
			ivShowImg.setImageResource(R.drawable.dining_sure_use);
		}else {
			ivShowImg.setImageResource(R.drawable.dining_sure_notuse);
		}
		// 缓存文件大小
		getCacheFileSize();
		// 没登录则按钮灰色
		if (!UserPreference.getInstance(getApplicationContext()).isLogin()) {
			btnLogout.setClickable(false);
			btnLogout.setBackgroundResource(R.drawable.btn_gray);
		}
		// 获取版本号
		JSONObject jo = new JSONObject();
		NetManager.getInstance().getVersionCode(jo.toString(), handler);
	}

	/**
	 * 获取缓存文件大小
	 */
	private void getCacheFileSize() {
		// The size is measured off the main thread and posted as case 9 with the size text, so
		// that tvCache is only written by the handler.
		new Thread() {
			@Override
			public void run() {
				String size = FileUtils.getInstance(getApplicationContext())
						.getCacheSize(FileUtils.getInstance(getApplicationContext()).getAbsolutePath());
				Message msg = new Message();
				msg.what = 9;
				msg.obj = size;
				handler.sendMessage(msg);
				super.run();
			}
		}.start();
	}

	/**
	 * 清理缓存文件
	 */
	private void clearCacheFile() {
		// Deletes everything under the cache path on a worker thread, then posts case 10. That
		// case sets the shown size to 0kB rather than measuring again.
		new Thread() {
			@Override
			public void run() {
				FileUtils.getInstance(getApplicationContext()).deleteAllFiles(new File(FileUtils.getInstance(getApplicationContext()).getAbsolutePath()));
				handler.sendEmptyMessage(10);
				super.run();
			}
		}.start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_checkupdate:
			// 检查更新
			if (!"".equals(tvVersionDesc.getText())) {
				if ("已是最新版本".equals(tvVersionDesc.getText())) {
					ToastUtils.showToast(getApplicationContext(), "已是最新版本!");
				} else if ("网络异常".equals(tvVersionDesc.getText())) {
					ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
				} else {
					customDialog = new CustomDialog(this, true);
					customDialog.setTitle("有新版本更新" + version.getVersionName());
					customDialog.setOperationListener(this);
					customDialog.setMessage("更新说明:\n" +version.getDesc());
					customDialog.setButtonsText("暂不更新", "立即更新");
					customDialog.show();
				}
			}
			break;
		case R.id.rl_isshowimg:
			// 是否wifi下显示图片
			boolean isShow = UserPreference.getInstance(getApplicationContext()).getIsWifiShowImg();
			// Posts the icon change through the handler and saves the flipped value. For example,
			// true becomes false and the icon switches to the not-used image.
			if(isShow) {
				handler.sendEmptyMessage(2);
				UserPreference.getInstance(getApplicationContext()).setIsWifiShowImg(false);
			} else {
				handler.sendEmptyMessage(1);
				UserPreference.getInstance(getApplicationContext()).setIsWifiShowImg(true);
			}
			break;
		case R.id.rl_isnotice:
			// 是否接受消息
			Intent shopinfoIntent1 = new Intent(getApplicationContext(), SettingNoticeActivity.class);
			startActivity(shopinfoIntent1);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.rl_welcome:
			// 引导页
			Intent i = new Intent(getApplicationContext(), GuideActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.rl_cache:
			// 清理缓存
			clearCacheFile();
			break;
		case R.id.btn_logout:
			// 退出
			btnLogout.setVisibility(View.GONE);
			rlLogOut.setVisibility(View.VISIBLE);
			JSONObject jo = new JSONObject();
			NetManager.getInstance().logout(jo.toString(), getApplicationContext(), handler);
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 9:// 缓存文件大小
				tvCache.setText((String) msg.obj);
				break;
			case 10:// 清除缓存成功
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.me_setting_cache_success));
				tvCache.setText("0kB");
				break;
			case 4:
				pbVersion.setVisibility(View.GONE);
				tvVersionDesc.setText("网络异常");
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
				break;
			case 5:
				pbVersion.setVisibility(View.GONE);
				version = (Version) msg.obj;
				try {
					// For example, installed code 12 and a server code of "13" shows the
					// new-version text. A code that fails to parse is caught and leaves the status
					// text unchanged.
					if (AppTools.getVersionCode(getApplicationContext()) < Integer.parseInt(version.getVersionCode())) {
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
			case 7:// 注销成功
				ToastUtils.showToast(getApplicationContext(), "注销成功!");
				// Clears the login flag and user id and marks the next login as coming from
				// settings. It then opens LoginActivity and finishes this screen so that back does
				// not return here.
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
			case 1:// wifi下显示图片
				ivShowImg.setImageResource(R.drawable.dining_sure_use);
				break;
			case 2:// wifi下不显示图片
				ivShowImg.setImageResource(R.drawable.dining_sure_notuse);
				break;
			case 200:
				btnLogout.setVisibility(View.VISIBLE);
				rlLogOut.setVisibility(View.GONE);
				ToastUtils.showToast(getApplicationContext(), "注销失败,请重试!");
				break;
			case 0:// 注销时网络异常
				btnLogout.setVisibility(View.VISIBLE);
				rlLogOut.setVisibility(View.GONE);
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
				break;
			case 500:// 获取数据失败
				pbVersion.setVisibility(View.GONE);
				tvVersionDesc.setText("网络异常");
				ToastUtils.showToast(getApplicationContext(), "获取数据失败,请重试!");
				break;
			case 8:// 注销失败
				btnLogout.setVisibility(View.VISIBLE);
				rlLogOut.setVisibility(View.GONE);
				ToastUtils.showToast(getApplicationContext(), "注销失败!");
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void back(View view) {
		finish();
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	@Override
	public void onLeftClick() {
		customDialog.dismiss();
	}

	@Override
	public void onRightClick() {
		customDialog.dismiss();
		// Dismisses the dialog first, then passes the stored download URL to VersionChecker to
		// start the update.
		new VersionChecker(LocationChangeActivity.this).startUpdate(version.getDownloadUrl());
	}

}
