/*
 * Shows a pull-to-refresh list of nearby shops that have coupons, fetched with the longitude and
 * latitude stored in user preferences. init binds the loading, empty and failed panels, starts the
 * loading animation, sets the refresh and row-click listeners, picks a city and fires the first
 * getData. getData hands a JSON body and the handler to NetManager, and the handler turns each
 * reply code into a coupon adapter, an empty state or an error state on the list. The request and
 * the handler share the result list, the adapter, the isMore flag and the loading views.
 */
package com.selneza.diancaiba.ui.find;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.FindNearbyCouponListAdapter;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.dining.DiningDetailActivity1;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.view.library.PullToRefreshBase;
import com.selneza.diancaiba.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NearbyCouponActivity extends BaseActivity {

	private LinearLayout loading;
	private ImageView loadingImg;
	private AnimationDrawable loadingAD;

	/**
	 * Holds the rows last shown as a first page; row clicks read shop ids from it, and the error
	 * and empty adapters are built from it.
	 */
	private List<ShopInfoBean> list = new ArrayList<ShopInfoBean>();
	private List<ShopInfoBean> result = new ArrayList<ShopInfoBean>();
	private FindNearbyCouponListAdapter adapter;
	private View moreView;
	public PullToRefreshListView pullToRefreshListView;
	private ListView listView;

	private LinearLayout nodata;
	private LinearLayout load;
	private LinearLayout failed;

	private String city = "";

	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * When true, a code-100 reply is handled as an extra page (footer removed, adapter fed the new
	 * rows); when false, it replaces the whole list.
	 */
	private boolean isMore = false;
	private boolean isEnd = false;
	private boolean isLoding = false;
	private boolean isInit = false;

	private int pageNum = 1;
	private String shopId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.find_nearby_coupon_page);
		init();
	}

	private void init() {
		shopId = getIntent().getStringExtra("shopId");
		load = (LinearLayout) this.findViewById(R.id.loading_load);
		// Footer row, inflated with no parent; the handler removes it from the list when a page
		// reply arrives.
		moreView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.common_loding_more_item, null);
		moreView.setPadding(0, 25, 0, 25);
		failed = (LinearLayout) this.findViewById(R.id.loading_failed);
		// Tapping the failed panel restarts the animation and swaps the failed and empty panels
		// for the loading panel.
		failed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingAD.start();
				load.setVisibility(View.VISIBLE);
				failed.setVisibility(View.GONE);
				nodata.setVisibility(View.GONE);
			}
		});
		nodata = (LinearLayout) this.findViewById(R.id.loading_nodata);
		loading = (LinearLayout) this.findViewById(R.id.loading);
		loadingImg = (ImageView) this.findViewById(R.id.loading_bg);
		// The loading_bg view's background must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		loadingAD = (AnimationDrawable) loadingImg.getBackground();
		loadingAD.start();

		pullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.pull_refresh_list);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down reruns the same request, and the handler's isMore flag decides
						// whether the reply replaces or extends the rows.
						getData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
		listView = pullToRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Nothing opens while result is empty. The row position is shifted by one, so
				// position 1 opens result index 0.
				if (result.size() > 0) {
					Intent in = new Intent(getApplicationContext(),
							DiningDetailActivity1.class);
					in.putExtra("shopId", result
							.get(position - 1).getShop_id());
					startActivity(in);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			}
		});
		// A selected city wins when it is non-null and non-empty; otherwise the stored located
		// city is used.
		if (UserPreference.getInstance(getApplicationContext())
				.getSelectCity() != null
				&& !"".equals(UserPreference.getInstance(
						getApplicationContext()).getSelectCity())) {
			city = UserPreference.getInstance(getApplicationContext())
					.getSelectCity();
		} else {
			city = UserPreference.getInstance(getApplicationContext())
					.getCity();
		}
		getData();
	}

	/**
	 * Sends a body such as {"lng":…,"lat":…} built from the stored coordinates; NetManager reports
	 * back through handler messages.
	 */
	void getData() {
		JSONObject j=new JSONObject();
		j.put("lng", UserPreference.getInstance(getApplicationContext())
				.getLng());
		j.put("lat",UserPreference.getInstance(getApplicationContext())
				.getLat());
		
		NetManager.getInstance().find_nearby_coupon_list(j.toString(),handler);
	}

	/**
	 * Created during field initialisation on the main thread, so every reply is handled on the UI
	 * thread where views may be touched.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Code 100 carries the parsed rows as msg.obj, cast without a check to
			// List<ShopInfoBean>.
			case 100:
				hideLoadingDialog();
				isLoding = false;
				pullToRefreshListView.onRefreshComplete();
				if (isMore) {
					pullToRefreshListView.getRefreshableView().removeFooterView(
							moreView);
					List<ShopInfoBean> ll = (List<ShopInfoBean>) msg.obj;
					if (ll.size() > 0) {
						adapter.setList(ll);
						adapter.notifyDataSetChanged();

					} else {
						// An empty extra page marks the end of the data.
						isEnd = true;
					}
				} else {
					loadingAD.stop();
					loading.setVisibility(View.GONE);
					result = (List<ShopInfoBean>) msg.obj;
					// An empty first page shows adapter mode 2, the same mode the network-error
					// and no-data paths use; mode 0 lists real rows.
					if (result.size() == 0) {
						pullToRefreshListView.setAdapter(new FindNearbyCouponListAdapter(
								NearbyCouponActivity.this, 2, result));

					} else {
						adapter = new FindNearbyCouponListAdapter(
								NearbyCouponActivity.this, 0, result);
						pullToRefreshListView.getRefreshableView()
								.setOnScrollListener(new AbsListView.OnScrollListener() {
									@Override
									public void onScrollStateChanged(
											AbsListView view, int scrollState) {

									}

									@Override
									public void onScroll(
											AbsListView view,
											int firstVisiableItem,
											int visiableItemCount, int totalItemCount) {

									}
								});
						pullToRefreshListView.setAdapter(adapter);
					}
				}
				break;
			// Network failure: shows a toast, then shows mode 2 over whatever result already holds
			// and stops the loader.
			case 0:
				pullToRefreshListView.onRefreshComplete();
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
				pullToRefreshListView.setAdapter(new FindNearbyCouponListAdapter(
						NearbyCouponActivity.this, 2, result));
				loadingAD.stop();
				loading.setVisibility(View.GONE);
				break;
			// Code 500 shows mode 1 over the current result and drops the footer if a further page
			// was pending.
			case 500:
				if (isMore)
					pullToRefreshListView.getRefreshableView().removeFooterView(
							moreView);
				pullToRefreshListView.onRefreshComplete();
				pullToRefreshListView.setAdapter(new FindNearbyCouponListAdapter(
						NearbyCouponActivity.this, 1, result));
				loadingAD.stop();
				loading.setVisibility(View.GONE);
				break;
			// Code 2 only shows a toast when rows are already shown; with none it stops the loader
			// and shows the mode 2 empty state.
			case 2:
				pullToRefreshListView.onRefreshComplete();
				if (result.size() > 0) {
					ToastUtils.showToast(getApplicationContext(), "没有更多优惠了!");
				} else {
					loadingAD.stop();
					loading.setVisibility(View.GONE);
					pullToRefreshListView.setAdapter(new FindNearbyCouponListAdapter(
							NearbyCouponActivity.this, 2, result));
				}
				break;
			}
			super.handleMessage(msg);
		}

	};
}
