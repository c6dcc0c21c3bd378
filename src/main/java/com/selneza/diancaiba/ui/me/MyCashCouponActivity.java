/*
 * Shows a refreshable list of IntegralMall entries for the current user. On creation, init binds
 * the loading, failure and empty views, starts the loading animation and sends a request carrying
 * the user id and type "1" through NetManager. The same request is sent again on pull-down.
 * Replies reach the handler by message code, which stops the loading UI and installs a new
 * FindIntegralExchangeListAdapter over listSys each time.
 */
package com.selneza.diancaiba.ui.me;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.FindIntegralExchangeListAdapter;
import com.selneza.diancaiba.bean.IntegralMall;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.find.IntegralMallDetailActivity;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.view.library.PullToRefreshBase;
import com.selneza.diancaiba.view.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCashCouponActivity extends BaseActivity {
	private View moreView;
	private List<ShopInfoBean> list = new ArrayList<ShopInfoBean>();

	private List<IntegralMall> listSys = new ArrayList<IntegralMall>();
	/** 下拉刷新 **/
	public PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private FindIntegralExchangeListAdapter adapterSysMsg;// 适配器

	private LinearLayout loading;
	private LinearLayout load;
	private LinearLayout failed;
	private LinearLayout nodata;
	private ImageView loadingImg;
	private AnimationDrawable loadingAD;

	private String shopId;

	private String city = "";

	private int pageNo = 1;
	private int pageSize = 10;
	private boolean isMore = false;
	private boolean isEnd = false;
	private boolean isLoding = false;
	private boolean isInit = false;

	private int pageNum = 1;

	/**
	 * Receives NetManager replies: codes 2 and 0 are the two failure paths, and 7 carries the
	 * fetched list in msg.obj. Every handled branch ends the pull-to-refresh state and replaces
	 * the adapter rather than notifying the existing one.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				hideLoadingDialog();
				pullToRefreshListView.onRefreshComplete();
				loadingAD.stop();
				loading.setVisibility(View.GONE);
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
				// On failure the adapter is built with the value 1 over whatever listSys already
				// holds, so a failed refresh keeps the entries from the last successful load.
				adapterSysMsg = new FindIntegralExchangeListAdapter(MyCashCouponActivity.this,
						1, listSys);
				pullToRefreshListView.setAdapter(adapterSysMsg);
				break;
			case 0:
				hideLoadingDialog();
				pullToRefreshListView.onRefreshComplete();
				ToastUtils.showToast(getApplicationContext(), "请求服务器失败,请重试!");
				pullToRefreshListView.setAdapter(new FindIntegralExchangeListAdapter(MyCashCouponActivity.this,
						1, listSys));
				loadingAD.stop();
				loading.setVisibility(View.GONE);
				break;
			case 7:
				hideLoadingDialog();
				// msg.obj replaces listSys as a whole; the cast is unchecked, so the sender must
				// put a List<IntegralMall> in it or later reads fail.
				listSys = (List<IntegralMall>) msg.obj;
				loadingAD.stop();
				loading.setVisibility(View.GONE);
				pullToRefreshListView.onRefreshComplete();
				// An empty result gets adapter value 2, and no click listener is attached in this
				// branch.
				if (listSys.size() == 0) {
					adapterSysMsg = new FindIntegralExchangeListAdapter(MyCashCouponActivity.this,
							2, listSys);
				} else {
					adapterSysMsg = new FindIntegralExchangeListAdapter(MyCashCouponActivity.this,
							0, listSys);
					// The listener reads listSys when the click happens, so it always follows the
					// most recent list delivered by message 7.
					pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent in = new Intent(getApplicationContext(), IntegralMallDetailActivity.class);
							// position is offset by one for the list header
							in.putExtra("bean", (Serializable) listSys.get(position - 1));
							startActivity(in);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					});
				}

				pullToRefreshListView.setAdapter(adapterSysMsg);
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
		setContentView(R.layout.me_cashcoupon_page);

		init();
	}

	private void init() {
		shopId = getIntent().getStringExtra("shopId");

		load = (LinearLayout) findViewById(R.id.loading_load);
		moreView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.common_loding_more_item, null);
		moreView.setPadding(0, 25, 0, 25);
		failed = (LinearLayout) findViewById(R.id.loading_failed);

		// Tapping the failure view swaps the failure and empty views for the loading view and
		// restarts the animation.
		failed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingAD.start();
				load.setVisibility(View.VISIBLE);
				failed.setVisibility(View.GONE);
				nodata.setVisibility(View.GONE);
			}
		});
		nodata = (LinearLayout) findViewById(R.id.loading_nodata);

		loading = (LinearLayout) findViewById(R.id.loading);
		loadingImg = (ImageView) findViewById(R.id.loading_bg);

		// The loading_bg background must be an AnimationDrawable, otherwise this cast throws
		// ClassCastException during onCreate.
		loadingAD = (AnimationDrawable) loadingImg.getBackground();
		loadingAD.start();

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				JSONObject jo = new JSONObject();
				jo.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());
				jo.put("type", "1");

				NetManager.getInstance().find_integral_exchange_list(jo.toString(), getApplicationContext(), handler);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		listView = pullToRefreshListView.getRefreshableView();

		// The selected city wins when it is non-null and non-empty; otherwise the stored city is
		// used.
		if (UserPreference.getInstance(getApplicationContext()).getSelectCity() != null
				&& !"".equals(UserPreference.getInstance(getApplicationContext()).getSelectCity())) {
			city = UserPreference.getInstance(getApplicationContext()).getSelectCity();
		} else {
			city = UserPreference.getInstance(getApplicationContext()).getCity();
		}
		// The loading dialog shown here is hidden by whichever handler case answers this first
		// request.
		showLoadingDialog();
		JSONObject jo = new JSONObject();
		jo.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());
		jo.put("type", "1");

		NetManager.getInstance().find_integral_exchange_list(jo.toString(), getApplicationContext(), handler);

	}
}
