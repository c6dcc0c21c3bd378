/*
 * Shows one integral mall item passed in as the serialized "bean" extra: its picture, required
 * points and instructions. The buy button is disabled when the item's isEnough flag is "0". When a
 * logged-in user taps it, an exchange request is sent through NetManager. A success reply (code 1)
 * closes this screen and opens ExchangeSuccessActivity with the returned item; a user who is not
 * logged in is sent to LoginActivity instead.
 */
package com.selneza.diancaiba.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.IntegralMall;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.me.LoginActivity;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Class: IntegralMallDetailActivity
 * Description: 积分商品详情
 */
public class IntegralMallDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView ivPhoto;
	private Button btnBuy;
	private TextView tvNeedIntegral,tvDesc;

	/**
	 * Description: 积分商品Bean对象
	 */
	private IntegralMall diningInfo = new IntegralMall();

	/**
	 * Description: 多线程操作Handler对象
	 */
	private Handler handler = new Handler() {
		// Code 0 is a network failure and code 1 a successful exchange carrying the item; code 10
		// only shows a toast about the picture.
		public void handleMessage(Message msg) {
			JSONObject j = new JSONObject();
			switch (msg.what) {
			case 0: // 网络异常
				hideLoadingDialog();
				ToastUtils.showToast(getApplicationContext(),
						"网络异常,请检查网络后重试！");
				break;
			case 1:// 兑换成功，跳转到兑换成功页面
				hideLoadingDialog();
				IntegralMall bean = (IntegralMall) msg.obj;
				// finish() does not stop the rest of this branch; the success screen then takes
				// the detail screen's place, so going back from it skips the detail.
				finish();
				Intent shopinfoIntent = new Intent(getApplicationContext(),
						ExchangeSuccessActivity.class);
				shopinfoIntent.putExtra("bean", bean);
				startActivity(shopinfoIntent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case 10: // 图片获取失败
				ToastUtils.showToast(getApplicationContext(), "餐厅图片获取失败！");
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Description: 典型的Activity在生命周期方法中的初始化
	 * 
	 * @param savedInstanceState
	 *            上一个状态下保存的信息
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_integralmall_detail_page);
		// 获取列表页面传递过来的积分商品Bean数据对象
		diningInfo = (IntegralMall) getIntent().getSerializableExtra(
				"bean");
		init();
	}

	/**
	 * Description: 初始化当前界面控件并显示积分商品信息
	 */
	private void init() {

		ivPhoto = (ImageView) findViewById(R.id.iv_photo);
		btnBuy = (Button) findViewById(R.id.btn_buy);
		tvNeedIntegral = (TextView) findViewById(R.id.tv_need_integral);
		tvDesc =(TextView) findViewById(R.id.tv_desc);
		// The picture is loaded from a fixed image host with the item's picUrl appended to the
		// address.
		ImageLoader.getInstance().displayImage(
				"http://img.shop.example/" + diningInfo.getPicUrl(),
				ivPhoto);
		tvNeedIntegral.setText(diningInfo.getNeedScore());
		tvDesc.setText(diningInfo.getInstruction());
		// Only the exact string "0" disables the button; any other value, including null, leaves
		// it enabled.
		if("0".equals(diningInfo.getIsEnough())){
			btnBuy.setEnabled(false);
			btnBuy.setBackgroundResource(R.drawable.btn_gray);
		}
		btnBuy.setOnClickListener(this);

	}

	/**
	 * Description: 积分兑换，未登录时跳转到登录页面
	 * 
	 * @param v
	 *            当前被点击的控件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy:// 兑换
			if (UserPreference.getInstance(getApplicationContext()).isLogin()) {
				showLoadingDialog();
				JSONObject j = new JSONObject();
				// The request sends the stored user id as memberId, an empty shopId, and the
				// item's score and id.
				j.put("memberId", UserPreference.getInstance(getApplicationContext()).getUserId());
				j.put("shopId", "");
				j.put("needScore", diningInfo.getNeedScore());
				j.put("couponId", diningInfo.getId());
				NetManager.getInstance().find_integral_exchange(j.toString(),
						handler);
			}else{
				Intent shopinfoIntent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(shopinfoIntent);
			}
			// The slide-in animation runs in both branches, after the exchange request as well as
			// after opening the login screen.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			break;
		default:
			break;
		}
	}

}
