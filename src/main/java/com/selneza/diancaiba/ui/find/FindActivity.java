/*
 * Shows the find page. When the user is logged in, it shows a progress dialog and requests the
 * user's info; otherwise it opens the login screen. The reply arrives on the handler as code 1,
 * which fills the labels and starts a background thread to fetch the head image. That thread posts
 * the finished bitmap back to the same handler as code 6. Public methods taking a View open the
 * related pages, and the integral mall also requires login.
 */
package com.selneza.diancaiba.ui.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.User;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.home.MicroCommunityActivity;
import com.selneza.diancaiba.ui.home.MicroMartActivity;
import com.selneza.diancaiba.ui.me.LoginActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现页面
 */
public class FindActivity extends BaseActivity implements View.OnClickListener {
	ProgressDialog pDialog;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	ImageView ivHead;
	TextView tvUsername, tvPhone, tvCouponcount, tvCollectioncount;
	User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_page);
		init();
	}

	void init() {
		ivHead = (ImageView) findViewById(R.id.iv_head);
		tvUsername = (TextView) findViewById(R.id.tv_username);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvCouponcount = (TextView) findViewById(R.id.tv_couponcount);
		tvCollectioncount = (TextView) findViewById(R.id.tv_collectioncount);
		if (UserPreference.getInstance(getApplicationContext()).isLogin()) {
			// Created only when logged in. This matches the only path that sends the request, so
			// the dialog exists by the time case 1 dismisses it.
			pDialog = ProgressDialog.show(this, "", "正在加载...");
			pDialog.setCancelable(true);
			JSONObject jo = new JSONObject();
			// org.json's put declares a checked JSONException, so a catch is required even for a
			// String key.
			try {
				jo.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			NetManager.getInstance().getUserInfo_v20(jo.toString(), getApplicationContext(), handler);
		} else {
			// This activity is not finished, so it stays beneath the login screen.
			startActivity(new Intent(this,LoginActivity.class));
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				pDialog.dismiss();
				User u = (User) msg.obj;
				// user must be assigned before getHeadBitmap, because the thread it starts reads
				// user.getHeadImg().
				user = u;
				getHeadBitmap();
				tvUsername.setText(user.getUserName());
				tvPhone.setText(user.getMobile());
				tvCouponcount.setText(user.getCouponCount());
				tvCollectioncount.setText(user.getCollectionCount());
				break;
			case 6:
				// Posted by the getHeadBitmap thread, so the view is updated here on the main
				// thread.
				Bitmap b = (Bitmap) msg.obj;
				ivHead.setImageBitmap(b);
				break;
			}
		}
	};
	
	public void weishangcheng(View view){
		startActivity(new Intent(this,MicroMartActivity.class));
	}
	
	public void weishequ(View view){
		startActivity(new Intent(this,MicroCommunityActivity.class));
	}
	
	public void nearbycoupon(View view){
		startActivity(new Intent(this,NearbyCouponActivity.class));
	}
	
	/**
	 * Without login it opens LoginActivity with a left-slide animation instead of the mall.
	 */
	public void integralMall(View view) {
		if (!UserPreference.getInstance(getApplicationContext()).isLogin()) {
			Intent shopinfoIntent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(shopinfoIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			startActivity(new Intent(this, IntegralMallActivity.class));
		}
	}
	
	@Override
	public void onClick(View v) {
		Class<? extends Activity> cls = null;
		switch (v.getId()) {
		}
		if (cls != null) {
			Tool.performStartActivity(this, cls);
		}
	}

	/**
	 * Runs on a new thread because loadImageSync blocks until the image is loaded. The result goes
	 * back through the handler.
	 */
	private void getHeadBitmap() {
		new Thread() {
			@Override
			public void run() {
				String url = user.getHeadImg();
				String headUrl = null;
				if (!"".equals(url) && url.length() > 4) {
					if (url.startsWith("http://") || url.startsWith("https://")) {
						headUrl = url;
					} else {
						headUrl = "http://img.shop-images.example/" + url;
					}
				}
				DisplayImageOptions options = AppTools.getDisplayImageOptionsHeadImg(0f);
				Bitmap bmp = imageLoader.loadImageSync(headUrl, options);
				if (bmp != null) {
					// Scaled to 150×150 with filtering, then passed to AppTools.toRoundCorner with
					// its width, 150, as the second argument.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
					Message message = new Message();
					thumbBmp = AppTools.toRoundCorner(thumbBmp, thumbBmp.getWidth());
					message.obj = thumbBmp;
					message.what = 6;
					// what = 6 routes the bitmap to the case that sets ivHead.
					FindActivity.this.handler.sendMessage(message);
				}
				super.run();
			}
		}.start();
	}
}
