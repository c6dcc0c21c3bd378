/*
 * Shows a shop's comments in a pull-to-refresh list, paging them from the network. init reads the
 * shop id, wires the loading, failure and no-data views, and asks NetManager for page 1; pulling
 * down asks for page 1 again, and reaching the list bottom asks for the next page. Every request
 * hands over the same handler, whose messages 100, 2 and 500 swap the loading view for a list, an
 * empty view or an error. Its flags isLoding and isEnd keep a next-page request from starting
 * while one is pending or after an empty page.
 */
package com.selneza.diancaiba.ui.dining;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.CommentListAdapter;
import com.selneza.diancaiba.adapter.CommentListAdapter2;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.bean.ShopInfoPingJiaBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.view.library.PullToRefreshBase;
import com.selneza.diancaiba.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseActivity {
	// 更多加载
	private View moreView;
	// 下拉刷新ListView
	public PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private CommentListAdapter2 adapter;
	// 店铺列表
	private List<ShopInfoBean> list = new ArrayList<ShopInfoBean>();
	private List<ShopInfoPingJiaBean> result = new ArrayList<ShopInfoPingJiaBean>();
	private String city = "";
	private int pageNo = 1;
	private int pageSize = 10;

	/**
	 * True while the pending request is for a following page, so message 100 passes the page to
	 * the existing adapter instead of building a new one.
	 */
	private boolean isMore = false;
	/**
	 * Set when a following page comes back empty; it stops further next-page requests until a
	 * pull-down clears it.
	 */
	private boolean isEnd = false;
	private boolean isLoding = false;
	/**
	 * Lets the first bottom-reached scroll callback pass without loading, so paging starts from
	 * the second one.
	 */
	private boolean isInit = false;

	private LinearLayout load;
	private LinearLayout failed;
	private LinearLayout nodata;

	private LinearLayout loading;
	private ImageView loadingImg;
	private AnimationDrawable loadingAD;
	/**
	 * Page number sent in every request: 1 for the first load and for pull-down, then one higher
	 * for each next-page request.
	 */
	private int pageNum = 1;
	private String shopId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dining_commentlist_page);
		init();
	}

	private void init() {
		shopId = getIntent().getStringExtra("shopId");
		load = (LinearLayout) findViewById(R.id.loading_load);

		moreView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.common_loding_more_item, null);
		moreView.setPadding(0, 25, 0, 25);

		failed = (LinearLayout) findViewById(R.id.loading_failed);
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
		loadingAD = (AnimationDrawable) loadingImg.getBackground();
		loadingAD.start();

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						JSONObject j = new JSONObject();
						// Pull-down resets paging to page 1 and clears the end and more flags, so
						// the reply is handled as a fresh first page.
						pageNum = 1;
						
						isEnd = false;
						isMore = false;
						j.put("shopId", shopId);
						j.put("pageNo", pageNum);
						j.put("size", null);
						NetManager.getInstance().getCommentList(j.toString(), handler);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {}
				});
		
		listView = pullToRefreshListView.getRefreshableView();
		// The chosen city wins over the stored one when it is set and non-empty.
		if (UserPreference.getInstance(getApplicationContext()).getSelectCity() != null
				&& !"".equals(UserPreference.getInstance(
						getApplicationContext()).getSelectCity())) {
			city = UserPreference.getInstance(getApplicationContext())
					.getSelectCity();
		} else {
			city = UserPreference.getInstance(getApplicationContext())
					.getCity();
		}
		JSONObject j = new JSONObject();
		j.put("shopId", shopId);
		j.put("pageNo", pageNum);
		j.put("size", null);
		// The handler field is initialized with the instance, before onCreate runs, so it is ready
		// to pass here.
		NetManager.getInstance().getCommentList(j.toString(), handler);
	}

	/**
	 * Created on the main thread, so its messages run there; for message 100, msg.obj carries the
	 * comment list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				isLoding=false;
				pullToRefreshListView.onRefreshComplete();
				// A following page: drop the footer, then hand a non-empty result to the existing
				// adapter; an empty page marks the end.
				if (isMore) {
					pullToRefreshListView.getRefreshableView().removeFooterView(moreView);
					@SuppressWarnings("unchecked")
					List<ShopInfoPingJiaBean> newComments = (List<ShopInfoPingJiaBean>) msg.obj;
					if (newComments.size() > 0) {
						adapter.setList(newComments);
						adapter.notifyDataSetChanged();
					} else
						isEnd = true;
				} else {
					loadingAD.stop();
					loading.setVisibility(View.GONE);
					// result is replaced by each first page, and its size gates paging in the
					// scroll listener below.
					result = (List<ShopInfoPingJiaBean>) msg.obj;
					if (result.size() == 0) {
						// No comments: show CommentListAdapter in mode 2 instead of the paging
						// adapter, with no scroll listener attached.
						pullToRefreshListView.setAdapter(new CommentListAdapter(CommentListActivity.this, 2, result));
					} else {
						adapter = new CommentListAdapter2(CommentListActivity.this, 0, result);
						pullToRefreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
									@Override
									public void onScrollStateChanged(AbsListView view, int scrollState) {}

									@Override
									public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount) {
										// Only at the very bottom of the list, and only while
										// result holds 10 or more comments.
										if (view.getLastVisiblePosition() == view.getCount() - 1&& result.size() >= 10) {
											if (!isInit) {
												isInit = true;
											} else {
												if (!isLoding && !isEnd) {
													isMore = true;
													isLoding=true;
													// Incremented before sending, e.g. the third page
													// request moves pageNum from 2 to 3; the footer
													// shows until a 100 or 500 reply removes it.
													pageNum++;
													pullToRefreshListView.getRefreshableView().addFooterView(moreView);
													JSONObject j = new JSONObject();
					                            	j.put("shopId", shopId);
					                            	j.put("pageNo", pageNum);
					                            	j.put("size", null);
													NetManager.getInstance().getCommentList(j.toString(), handler);
												}
											}
										}
									}
								});
						pullToRefreshListView.setAdapter(adapter);
					}
				}
				break;
			case 2:
				pullToRefreshListView.onRefreshComplete();
				// Message 2 with comments already shown only toasts; with none it ends the loading
				// view and shows the mode-2 adapter.
				if (result.size() > 0) {
					ToastUtils.showToast(getApplicationContext(), "没有更多评价了!");
				} else {
					loadingAD.stop();
					loading.setVisibility(View.GONE);
					pullToRefreshListView.setAdapter(new CommentListAdapter(CommentListActivity.this, 2, result));
				}
				break;
			case 500:
				// The footer was added only for next-page requests. A failed next page keeps the
				// comments shown; isLoding stays set, so a pull-down loads again from page 1.
				if (isMore) {
					pullToRefreshListView.getRefreshableView().removeFooterView(moreView);
					ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
				} else {
					pullToRefreshListView.setAdapter(new CommentListAdapter(CommentListActivity.this, 1, result));
				}
				pullToRefreshListView.onRefreshComplete();
				loadingAD.stop();
				loading.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
