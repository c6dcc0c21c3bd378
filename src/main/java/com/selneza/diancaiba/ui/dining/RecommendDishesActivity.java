/*
 * Shows one shop's hot dishes in a pull-to-refresh list, loaded from the shop id passed in the
 * starting intent. init wires the loading, failure and no-data panels and starts the spinner. It
 * then shows the loading dialog and asks NetManager.getHotCaiPin for the dishes, sending only the
 * shop id as JSON. Replies come back through handler on the main thread: what 2 installs a new
 * dish adapter, and 500 and 20 fall back to an order-list adapter. Tapping a row opens
 * ImageDragActivity with whichever dish list was loaded last.
 */
package com.selneza.diancaiba.ui.dining;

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
import com.selneza.diancaiba.adapter.DiningRecommendDishesListAdapter;
import com.selneza.diancaiba.adapter.MyBuyOrderListAdapter;
import com.selneza.diancaiba.bean.HotCaiPinBean;
import com.selneza.diancaiba.bean.OrderCouponPay;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.me.MyBuyOrderDetaiActivity;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.view.library.PullToRefreshBase;
import com.selneza.diancaiba.view.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendDishesActivity extends BaseActivity {
	public PullToRefreshListView pullToRefreshListView;
	private LinearLayout load, loading;
	private ImageView loadingImg;
	private LinearLayout failed;
	private LinearLayout nodata;
	private AnimationDrawable loadingAD;
	private List<ShopInfoBean> list = new ArrayList<ShopInfoBean>();
	private List<OrderCouponPay> result = new ArrayList<OrderCouponPay>();
	private ListView listView;
	private String city = "";
	private View moreView;
	private int pageNo = 1;
	private int pageSize = 10;
	private boolean isMore = false;
	private boolean isEnd = false;
	private boolean isLoding = false;
	private boolean isInit = false;
	private int pageNum = 1;
	private DiningRecommendDishesListAdapter adapter;
	
	private String shopId;
	
	/**
	 * Replaced as a whole by each what == 2 reply; the row click listener reads this field at
	 * click time, so it sends the most recent list.
	 */
	private List<HotCaiPinBean> hotCaiPinList=new ArrayList<HotCaiPinBean>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dining_recommend_dishes_page);
		init();
	}
	private void init() {
		// A missing extra leaves this null, and it is still put into every request body as is.
		shopId=getIntent().getStringExtra("shopId");
		load = (LinearLayout) this.findViewById(R.id.loading_load);
		moreView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.common_loding_more_item, null);
		moreView.setPadding(0, 25, 0, 25);
		failed = (LinearLayout) this.findViewById(R.id.loading_failed);
		// Tapping the failure panel only brings back the spinner and hides the failure and no-data
		// panels; the request itself is sent elsewhere.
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
		// The cast requires the loading image's background to be an animation drawable, or init
		// throws ClassCastException.
		loadingAD = (AnimationDrawable) loadingImg.getBackground();
		loadingAD.start();

		pullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.pull_refresh_list);
		// Both pull directions send the same request with only shopId, so a pull-up reloads the
		// whole list rather than a next page; the reply arrives as what == 2 and replaces the
		// adapter.
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				JSONObject j = new JSONObject();
				j.put("shopId", shopId);
				NetManager.getInstance().getHotCaiPin(j.toString(), handler);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				JSONObject j = new JSONObject();
				j.put("shopId", shopId);
				NetManager.getInstance().getHotCaiPin(j.toString(), handler);
			}
		});
		pullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getApplicationContext(),
								ImageDragActivity.class);
						intent.putExtra("list", (Serializable) hotCaiPinList);
						intent.putExtra("type", 1);
						// Row positions count one leading row before the dishes, so the first dish
						// arrives here as 1 and is sent as index 0.
						intent.putExtra("position", position - 1);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				});
		listView = pullToRefreshListView.getRefreshableView();
		// A non-empty selected city wins; a null or empty one falls back to getCity.
		if (UserPreference.getInstance(getApplicationContext()).getSelectCity() != null
				&& !"".equals(UserPreference.getInstance(
						getApplicationContext()).getSelectCity())) {
			city = UserPreference.getInstance(getApplicationContext())
					.getSelectCity();
		} else {
			city = UserPreference.getInstance(getApplicationContext())
					.getCity();
		}
		// A message with what == 2 or what == 500 hides this dialog.
		this.showLoadingDialog();
		JSONObject j = new JSONObject();
		j.put("shopId", shopId);
		// This first request and both pull requests are answered through handler with the same
		// message codes.
		NetManager.getInstance().getHotCaiPin(j.toString(), handler);
	}
	
	
	/**
	 * Created without an explicit Looper, so it binds to the thread that builds the activity (the
	 * main thread) and all view changes below run there.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20:// 刷新
				pullToRefreshListView.onRefreshComplete();// 数据加载完成，隐藏刷新
				// A non-empty result only shows a toast; an empty one stops the spinner and shows
				// the order-list adapter in mode 2.
				if (result.size() > 0) {
					ToastUtils.showToast(getApplicationContext(), "没有更多评价了!");
				} else {
					loadingAD.stop();
					loading.setVisibility(View.GONE);
					pullToRefreshListView
							.setAdapter(new MyBuyOrderListAdapter(
									RecommendDishesActivity.this,
									2, result));
				}
				break;
			case 500:// 数据加载失败、或者没有网络
				RecommendDishesActivity.this.hideLoadingDialog();
				// The footer is removed only when isMore is set, so removeFooterView is not called
				// on a list that has no footer.
				if (isMore) {
					pullToRefreshListView.getRefreshableView().removeFooterView(
							moreView);
				}
				pullToRefreshListView.onRefreshComplete();// 数据加载失败，隐藏刷新
				// On failure the list gets the order-list adapter in mode 1 over result, and the
				// spinner is stopped.
				pullToRefreshListView.setAdapter(new MyBuyOrderListAdapter(
						RecommendDishesActivity.this,
						1, result));
				loadingAD.stop();
				loading.setVisibility(View.GONE);
				break;
			case 2:
				RecommendDishesActivity.this.hideLoadingDialog();
				isLoding = false;
				pullToRefreshListView.onRefreshComplete();// 数据加载完成，隐藏刷新
				loadingAD.stop();
				loading.setVisibility(View.GONE);
				// The unchecked cast expects a List<HotCaiPinBean>; a null obj would throw at
				// size() on the next line.
				hotCaiPinList = (List<HotCaiPinBean>) msg.obj;
				// An empty list gets an adapter in mode 2, and a non-empty one gets mode 0, which
				// is also kept in adapter.
				if (hotCaiPinList.size() == 0) {
					pullToRefreshListView.setAdapter(new DiningRecommendDishesListAdapter(RecommendDishesActivity.this, 2,
							hotCaiPinList));
				} else {
					adapter = new DiningRecommendDishesListAdapter(
							RecommendDishesActivity.this,
							0, hotCaiPinList);
					// Installs a scroll listener with empty callbacks, replacing any listener set
					// earlier on the inner list.
					pullToRefreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {

						}
					});
					pullToRefreshListView.setAdapter(adapter);
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

}
