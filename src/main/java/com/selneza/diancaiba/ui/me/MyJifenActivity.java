/*
 * Shows the user's points total and points history. The total comes from the User passed in the
 * "user" extra, and the history list is fetched through NetManager.user_get_jifen_list, with its
 * result codes handled by handler. When no user is logged in, LoginActivity is opened instead and
 * no request is sent.
 */
package com.selneza.diancaiba.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.MyJiFenListAdapter;
import com.selneza.diancaiba.bean.JiFen;
import com.selneza.diancaiba.bean.User;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.ListViewInScrllViewUtil;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.view.library.CustomDialog;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分
 */
public class MyJifenActivity extends BaseActivity implements View.OnClickListener, CustomDialog.OnOperationListener {
	User user;
	TextView tvJifen;
	ListView lv;
	MyJiFenListAdapter adapter;
	// 消息处理
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 网络异常
				hideLoadingDialog();
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
				break;
			case 1:
				hideLoadingDialog();
			 	List<JiFen> listJifen= (List<JiFen>) msg.obj;
			 	// Reverses the list in place, so rows are shown in the opposite order to the one
			 	// the server sent.
			 	Collections.reverse(listJifen);
				lv.setAdapter(new MyJiFenListAdapter(getApplicationContext(),(List<JiFen>) listJifen));
				ListViewInScrllViewUtil.setListViewHeightBasedOnChildren(lv);
				break;
			case 4: 
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
				break;
			case 6:
				ToastUtils.showToast(getApplicationContext(), (String) msg.obj);
				break;
			case 7: // 注销
				ToastUtils.showToast(getApplicationContext(), "注销成功!");
				// Logging out clears the login flag and userId, and marks the next login as
				// started from settings.
				UserPreference.getInstance(getApplicationContext()).setLogin(false);
				UserPreference.getInstance(getApplicationContext()).setUserId("");
				UserPreference.getInstance(getApplicationContext()).setLoginFromSetting(true);
				Intent i = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
				break;
			case 200: 
				hideLoadingDialog();
				ToastUtils.showToast(getApplicationContext(), "获取数据失败,请重试!");
				break;
			case 500:
				ToastUtils.showToast(getApplicationContext(), "获取数据失败,请重试!");
				break;
			case 10:
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.me_setting_cache_success));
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
		setContentView(R.layout.me_jifen_page);
		init();
	}

	private void init() {
		user=(User)getIntent().getSerializableExtra("user");
		tvJifen=(TextView) findViewById(R.id.tv_jifen);
		lv=(ListView) findViewById(R.id.lv);
		if(user!=null){
			// The number is drawn at 40 density-scaled pixels and the trailing "分" at 15. For
			// example, score 120 gives "120分" of length 4: span 0–3 covers "120" and span 3–4
			// covers "分". At density 2.0 these sizes become 80 and 30 px.
			SpannableString msp = new SpannableString(user.getScore()+"分");
			msp.setSpan(new AbsoluteSizeSpan((int)(40*getScreenDensity())), 0,msp.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(new AbsoluteSizeSpan((int)(15*getScreenDensity())),msp.length()-1, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvJifen.setText(msp);
		}
		// The request needs a logged-in userId, so it is sent only when the login flag is set.
		if (UserPreference.getInstance(this.getApplicationContext())
				.isLogin()) {
			showLoadingDialog();
			JSONObject jo = new JSONObject();
			try {
				// If put throws, the exception is only printed and the request is still sent,
				// without a userId.
				jo.put("userId",UserPreference.getInstance(this.getApplicationContext()) .getUserId());
			} catch (JSONException e) {
				e.printStackTrace(); }
			
			NetManager.getInstance().user_get_jifen_list(jo.toString(),getApplicationContext(), handler);
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Flips the stored Wi-Fi image setting to its opposite value and posts a message to
		// handler.
		case R.id.rl_isshowimg:
			boolean isShow = UserPreference.getInstance(getApplicationContext()).getIsWifiShowImg();
			if (isShow) {
				handler.sendEmptyMessage(2);
				UserPreference.getInstance(getApplicationContext()).setIsWifiShowImg(false);
			} else {
				handler.sendEmptyMessage(1);
				UserPreference.getInstance(getApplicationContext()).setIsWifiShowImg(true);
			}
			break;
		case R.id.rl_isnotice:
			Intent shopinfoIntent1 = new Intent(getApplicationContext(), SettingNoticeActivity.class);
			startActivity(shopinfoIntent1);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
	}

	@Override
	public void onLeftClick() {
	}

	@Override
	public void onRightClick() {
	}
	// 返回
		@Override
		public void back(View view) {
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
		}
}
