/*
 * Loads one shop's pictures and shows them in a grid, using a single request whose reply comes
 * back as a message on the activity's Handler. init finds the panels, starts the spinner
 * animation, works out the city and sends the request. The handler stops that same animation on
 * every reply. A success reply hides the loading overlay and fills the grid. A failure reply shows
 * the retry panel, and tapping it repeats the request.
 */
package com.selneza.diancaiba.ui.dining;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.CommentListAdapter2;
import com.selneza.diancaiba.adapter.ShopPicGridAdapter;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.bean.ShopPic;
import com.selneza.diancaiba.bean.ShopInfoPingJiaBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.view.library.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a shop's pictures. The list is requested at creation, and again on retry, with the shopId
 * extra and type 1, and the handler below shows it in the grid.
 */
public class ShopPicActivity extends BaseActivity {
	/**
	 * loading is the overlay that the handler hides on success. load, failed and nodata are
	 * switched by visibility between the spinner, the retry panel and the empty panel.
	 */
	private LinearLayout loading;
	private LinearLayout load;
	private LinearLayout failed;
	private LinearLayout nodata;
	MyGridView gv;
	private String shopId;

	
	private ImageView loadingImg;
	private AnimationDrawable loadingAD;
	private List<ShopInfoBean> list = new ArrayList<ShopInfoBean>();
	private CommentListAdapter2 adapter;
	/**
	 * Set from msg.obj in the success case. Case 2 checks its size to choose between a toast and
	 * hiding the overlay.
	 */
	private List<ShopInfoPingJiaBean> result = new ArrayList<ShopInfoPingJiaBean>();
	private String city = "";
	private int pageNo = 1;
	private int pageSize = 10;
	private View moreView;
	private boolean isMore = false;
	private boolean isEnd = false;
	private boolean isLoding = false;
	private boolean isInit = false;
	private int pageNum = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dining_shoppic_page);
		init();
	}
	private void init() {
		shopId = getIntent().getStringExtra("shopId");
		load = (LinearLayout) findViewById(R.id.loading_load);
		// Inflated with a null root, so layout params from the item's root element are not
		// applied. Padding is 25 px above and below.
		moreView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.common_loding_more_item, null);// 加载更多显示的bar
		moreView.setPadding(0, 25, 0, 25);

		failed = (LinearLayout) findViewById(R.id.loading_failed);
		failed.setOnClickListener(new View.OnClickListener() {

			// Switches back to the loading panel, restarts the animation and sends the request
			// again.
			public void onClick(View v) {

				// The animation has to be started again because the failure case in the handler
				// stopped it.
				loadingAD.start();
				load.setVisibility(View.VISIBLE);
				failed.setVisibility(View.GONE);
				nodata.setVisibility(View.GONE);
				JSONObject j = new JSONObject();
				j.put("shopId", shopId);
				j.put("type", 1);
				NetManager.getInstance().getShopPicList(j.toString(), handler);
			}
		});
		nodata = (LinearLayout) findViewById(R.id.loading_nodata);
		gv = (MyGridView) findViewById(R.id.gv);
		loading = (LinearLayout) findViewById(R.id.loading);
		loadingImg = (ImageView) findViewById(R.id.loading_bg);

		// This cast needs the background of loading_bg to be an animation-list drawable, otherwise
		// it throws ClassCastException.
		loadingAD = (AnimationDrawable) loadingImg.getBackground();
		loadingAD.start();
		
		// Uses the city the user selected, and falls back to the located city when the selection
		// is null or "".
		if (UserPreference.getInstance(getApplicationContext())
				.getSelectCity() != null
				&& !"".equals(UserPreference.getInstance(
						getApplicationContext()).getSelectCity())) {
			city = UserPreference.getInstance(getApplicationContext())
					.getSelectCity();// 用户选择的城市。
		} else {

			city = UserPreference.getInstance(getApplicationContext())
					.getCity();// 用户当前定位。

		}
		// The body is {"shopId": <extra>, "type": 1}. The reply is delivered to handler below.
		JSONObject j = new JSONObject();
		j.put("shopId", shopId);
		
		j.put("type", 1);
		NetManager.getInstance().getShopPicList(j.toString(), handler);
	
		
	}
	/**
	 * Built in a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs on the main looper, where views may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
		
			
			case 2:
			
				// If results were already loaded, only a toast is shown; otherwise the spinner
				// stops and the overlay is hidden, leaving the screen empty.
				if (result.size() > 0) {
					ToastUtils.showToast(getApplicationContext(), "没有更多评价了!");
				} else {
					loadingAD.stop();
					loading.setVisibility(View.GONE);
				}
				
				break;

			case 1:
			case 100:// 底部评论 list
				isLoding = false;
				loadingAD.stop();
				loading.setVisibility(View.GONE);
				// Generics are erased, so both casts of msg.obj are unchecked, and neither checks
				// the element types at runtime.
				result = (List<ShopInfoPingJiaBean>) msg.obj;
				gv.setAdapter(new ShopPicGridAdapter(ShopPicActivity.this, (List<ShopPic>) msg.obj));
				break;
			case 0:
			case 500:

				// Stops the spinner and shows the failed panel so the user can retry.
				loadingAD.stop();
				loading.setVisibility(View.VISIBLE);
				load.setVisibility(View.GONE);
				failed.setVisibility(View.VISIBLE);
				break;

		
			}
			super.handleMessage(msg);

		}

	};
}
