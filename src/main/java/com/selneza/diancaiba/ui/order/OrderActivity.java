/*
 * Shows the member's orders in four swipeable tabs, each a pull-to-refresh list filled from the
 * order-list service, sending the tab index as the status along with a page number. Every list
 * request carries a handler from tabHandler, which reposts the reply to the shared handler tagged
 * with the tab that sent it, so case 1 fills that tab's list and case 300 ends its pending load.
 * Each tab keeps its own page counter and its end, more, loading and init flags. onResume, a tab
 * selection or a pull resets them and loads page 1, and a scroll listener fetches further pages
 * once a first page of ten or more rows is shown. modifyOrderOrComment fetches one order's detail,
 * and case 5 then opens the dish screen to modify it or the review screen to comment on it, when
 * the order's state allows.
 */
package com.selneza.diancaiba.ui.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.GuidePagerAdapter;
import com.selneza.diancaiba.adapter.OrderAdapter;
import com.selneza.diancaiba.bean.CaiDanBean;
import com.selneza.diancaiba.bean.CaiDanModel;
import com.selneza.diancaiba.bean.Order;
import com.selneza.diancaiba.bean.OrderInfoBean;
import com.selneza.diancaiba.bean.OrderInfoResult;
import com.selneza.diancaiba.bean.OrderItemBean;
import com.selneza.diancaiba.bean.OrderListResult;
import com.selneza.diancaiba.bean.PingjiaModel;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.dining.DiningCaiPinActivity;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.utils.Tool;
import com.selneza.diancaiba.view.TabLineView;
import com.selneza.diancaiba.view.library.CustomDialogProgressBar;
import com.selneza.diancaiba.view.library.PullToRefreshBase;
import com.selneza.diancaiba.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 订单页面
 */
public class OrderActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * One footer row shared by all four lists. It is added to a list when a further page is
	 * requested, and removed when that page's reply or failure arrives.
	 */
	private View moreView;

	/**
	 * Lists for tabs 0 to 3. Every other numbered group below (adapter, isMore, lyLoad, ivLoad,
	 * adLoad, isEnd, ol, pageNum, isLoding, isInit) uses the same numbers 1 to 4 for tabs 0 to 3.
	 */
	private PullToRefreshListView pList1;
	private PullToRefreshListView pList2;
	private PullToRefreshListView pList3;
	private PullToRefreshListView pList4;

	private static final int TAB_LENGTH = 4;

	/**
	 * Underline under the tab labels, moved by PageListener.onPageScrolled.
	 */
	private TabLineView tabLine;
	private TextView[] textViews = new TextView[TAB_LENGTH];

	// 页面容器
	private ViewPager pager;
	OrderListResult[] results = new OrderListResult[TAB_LENGTH];
	/**
	 * The four page views in tab order, handed to the pager's adapter in init.
	 */
	private List<View> guides = new ArrayList<View>();

	 private OrderAdapter adapter1;
	 private OrderAdapter adapter2;
	 private OrderAdapter adapter3;
	 private OrderAdapter adapter4;

	/**
	 * True once the tab has asked for a page after the first. Replies and failures then update the
	 * shown list instead of replacing its adapter. Only a pull, onResume or a tab selection clears
	 * it.
	 */
	private boolean isMore1;
	private boolean isMore2;
	private boolean isMore3;
	private boolean isMore4;
	private String error;

	private LinearLayout lyLoad1;
	private LinearLayout lyLoad2;
	private LinearLayout lyLoad3;
	private LinearLayout lyLoad4;

	private ImageView ivLoad1;
	private ImageView ivLoad2;
	private ImageView ivLoad3;
	private ImageView ivLoad4;

	private AnimationDrawable adLoad1;
	private AnimationDrawable adLoad2;
	private AnimationDrawable adLoad3;
	private AnimationDrawable adLoad4;
	
	/**
	 * Last order-detail reply, replaced in case 5.
	 */
	private OrderInfoResult result = new OrderInfoResult();

	private List<CaiDanModel> dataSource = new ArrayList<CaiDanModel>();

	/**
	 * Reused for every detail reply; case 5 overwrites each field it sets before passing the bean
	 * on.
	 */
	private CaiDanBean caiDanBean = new CaiDanBean();

	/**
	 * Created in modifyOrderOrComment and dismissed in case 5, so case 5 must follow that call.
	 */
	private CustomDialogProgressBar customDialog;
	/**
	 * Set when a further page comes back empty, which stops the scroll listener from asking again
	 * until a pull, onResume or a tab selection clears it.
	 */
	private boolean isEnd1, isEnd2, isEnd3, isEnd4;
	/**
	 * First-page rows of each tab. The scroll listener reads their size, and case 300 hands them
	 * to the failure adapter.
	 */
	private List<Order> ol1 = new ArrayList<Order>();
	private List<Order> ol2 = new ArrayList<Order>();
	private List<Order> ol3 = new ArrayList<Order>();
	private List<Order> ol4 = new ArrayList<Order>();

	/**
	 * Selects which tab's fields every request uses. A list reply uses the tab that sent it.
	 */
	private int currentPage = 0;
	
	/**
	 * Order id from modifyOrderOrComment, copied into caiDanBean in case 5.
	 */
	private String currOrderId = "";

	/**
	 * Last page number asked for per tab. It starts at 1, and the scroll listener adds one before
	 * each further request, so the first further request sends pageNo 2.
	 */
	private int pageNum1 = 1;
	private int pageNum2 = 1;
	private int pageNum3 = 1;
	private int pageNum4 = 1;

	/**
	 * isLoding blocks a second further-page request while one is pending. isInit makes the scroll
	 * listener skip its first qualifying call, such as the one AbsListView makes as soon as the
	 * listener is set.
	 */
	private boolean isLoding1, isInit1;

	private boolean isLoding2, isInit2;

	private boolean isLoding3, isInit3;

	private boolean isLoding4, isInit4;

	private boolean one = false, two = false, three = false, four = false;

	private int type = 0;//0修改订单  1评价

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_page);
		init();
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentPage", currentPage);
	}

	/**
	 * Builds four pages from one layout, starts each page's loading animation and wires pull-down
	 * refresh. Nothing is requested here; the first load comes from onResume.
	 */
	private void init() {
		// This order fixes tab indexes 0 to 3. It must match the order of pages added to guides
		// and the tab checks in the handler.
		int[] ids = { R.id.text_ordered, R.id.text_arrived,
				R.id.text_to_be_paid, R.id.text_finished };
		for (int i = 0; i < ids.length; i++) {
			textViews[i] = (TextView) findViewById(ids[i]);
			textViews[i].setOnClickListener(this);
		}

		tabLine = (TabLineView) findViewById(R.id.tabLine);

		pager = (ViewPager) findViewById(R.id.pager);

		LayoutInflater layoutIn = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view1 = layoutIn.inflate(R.layout.order_viewpage_item, null);
		View view2 = layoutIn.inflate(R.layout.order_viewpage_item, null);
		View view3 = layoutIn.inflate(R.layout.order_viewpage_item, null);
		View view4 = layoutIn.inflate(R.layout.order_viewpage_item, null);

		moreView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.common_loding_more_item, null);
		// Padding is in pixels: 25 above and below the footer row.
		moreView.setPadding(0, 25, 0, 25);

		pList1 = (PullToRefreshListView) view1.findViewById(R.id.ptr_list);
		lyLoad1 = (LinearLayout) view1.findViewById(R.id.ly_load);
		ivLoad1 = (ImageView) view1.findViewById(R.id.iv_load);
		adLoad1 = (AnimationDrawable) ivLoad1.getBackground();
		// Each page starts with its loader running. It stops only when a reply or failure for that
		// tab reaches handler.
		adLoad1.start();

		pList2 = (PullToRefreshListView) view2.findViewById(R.id.ptr_list);
		lyLoad2 = (LinearLayout) view2.findViewById(R.id.ly_load);
		ivLoad2 = (ImageView) view2.findViewById(R.id.iv_load);
		adLoad2 = (AnimationDrawable) ivLoad2.getBackground();
		adLoad2.start();

		pList3 = (PullToRefreshListView) view3.findViewById(R.id.ptr_list);
		lyLoad3 = (LinearLayout) view3.findViewById(R.id.ly_load);
		ivLoad3 = (ImageView) view3.findViewById(R.id.iv_load);
		adLoad3 = (AnimationDrawable) ivLoad3.getBackground();
		adLoad3.start();

		pList4 = (PullToRefreshListView) view4.findViewById(R.id.ptr_list);
		lyLoad4 = (LinearLayout) view4.findViewById(R.id.ly_load);
		ivLoad4 = (ImageView) view4.findViewById(R.id.iv_load);
		adLoad4 = (AnimationDrawable) ivLoad4.getBackground();
		adLoad4.start();

		// Pull-down reloads page 1 and clears the end and more flags, but keeps isInit and
		// isLoding. Status and reply handler come from currentPage, which is the visible tab when
		// the user pulls.
		pList1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum1 = 1;
				isEnd1 = false;
				isMore1 = false;
				JSONObject jo = new JSONObject();
				jo.put("memberId",
						UserPreference.getInstance(getApplicationContext())
								.getUserId());
				jo.put("status", getOrderState() + "");
				jo.put("pageNo", "1");
				NetManager.getInstance().getOrderList(jo.toString(),
						getApplicationContext(), tabHandler(currentPage));
			}

			// Pull-up does nothing; further pages come from the scroll listener set in case 1.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
			
		});
	
		// Same as tab 0's pull-down, for tab 1.
		pList2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum2 = 1;
				isEnd2 = false;
				isMore2 = false;
				JSONObject jo = new JSONObject();
				jo.put("memberId",
						UserPreference.getInstance(getApplicationContext())
								.getUserId());
				jo.put("status", getOrderState() + "");
				jo.put("pageNo", "1");
				NetManager.getInstance().getOrderList(jo.toString(),
						getApplicationContext(), tabHandler(currentPage));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
			
		});
		
		// Same as tab 0's pull-down, for tab 2.
		pList3.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum3 = 1;
				isEnd3 = false;
				isMore3 = false;
				JSONObject jo = new JSONObject();
				jo.put("memberId",
						UserPreference.getInstance(getApplicationContext())
								.getUserId());
				jo.put("status", getOrderState() + "");
				jo.put("pageNo", "1");
				NetManager.getInstance().getOrderList(jo.toString(),
						getApplicationContext(), tabHandler(currentPage));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
			
		});
		
		// Same as tab 0's pull-down, for tab 3.
		pList4.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum4 = 1;
				isEnd4 = false;
				isMore4 = false;
				JSONObject jo = new JSONObject();
				jo.put("memberId",
						UserPreference.getInstance(getApplicationContext())
								.getUserId());
				jo.put("status", getOrderState() + "");
				jo.put("pageNo", "1");
				NetManager.getInstance().getOrderList(jo.toString(),
						getApplicationContext(), tabHandler(currentPage));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
			
		});

		guides.add(view1);
		guides.add(view2);
		guides.add(view3);
		guides.add(view4);

		pager.setAdapter(new GuidePagerAdapter(guides));
		// Page changes drive both the underline and the loading of the selected tab.
		pager.setOnPageChangeListener(new PageListener());
	}

	private void sendMessage(int what, Object obj) {
		Message msg = handler.obtainMessage(what);
		msg.obj = obj;
		msg.sendToTarget();
	}

	private void initRefreshListView(View... views) {

		for (int i = 0; i < TAB_LENGTH; i++) {
			PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) views[i]
					.findViewById(R.id.ptr_list);
			ListView listView = pullToRefreshListView.getRefreshableView();
			if (i == 0) {
				pList1 = pullToRefreshListView;
			} else if (i == 1) {
				pList2 = pullToRefreshListView;
			} else if (i == 2) {
				pList3 = pullToRefreshListView;
			} else {
				pList4 = pullToRefreshListView;
			}

			listView.setOnItemClickListener(this);

		}
	}

	/**
	 * Bound to the looper of the thread that builds the activity. what 1 is a list reply, 300 a
	 * list failure and 5 an order-detail reply.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Case 300 ends any pending load on the tab that asked. A failed first page shows the
			// failure row (mode 1); a failed further page keeps the rows shown, and isLoding stays
			// set until a pull, resume or tab selection loads page 1 again.
			case 300:
				if (msg.arg1 == 0) {
					if (isMore1) {
						((ListView) pList1.getRefreshableView())
								.removeFooterView(moreView);
						ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
					} else {
						adapter1 = new OrderAdapter(OrderActivity.this, 1, 0, ol1);
						pList1.setAdapter(adapter1);
					}
					pList1.onRefreshComplete();
					adLoad1.stop();
					lyLoad1.setVisibility(View.GONE);
				} else if (msg.arg1 == 1) {
					if (isMore2) {
						((ListView) pList2.getRefreshableView())
								.removeFooterView(moreView);
						ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
					} else {
						adapter2 = new OrderAdapter(OrderActivity.this, 1, 1, ol2);
						pList2.setAdapter(adapter2);
					}
					pList2.onRefreshComplete();
					adLoad2.stop();
					lyLoad2.setVisibility(View.GONE);
				} else if (msg.arg1 == 2) {
					if (isMore3) {
						((ListView) pList3.getRefreshableView())
								.removeFooterView(moreView);
						ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
					} else {
						adapter3 = new OrderAdapter(OrderActivity.this, 1, 2, ol3);
						pList3.setAdapter(adapter3);
					}
					pList3.onRefreshComplete();
					adLoad3.stop();
					lyLoad3.setVisibility(View.GONE);
				} else if (msg.arg1 == 3) {
					if (isMore4) {
						((ListView) pList4.getRefreshableView())
								.removeFooterView(moreView);
						ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
					} else {
						adapter4 = new OrderAdapter(OrderActivity.this, 1, 3, ol4);
						pList4.setAdapter(adapter4);
					}
					pList4.onRefreshComplete();
					adLoad4.stop();
					lyLoad4.setVisibility(View.GONE);
				}

				break;
			// A list reply is applied to the tab that sent the request (arg1, from tabHandler).
			// isMore tells a further page apart from a first page.
			case 1:
				if (msg.arg1 == 0) {
					// Clearing isLoding lets the scroll listener ask for the next page once this
					// reply is in.
					isLoding1 = false;
					pList1.onRefreshComplete();

					if (isMore1) {
						((ListView) pList1.getRefreshableView())
								.removeFooterView(moreView);
						// This local shadows the field, so a further page goes to the adapter
						// through setList while the field keeps the first page. An empty page
						// marks the end instead.
						List<Order> ol1 = (List<Order>) msg.obj;
						if (ol1.size() > 0) {
							adapter1.setList(ol1);
							adapter1.notifyDataSetChanged();
						} else {
							isEnd1 = true;
						}
					} else {
						adLoad1.stop();
						lyLoad1.setVisibility(View.GONE);
						// No local exists in this block, so this assigns the field that the scroll
						// listener and case 300 read.
						ol1 = (List<Order>) msg.obj;
						// An empty first page gets mode 2 and rows get mode 0. An empty page sets
						// no scroll listener, so one set by an earlier non-empty reply stays on
						// the list.
						if (ol1.size() == 0) {
							adapter1 = new OrderAdapter(OrderActivity.this, 2, 0, ol1);
						} else {
							adapter1 = new OrderAdapter(OrderActivity.this, 0, 0, ol1);
							((ListView) pList1.getRefreshableView()).setOnScrollListener(new AbsListView.OnScrollListener() {
										
										@Override
										public void onScrollStateChanged(AbsListView view, int scrollState) {
											
										}
										
										@Override
										public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
											
											// Paging needs a first page of at least ten rows. For
											// this tab the first call sets isInit wherever the
											// list is scrolled. Later calls ask for page pageNum1
											// + 1 when the last row is visible and nothing is
											// pending or ended. Example: after a 10-row page 1,
											// reaching the bottom shows the footer and sends
											// pageNo 2.
											if(ol1.size()>=10){
												if (!isInit1) {
													isInit1 = true;
												} else {
													if (view.getLastVisiblePosition() == view.getCount() - 1
															&& !isLoding1
															&& !isEnd1) {
														isMore1 = true;
														isLoding1 = true;
														pageNum1++;
														((ListView) pList1.getRefreshableView()).addFooterView(moreView);
														JSONObject jo = new JSONObject();
														jo.put("memberId",UserPreference.getInstance(getApplicationContext()).getUserId());
														jo.put("status",getOrderState() + "");
														jo.put("pageNo", pageNum1);
														// Status and reply handler come from currentPage,
														// not from a fixed tab 0.
														NetManager.getInstance().getOrderList(
																jo.toString(),getApplicationContext(), tabHandler(currentPage));
													}
												}
											}
											
										}
									});
							
						}
						// A new adapter shows only this first page, dropping rows of any earlier
						// further pages.
						pList1.setAdapter(adapter1);
					}
				} else if (msg.arg1 == 1) {
					// Same flow as tab 0, for tab 1.
					isLoding2 = false;
					pList2.onRefreshComplete();

					if (isMore2) {
						((ListView) pList2.getRefreshableView())
								.removeFooterView(moreView);
						List<Order> ol2 = (List<Order>) msg.obj;
						if (ol2.size() > 0) {
							adapter2.setList(ol2);
							adapter2.notifyDataSetChanged();
						} else {
							isEnd2 = true;
						}
					} else {
						adLoad2.stop();
						lyLoad2.setVisibility(View.GONE);
						ol2 = (List<Order>) msg.obj;
						if (ol2.size() == 0) {
							adapter2 = new OrderAdapter(OrderActivity.this, 2, 1, ol2);
						} else {
							adapter2 = new OrderAdapter(OrderActivity.this, 0, 1, ol2);
							((ListView) pList2.getRefreshableView())
							.setOnScrollListener(new AbsListView.OnScrollListener() {
										
										@Override
										public void onScrollStateChanged(AbsListView view, int scrollState) {
											
										}
										
										@Override
										public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
											// Here the bottom check comes before isInit, so
											// isInit2 is set only the first time the last row is
											// visible with ten or more rows. The next such call
											// loads a page.
											if (view.getLastVisiblePosition() == view.getCount() - 1
													&& ol2.size()>=10) {
												if (!isInit2) {
													isInit2 = true;
												}else{
													if(!isLoding2 && !isEnd2){
														isMore2 = true;
														isLoding2 = true;
														pageNum2++;
														((ListView) pList2.getRefreshableView()).addFooterView(moreView);
														JSONObject jo = new JSONObject();
														jo.put("memberId",UserPreference.getInstance(getApplicationContext()).getUserId());
														jo.put("status",getOrderState() + "");
														jo.put("pageNo", pageNum2);
														NetManager.getInstance().getOrderList(
																jo.toString(),getApplicationContext(), tabHandler(currentPage));
													}
												}
												
											}
										}
									});
						}
						// A new adapter shows only this first page.
						pList2.setAdapter(adapter2);
					}
				} else if (msg.arg1 == 2) {
					// Same flow as tab 1, for tab 2.
					isLoding3 = false;
					pList3.onRefreshComplete();

					if (isMore3) {
						((ListView) pList3.getRefreshableView())
								.removeFooterView(moreView);
						List<Order> ol3 = (List<Order>) msg.obj;
						if (ol3.size() > 0) {
							adapter3.setList(ol3);
							adapter3.notifyDataSetChanged();
						} else {
							isEnd3 = true;
						}
					} else {
						adLoad3.stop();
						lyLoad3.setVisibility(View.GONE);
						ol3 = (List<Order>) msg.obj;
						if (ol3.size() == 0) {
							adapter3 = new OrderAdapter(OrderActivity.this, 2, 2, ol3);
						} else {
							adapter3 = new OrderAdapter(OrderActivity.this, 0, 2, ol3);
							((ListView) pList3.getRefreshableView())
							.setOnScrollListener(new AbsListView.OnScrollListener() {
										
										@Override
										public void onScrollStateChanged(AbsListView view, int scrollState) {
											
										}
										
										@Override
										public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
											// As for tab 1: the first bottom hit with ten or more
											// rows only sets isInit3, and later hits load the next
											// page.
											if (view.getLastVisiblePosition() == view.getCount() - 1
													&& ol3.size()>=10) {
												if (!isInit3) {
													isInit3 = true;
												}else{
													if(!isLoding3 && !isEnd3){
														isMore3 = true;
														isLoding3 = true;
														pageNum3++;
														((ListView) pList3.getRefreshableView()).addFooterView(moreView);
														JSONObject jo = new JSONObject();
														jo.put("memberId",UserPreference.getInstance(getApplicationContext()).getUserId());
														jo.put("status",getOrderState() + "");
														jo.put("pageNo", pageNum3);
														NetManager.getInstance().getOrderList(
																jo.toString(), getApplicationContext(), tabHandler(currentPage));
													}
												}
												
											}
										}
									});
						}
						pList3.setAdapter(adapter3);
					}
				} else if (msg.arg1 == 3) {
					// Same flow as tab 1, for tab 3.
					isLoding4 = false;
					pList4.onRefreshComplete();

					if (isMore4) {
						((ListView) pList4.getRefreshableView())
								.removeFooterView(moreView);
						List<Order> ol4 = (List<Order>) msg.obj;
						if (ol4.size() > 0) {
							adapter4.setList(ol4);
							adapter4.notifyDataSetChanged();
						} else {
							isEnd4 = true;
						}
					} else {
						adLoad4.stop();
						lyLoad4.setVisibility(View.GONE);
						ol4 = (List<Order>) msg.obj;
						if (ol4.size() == 0) {
							adapter4 = new OrderAdapter(OrderActivity.this, 2, 3, ol4);
						} else {
							adapter4 = new OrderAdapter(OrderActivity.this, 0, 3, ol4);
							((ListView) pList4.getRefreshableView())
							.setOnScrollListener(new AbsListView.OnScrollListener() {
										
										@Override
										public void onScrollStateChanged(AbsListView view, int scrollState) {
											
										}
										
										@Override
										public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
											// As for tab 1: the first bottom hit with ten or more
											// rows only sets isInit4, and later hits load the next
											// page.
											if (view.getLastVisiblePosition() == view.getCount() - 1
													&& ol4.size()>=10) {
												if (!isInit4) {
													isInit4 = true;
												}else{
													if(!isLoding4 && !isEnd4){
														isMore4 = true;
														isLoding4 = true;
														pageNum4++;
														((ListView) pList4.getRefreshableView()).addFooterView(moreView);
														JSONObject jo = new JSONObject();
														jo.put("memberId",UserPreference.getInstance(getApplicationContext()).getUserId());
														jo.put("status",getOrderState() + "");
														jo.put("pageNo", pageNum4);
														NetManager.getInstance().getOrderList(
																jo.toString(), getApplicationContext(), tabHandler(currentPage));
													}
												}
												
											}
										}
									});
						}
						pList4.setAdapter(adapter4);
					}
				}

				break;
			case 5:
				customDialog.dismiss();

				// Every field below is read from the first entry of getOrder_date, so the reply
				// must hold at least one.
				result = (OrderInfoResult) msg.obj;
				
				Intent intent = new Intent(getApplicationContext(),
						DiningCaiPinActivity.class);
				caiDanBean.setType("modify");
				// A baojian value of 0 maps to false and any other value to true.
				caiDanBean
				.setUse(result.getOrder_date().get(0)
						.getOrder_baojian() == 0 ? false
						: true);
				caiDanBean.setCount(Integer.valueOf(result
						.getOrder_date().get(0).getOrder_copies()));
				caiDanBean.setNum(result.getOrder_date().get(0)
						.getOrder_mobile());
				caiDanBean.setName(result.getOrder_date().get(0)
						.getOrder_name());
				caiDanBean.setRenshu(result.getOrder_date().get(0)
						.getOrder_dining_num());
				caiDanBean.setTime(Tool.getTimeToStringAll(result
						.getOrder_date().get(0).getOrder_arrive_time()));
				// The total is parsed as a float. An empty or null total leaves 0.
				float t = 0;
				// The empty-string test comes first, but it is still safe on null because
				// "".equals(null) is false. Example: "12.5" gives 12.5f; a non-numeric total makes
				// Float.parseFloat throw NumberFormatException.
				if(!"".equals(result
						.getOrder_date().get(0).getOrder_total())&& result
						.getOrder_date().get(0).getOrder_total()!=null){
					t = Float.parseFloat(result
							.getOrder_date().get(0).getOrder_total());
				}
				caiDanBean.setTotal(t);
				// The dish list from the reply becomes this bean's caidan, replacing the previous
				// one.
				dataSource = result.getOrder_date().get(0)
						.getOrderFoods();
				caiDanBean.setCaidan(dataSource);
				caiDanBean.setOrderId(currOrderId);
				// Type 0 opens the dish screen only for order state "0". Type 1 opens the review
				// screen only for state "2" with comment flag "0". Any other case shows a toast,
				// and any other type does neither.
				if(type==0){
					if("0".equals(result.getOrder_date().get(0).getOrder_state())){
						ShopInfoBean shop = new ShopInfoBean();
						shop.setShop_name(result.getOrder_date().get(0).getOrder_shop_name());
						shop.setShop_id(result.getOrder_date().get(0).getOrder_shop_id());
						shop.setShop_hours(result.getShop_hours());
						intent.putExtra("caidan", caiDanBean);
						intent.putExtra("shop", shop);
						intent.putExtra("type", "sure");
						startActivity(intent);
					}else{
						ToastUtils.showToast(getApplicationContext(), "该订单不可修改!");
					}
				}else if(type==1){
					// The review model takes the order total as the original price and total_pay
					// as the amount actually paid.
					if("2".equals(result.getOrder_date().get(0).getOrder_state()) && "0".equals(result.getOrder_date().get(0).getOrder_comment())){
						Intent intent1 = new Intent(getApplicationContext(), PingjiaActivity.class);
						PingjiaModel model = new PingjiaModel();
						model.setOrderId(result.getOrder_date().get(0).getOrder_id());
						model.setShopId(result.getOrder_date().get(0).getOrder_shop_id());
						model.setTitle(result.getOrder_date().get(0).getOrder_shop_name());
						model.setYuanjia(result.getOrder_date().get(0).getOrder_total());
						model.setShijizhifu(result.getOrder_date().get(0).getOrder_total_pay());
						model.setIcon(result.getOrder_date().get(0).getOrder_shop_small_pic());
						intent1.putExtra("model", model);
						startActivity(intent1);	
					}else{
						ToastUtils.showToast(getApplicationContext(), "该订单不可评价!");
					}
				}
				
				// Runs in every branch, even when only a toast was shown. getParent() must not be
				// null, so the activity has to be embedded in a parent activity.
				getParent().overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Hands a list reply on to handler with the index of the tab that sent the request in arg1, so
	 * the reply fills that tab even when another tab is current by the time it arrives.
	 */
	private Handler tabHandler(final int page) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what and obj pass through unchanged; only arg1 is replaced. Example: a reply to
				// a request sent while tab 2 was current reaches handler as what 1, arg1 2.
				handler.obtainMessage(msg.what, page, 0, msg.obj).sendToTarget();
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A stored flag of "1" sends the user back to tab 0 once, then the flag is cleared.
		// setCurrentItem calls onPageSelected only if the page changes, and that sends its own
		// page-1 request besides the one below.
		if("1".equals(UserPreference.getInstance(getApplicationContext()).getIsSuerCome())){
			currentPage = 0;
			if (pager != null) {
				pager.setCurrentItem(currentPage);
			}
			UserPreference.getInstance(getApplicationContext()).setIsSuerCome("0");
		}
		// Resets paging for all four tabs, but not isInit or isLoding.
		isEnd1 = false;
		isEnd2 = false;
		isEnd3 = false;
		isEnd4 = false;

		pageNum1 = 1;
		pageNum2 = 1;
		pageNum3 = 1;
		pageNum4 = 1;

		isMore1 = false;
		isMore2 = false;
		isMore3 = false;
		isMore4 = false;
		// Only the current tab's loader is shown; the other pages keep whatever state they had.
		if (currentPage == 0) {
			lyLoad1.setVisibility(View.VISIBLE);
			adLoad1.start();
		}else if (currentPage == 1) {
			lyLoad2.setVisibility(View.VISIBLE);
			adLoad2.start();
		}else if (currentPage == 2) {
			lyLoad3.setVisibility(View.VISIBLE);
			adLoad3.start();
		}else if (currentPage == 3) {
			lyLoad4.setVisibility(View.VISIBLE);
			adLoad4.start();
		}
		// The page counters were just reset, so getPageNum gives 1. The pager does not call
		// onPageSelected for its first page, so on first start this request is what fills tab 0.
		JSONObject jo = new JSONObject();
		jo.put("memberId",
				UserPreference.getInstance(getApplicationContext())
						.getUserId());
		jo.put("status", getOrderState() + "");
		jo.put("pageNo", getPageNum());
		NetManager.getInstance().getOrderList(jo.toString(),
				getApplicationContext(), tabHandler(currentPage));
	}

	@SuppressWarnings("unused")
	private List<OrderItemBean> createList() {
		List<OrderItemBean> list = new ArrayList<OrderItemBean>();
		return list;

	}

	/**
	 * Reports every key as unhandled and skips Activity's own onKeyDown handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Colors the label at index with theme_bg and the rest black. An index outside 0 to 3 turns
	 * all of them black.
	 */
	private void refreshPageState(int index) {
		for (int i = 0; i < textViews.length; i++) {
			if (index == i) {
				textViews[index].setTextColor(getResources().getColor(
						R.color.theme_bg));
			} else {
				textViews[i].setTextColor(getResources().getColor(
						R.color.TextColorBlack));
			}
		}
	}

	/**
	 * The status sent to the service equals the current tab index; for example, tab 2 sends "2".
	 * Any other currentPage sends 0.
	 */
	private int getOrderState() {
		int i = 0;
		switch (currentPage) {
		case 0:
			i = 0;
			break;
		case 1:
			i = 1;
			break;
		case 2:
			i = 2;
			break;
		case 3:
			i = 3;
			break;
		default:
			break;
		}
		return i;
	}
	
	/**
	 * Page counter of the current tab, or 0 if currentPage is outside 0 to 3.
	 */
	private int getPageNum(){
		int pageNum = 0;
		switch (currentPage) {
		case 0:
			pageNum = pageNum1;
			break;
		case 1:
			pageNum = pageNum2;
			break;
		case 2:
			pageNum = pageNum3;
			break;
		case 3:
			pageNum = pageNum4;
			break;
		default:
			break;
		}
		return pageNum;
	}

	/**
	 * Maps a tab label to its index and moves the pager. Loading happens in onPageSelected, which
	 * runs only when the page changes, so tapping the current tab does nothing.
	 */
	@Override
	public void onClick(View v) {
		int index = -1;
		switch (v.getId()) {
		case R.id.text_ordered:
			index = 0;
			break;
		case R.id.text_arrived:
			index = 1;
			break;
		case R.id.text_to_be_paid:
			index = 2;
			break;
		case R.id.text_finished:
			index = 3;
			break;
		default:
			break;
		}
		if (index >= 0) {
			pager.setCurrentItem(index);
		}
	}

	/**
	 * 
	 * 类描述: ViewPager滑动监听
	 */
	public class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		/**
		 * arg0 is the left page and arg1 the fraction scrolled. For example, 1 and 0.5 give 1.5,
		 * halfway from tab 1 to tab 2.
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			tabLine.setOffset(arg0 + arg1);
			tabLine.postInvalidate();
		}

		@Override
		public void onPageSelected(int arg0) {
			// Must be set first: getOrderState and tabHandler below both read currentPage.
			currentPage = arg0;

			refreshPageState(currentPage);

			// Each selection reloads the chosen tab from page 1 and also resets its isInit,
			// showing the loader until the reply arrives.
			if (currentPage == 0) {
				pageNum1 = 1;
				isEnd1 = false;
				isMore1 = false;
				isInit1 = false;
				lyLoad1.setVisibility(View.VISIBLE);
				adLoad1.start();
				JSONObject jo = new JSONObject();
				jo.put("memberId",
						UserPreference.getInstance(getApplicationContext())
								.getUserId());
				jo.put("status", getOrderState()+"");
				jo.put("pageNo", "1");
				NetManager.getInstance().getOrderList(jo.toString(),
						getApplicationContext(), tabHandler(currentPage));
			}
			if (currentPage == 1) {
				pageNum2 = 1;
				isEnd2 = false;
				isMore2 = false;
				isInit2 = false;
				lyLoad2.setVisibility(View.VISIBLE);
				adLoad2.start();
				JSONObject jo = new JSONObject();
				jo.put("memberId",
						UserPreference.getInstance(getApplicationContext())
								.getUserId());
				jo.put("status", getOrderState()+"");
				jo.put("pageNo", "1");
				NetManager.getInstance().getOrderList(jo.toString(),
						getApplicationContext(), tabHandler(currentPage));
			}
			if (currentPage == 2) {
				pageNum3 = 1;
				isEnd3 = false;
				isMore3 = false;
				isInit3 = false;
				lyLoad3.setVisibility(View.VISIBLE);
				adLoad3.start();
				JSONObject jo = new JSONObject();
				jo.put("memberId",
						UserPreference.getInstance(getApplicationContext())
								.getUserId());
				jo.put("status", getOrderState() + "");
				jo.put("pageNo", "1");
				NetManager.getInstance().getOrderList(jo.toString(),
						getApplicationContext(), tabHandler(currentPage));
			}
			if (currentPage == 3) {
				pageNum4 = 1;
				isEnd4 = false;
				isMore4 = false;
				isInit4 = false;
				lyLoad4.setVisibility(View.VISIBLE);
				adLoad4.start();
				JSONObject jo = new JSONObject();
				jo.put("memberId",
						UserPreference.getInstance(getApplicationContext())
								.getUserId());
				jo.put("status", getOrderState() + "");
				jo.put("pageNo", "1");
				NetManager.getInstance().getOrderList(jo.toString(),
						getApplicationContext(), tabHandler(currentPage));
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// A null item is ignored. Otherwise its order id goes to OrderInfoActivity as "order_id".
		OrderItemBean bean = (OrderItemBean) arg0.getItemAtPosition(arg2);
		if (bean == null) {
			return;
		}
		Intent intent = new Intent(this, OrderInfoActivity.class);
		intent.putExtra("order_id", bean.getOrderId());
		Tool.performStartActivity(this, intent);
	}

	/**
	 * Stores the type and order id that case 5 reads, shows a progress dialog, and asks for the
	 * order's detail. The reply goes to handler directly, without a tab index.
	 */
	public void modifyOrderOrComment(int type, String orderId) {
		this.type = type;
		currOrderId = orderId;
		customDialog = new CustomDialogProgressBar(this);
		customDialog.show();

		JSONObject jo = new JSONObject();
		jo.put("id", orderId);
		NetManager.getInstance().getOrderDetail(jo.toString(),
				getApplicationContext(), handler);

	}

}
