/*
 * Lets the user switch activity and order push notifications for this device. On creation it asks
 * NetManager for the device's push state, and the handler's code 7 parses the reply into two flags
 * and the matching icons. A tap flips one flag, its icon and the matching UserPreference value.
 * Leaving through the back key or back(View) sends both flags to the server while a progress
 * dialog shows. isStateLoaded decides whether that request is needed: until the state has loaded
 * or a switch has been tapped, the screen just closes. Handler codes 9, 10, 11 and 600 each show a
 * toast, dismiss the dialog and finish the activity.
 */
package com.selneza.diancaiba.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.Version;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.view.library.CustomDialog;
import com.selneza.diancaiba.view.library.CustomDialogProgressBar;

/**
 * 接收通知消息设置界面
 */
public class SettingNoticeActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rlActivity, rlOrder;
	private ImageView ivActivity, ivOrder;
	/**
	 * Format is "<activity>=<order>", each "0" or "1"; handler code 7 replaces it with the
	 * server's reply.
	 */
	private String stauts = "0=0";// 包含了两个0或者1
	/**
	 * Both flags stay false until the reply or a tap sets them.
	 */
	private boolean isActivityShow = false, isOrderShow = false;
	/**
	 * True once the server's push state has been read or the user has set a switch, so the flags
	 * above are the ones to send.
	 */
	private boolean isStateLoaded = false;
	private ProgressBar pbActivity, pbOrder;
	private Version version;
	private CustomDialog customDialog;
	/**
	 * Progress dialog shown while updatePushState runs; it is closed only by handler codes 9, 10,
	 * 11 and 600.
	 */
	private CustomDialogProgressBar dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_setting_notice_page);
		init();
	}

	private void init() {
		rlActivity = (RelativeLayout) findViewById(R.id.rl_activity);
		rlOrder = (RelativeLayout) findViewById(R.id.rl_order);
		ivActivity = (ImageView) findViewById(R.id.iv_activity);
		ivOrder = (ImageView) findViewById(R.id.iv_order);
		pbActivity = (ProgressBar) findViewById(R.id.pb_activity);
		pbOrder = (ProgressBar) findViewById(R.id.pb_order);
		dialog = new CustomDialogProgressBar(this);

		rlActivity.setOnClickListener(this);
		rlOrder.setOnClickListener(this);

		// The request carries only the device code; the answer comes back to the handler as code 7
		// with the state string, or as 6, 8 or 500.
		JSONObject jo = new JSONObject();
		jo.put("deviceNo", AppTools.getDeviceCode(getApplicationContext()));
		NetManager.getInstance().getPushState(jo.toString(), handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_activity: {// 活动通知
			// Setting this on a tap means leaving still sends the state even if the server reply
			// never arrived; the untouched switch is then sent as its current flag, false by
			// default.
			isStateLoaded = true;
			if (isActivityShow) {
				isActivityShow = false;
				handler.sendEmptyMessage(0);
				UserPreference.getInstance(getApplicationContext())
						.setNoticeActivity(false);
			} else {
				isActivityShow = true;
				handler.sendEmptyMessage(1);
				UserPreference.getInstance(getApplicationContext())
						.setNoticeActivity(true);
			}
		}
			break;

		case R.id.rl_order: {// 订单通知
			isStateLoaded = true;
			if (isOrderShow) {
				isOrderShow = false;
				handler.sendEmptyMessage(2);
				UserPreference.getInstance(getApplicationContext())
						.setNoticeOrder(false);
			} else {
				isOrderShow = true;
				handler.sendEmptyMessage(3);
				UserPreference.getInstance(getApplicationContext())
						.setNoticeOrder(true);
			}
		}
			break;

		case R.id.rl_isnotice: {// 接收推送消息设置
			String isNotice = UserPreference.getInstance(
					getApplicationContext()).getIsNotice();
			if ("1".equals(isNotice)) {
				handler.sendEmptyMessage(2);
				UserPreference.getInstance(getApplicationContext()).setIsNotice(
						"0");
			} else {
				handler.sendEmptyMessage(3);
				UserPreference.getInstance(getApplicationContext()).setIsNotice(
						"1");
			}
		}
			break;

		case R.id.btn_logout: {// 退出登录
			UserPreference.getInstance(getApplicationContext()).setLogin(false);
			finish();
			startActivity(new Intent(getApplicationContext(),
					LoginActivity.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
			break;

		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				ivActivity.setImageResource(R.drawable.dining_sure_notuse);
				break;

			case 1:
				ivActivity.setImageResource(R.drawable.dining_sure_use);
				break;

			case 2:
				ivOrder.setImageResource(R.drawable.dining_sure_notuse);
				break;

			case 3:
				ivOrder.setImageResource(R.drawable.dining_sure_use);
				break;

			case 4:
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
				break;

			case 6:
				// Codes 6, 8 and 500 swap the spinners for the icons but leave isStateLoaded
				// false, so leaving without a tap sends nothing.
				pbActivity.setVisibility(View.GONE);
				pbOrder.setVisibility(View.GONE);
				ivActivity.setVisibility(View.VISIBLE);
				ivOrder.setVisibility(View.VISIBLE);
				ToastUtils.showToast(getApplicationContext(), "网络异常!");
				break;

			case 7:
				pbActivity.setVisibility(View.GONE);
				pbOrder.setVisibility(View.GONE);
				ivActivity.setVisibility(View.VISIBLE);
				ivOrder.setVisibility(View.VISIBLE);
				stauts = (String) msg.obj;
				// For example, "1=0" turns activity on and leaves order off. Flags and icons are
				// only ever switched on here, so a "0" keeps the earlier value and the layout's
				// icon.
				if ("1".equals(stauts.split("=")[0])) {
					isActivityShow = true;
				}
				if ("1".equals(stauts.split("=")[1])) {
					isOrderShow = true;
				}
				isStateLoaded = true;

				if (isActivityShow) {
					ivActivity.setImageResource(R.drawable.dining_sure_use);
				}
				if (isOrderShow) {
					ivOrder.setImageResource(R.drawable.dining_sure_use);
				}
				break;

			case 8:
				pbActivity.setVisibility(View.GONE);
				pbOrder.setVisibility(View.GONE);
				ivActivity.setVisibility(View.VISIBLE);
				ivOrder.setVisibility(View.VISIBLE);
				ToastUtils.showToast(getApplicationContext(), "请求出错!");
				break;

			case 9:
				ToastUtils.showToast(getApplicationContext(), "网络异常!");
				dialog.dismiss();
				finish();
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
				break;
			case 10:
				ToastUtils.showToast(getApplicationContext(), "设置成功!");
				dialog.dismiss();
				finish();
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
				break;
			case 11:
				ToastUtils.showToast(getApplicationContext(), "设置失败!");
				dialog.dismiss();
				finish();
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
				break;

			case 500:
				pbActivity.setVisibility(View.GONE);
				pbOrder.setVisibility(View.GONE);
				ivActivity.setVisibility(View.VISIBLE);
				ivOrder.setVisibility(View.VISIBLE);
				ToastUtils.showToast(getApplicationContext(), "获取数据失败,请重试!");
				break;
			case 600:
				ToastUtils.showToast(getApplicationContext(), "修改失败,请重试!");
				dialog.dismiss();
				finish();
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is caught on key down; returning true consumes it, so the activity
		// stays open until the update's handler code finishes it.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			if (!isStateLoaded) {
				finish();
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
				return true;
			}
			dialog.show();
			// Each flag becomes "1" or "0"; this request body must stay the same as the one in
			// back(View).
			String activityStr = isActivityShow ?"1" : "0";
			String orderStr = isOrderShow ? "1" : "0";
			JSONObject jo = new JSONObject();
			jo.put("deviceNo", AppTools.getDeviceCode(getApplicationContext()));
			jo.put("pushActivity", activityStr);
			jo.put("pushOrder", orderStr);
			NetManager.getInstance().updatePushState(jo.toString(), handler);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Same decision and request as the back-key branch of onKeyDown, used for the on-screen back
	 * control.
	 */
	public void back(View view) {
		if (!isStateLoaded) {
			finish();
			overridePendingTransition(R.anim.push_right_out,
					R.anim.push_right_in);
			return;
		}
		dialog.show();
		String activityStr = isActivityShow ?"1" : "0";
		String orderStr = isOrderShow ? "1" : "0";
		JSONObject jo = new JSONObject();
		jo.put("deviceNo", AppTools.getDeviceCode(getApplicationContext()));
		jo.put("pushActivity", activityStr);
		jo.put("pushOrder", orderStr);
		NetManager.getInstance().updatePushState(jo.toString(), handler);
	}

}
