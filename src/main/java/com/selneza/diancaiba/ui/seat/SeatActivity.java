/*
 * Lists the signed-in member's seat-booking orders in pull-to-refresh lists held in a ViewPager,
 * with three tab buttons for all orders, awaiting payment and in-store consumption. getData sends
 * the member id and a status code to NetManager.orderSeat_list along with handler. Each reply
 * arrives as a Message whose what code the handler turns into list and loading-view updates for
 * whichever page is current. currentPage and status are shared state: PageListener updates both,
 * plus the tab colours, when a page is selected. Tapping an order opens SeatOrderDetailActivity;
 * long-pressing asks for confirmation and then sends a delete request.
 */
package com.selneza.diancaiba.ui.seat;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.GuidePagerAdapter;
import com.selneza.diancaiba.adapter.MySeatOrderListAdapter;
import com.selneza.diancaiba.bean.MessageBean;
import com.selneza.diancaiba.bean.SeatOrderDetail;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.view.library.CustomDialog;
import com.selneza.diancaiba.view.library.CustomDialogProgressBar;
import com.selneza.diancaiba.view.library.PullToRefreshBase;
import com.selneza.diancaiba.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**我的订座
 */
public class SeatActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, CustomDialog.OnOperationListener {
	private ViewPager pager;// 页卡内容
	ImageView ivBack;
	/**
	 * The button for the selected page is drawn in theme_bg and the other two in
	 * TextColorGrayDeep.
	 */
	private Button btnAll, btnNopay,btnNocost;// 顶部按钮
	private List<View> guides;

	private PullToRefreshListView lvAll,lvNocost,lvNopay;// 订单列表
	private MySeatOrderListAdapter adapterAll,adapterNopay,adapterNocost;// 适配器
	private List<SeatOrderDetail> listAll = new ArrayList<SeatOrderDetail>();// 数据源
	private List<SeatOrderDetail> listNopay = new ArrayList<SeatOrderDetail>();// 数据源
	private List<SeatOrderDetail> listNocost = new ArrayList<SeatOrderDetail>();// 数据源
	private List<SeatOrderDetail> listReturn = new ArrayList<SeatOrderDetail>();// 数据源
	/**
	 * Removed from the current page's list when the handler gets code 10.
	 */
	private MessageBean currBean;// 当前选中消息

	/**
	 * The handler uses suffix 1 for the All page, 2 for awaiting payment and 3 for in-store
	 * consumption.
	 */
	private LinearLayout lyLoad1,lyLoad2,lyLoad3,lyLoad4;// 数据加载的界面
	private ImageView ivLoad1,ivLoad2,ivLoad3,ivLoad4;// 数据加载的界面
	private AnimationDrawable adLoad1,adLoad2,adLoad3,adLoad4;// 数据加载的界面

	private CustomDialog delDialog;
	private int currPosition;
	private CustomDialogProgressBar pbDialog;

	private int state;
	private String error;

	/**
	 * Each flag is set to true once a reply for that page has been handled. onPageSelected fetches
	 * pages 1 and 2 only while their flag is still false, so swiping back to them does not fetch
	 * again.
	 */
	private boolean isAllInit = false, isNopayInit = false, isNocostInit = false;

	private AnimationDrawable loadingAD;
	private ImageView loadingImg;
	private LinearLayout load;

	private int currentPage = 0;

	/**
	 * Sent as the status field by getData; getStatus keeps it equal to currentPage, so page 2
	 * gives status 2.
	 */
	private int status=0;//0-全部；1-待支付；2-到店消费

	/**
	 * When true, confirming the delete dialog only clears this flag and sends no request.
	 */
	private boolean isZhong = false;

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views. Page-specific codes pick their target list from currentPage at delivery
	 * time, not at request time, so a reply that arrives after the user switches pages lands in
	 * the newly selected page.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes 0, 1 and 800 always end the All page's refresh, whatever page is current.
			// Codes 0 and 800 also hide its loading view, and 0 shows a network-error toast.
			case 0:// 网络异常,加载结束
				isAllInit = true;
				lvAll.onRefreshComplete();
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
				adLoad1.stop();
				lyLoad1.setVisibility(View.GONE);
				lvAll.onRefreshComplete();
				break;
			case 1:
				isAllInit = true;
				lvAll.onRefreshComplete();
				break;
			case 800:
				isAllInit = true;
				adLoad1.stop();
				lyLoad1.setVisibility(View.GONE);
				lvAll.onRefreshComplete();
				break;
			// On an empty result the current page's list is cleared and rebound to a new adapter
			// created with 2 as its second argument; filled lists use 0.
			case 2:// 未拿到数据
				if (currentPage == 0) {
					listAll.clear();
					isAllInit = true;
					adLoad1.stop();
					lyLoad1.setVisibility(View.GONE);
					lvAll.onRefreshComplete();
					adapterAll = new MySeatOrderListAdapter(SeatActivity.this, 2,
							listAll);
					lvAll.setAdapter(adapterAll);
				}else if (currentPage == 1) {
					listNopay.clear();
					isNopayInit = true;
					adLoad2.stop();
					lyLoad2.setVisibility(View.GONE);
					lvNopay.onRefreshComplete();
					adapterNopay = new MySeatOrderListAdapter(SeatActivity.this, 2,
							listNopay);
					lvNopay.setAdapter(adapterNopay);
				}else if (currentPage == 2) {
					listNocost.clear();
					isNocostInit = true;
					adLoad3.stop();
					lyLoad3.setVisibility(View.GONE);
					lvNocost.onRefreshComplete();
					adapterNocost = new MySeatOrderListAdapter(SeatActivity.this, 2,
							listNocost);
					lvNocost.setAdapter(adapterNocost);
				}
				break;
			case 6:// 成功返回数据
				if (currentPage == 0) {
					// The reply list replaces listAll and is reversed in place, so the All page
					// shows the reply in reverse order while pages 1 and 2 keep its order. A new
					// adapter is built because the list object itself has changed.
					listAll = (List<SeatOrderDetail>) msg.obj;
					Collections.reverse(listAll);
					isAllInit = true;
					adLoad1.stop();
					lyLoad1.setVisibility(View.GONE);
					lvAll.onRefreshComplete();
					adapterAll = new MySeatOrderListAdapter(SeatActivity.this, 0,
							listAll);
					lvAll.setAdapter(adapterAll);
				}else if (currentPage == 1) {
					listNopay = (List<SeatOrderDetail>) msg.obj;
					isNopayInit = true;
					adLoad2.stop();
					lyLoad2.setVisibility(View.GONE);
					lvNopay.onRefreshComplete();
					adapterNopay = new MySeatOrderListAdapter(SeatActivity.this, 0,
							listNopay);
					lvNopay.setAdapter(adapterNopay);
				}else if (currentPage == 2) {
					listNocost = (List<SeatOrderDetail>) msg.obj;
					isNocostInit = true;
					adLoad3.stop();
					lyLoad3.setVisibility(View.GONE);
					lvNocost.onRefreshComplete();
					adapterNocost = new MySeatOrderListAdapter(SeatActivity.this, 0,
							listNocost);
					lvNocost.setAdapter(adapterNocost);
				}
				break;
			// Codes 900, 3, 4 and 5 end loading on the awaiting-payment page; code 3 also warns
			// about the network.
			case 900:
				isNopayInit = true;
				adLoad2.stop();
				lyLoad2.setVisibility(View.GONE);
				lvNopay.onRefreshComplete();
				break;
			case 3:// 网络异常,加载结束
				isNopayInit = true;
				lvNopay.onRefreshComplete();
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
				adLoad2.stop();
				lyLoad2.setVisibility(View.GONE);
				break;
			case 4:
				isNopayInit = true;
				adLoad2.stop();
				lyLoad2.setVisibility(View.GONE);
				lvNopay.onRefreshComplete();
				break;
			case 5:
				isNopayInit = true;
				adLoad2.stop();
				lyLoad2.setVisibility(View.GONE);
				lvNopay.onRefreshComplete();
				break;
			// Reverses listNopay in place and rebinds the existing adapterNopay so that the
			// reversed order is drawn.
			case 7:
				Collections.reverse(listNopay);
				isNopayInit = true;
				adLoad2.stop();
				lyLoad2.setVisibility(View.GONE);
				lvNopay.onRefreshComplete();
				lvNopay.setAdapter(adapterNopay);
				break;
			// Codes 8 to 13 each close the progress dialog opened by onRightClick; codes 8, 9, 10
			// and 11 also show a toast.
			case 8:// 网络异常,加载结束
				pbDialog.dismiss();
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
				break;
			case 9:// 删除失败
				pbDialog.dismiss();
				ToastUtils.showToast(getApplicationContext(), "删除失败!");
				break;
			case 10:// 删除成功
				pbDialog.dismiss();
				ToastUtils.showToast(getApplicationContext(), "删除成功!");
				// Page 0 removes the item from listAll; any other page, page 2 included, removes
				// it from listNopay.
				if (currentPage == 0) {
					listAll.remove(currBean);
					adapterAll.notifyDataSetChanged();
				} else {
					listNopay.remove(currBean);
					adapterNopay.notifyDataSetChanged();
				}
				break;
			case 11:// 请求失败
				pbDialog.dismiss();
				ToastUtils.showToast(getApplicationContext(), "请求失败!");
				break;
			case 12:
				pbDialog.dismiss();
				break;
			case 13:
				pbDialog.dismiss();
				break;

			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seat_page);
		init();
	}

	/**
	 * Builds one pager page from order_viewpage_item, wires its list, starts the All page's
	 * loading animation and registers the All button. No data is requested here; the first fetch
	 * comes from onResume, which follows onCreate.
	 */
	private void init() {
		pager = (ViewPager) findViewById(R.id.pager);
		LayoutInflater layoutIn = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view1 = layoutIn.inflate(R.layout.order_viewpage_item, null);
		layoutIn.inflate(R.layout.order_viewpage_item, null);
		layoutIn.inflate(R.layout.order_viewpage_item, null);
		layoutIn.inflate(R.layout.order_viewpage_item, null);
        
		// 进度弹窗
		pbDialog = new CustomDialogProgressBar(this);
		
		lvAll = (PullToRefreshListView) view1.findViewById(R.id.ptr_list);
		lyLoad1 = (LinearLayout) view1.findViewById(R.id.ly_load);
		ivLoad1 = (ImageView) view1.findViewById(R.id.iv_load);
		
		// The animation runs until a handler code for the All page (0, 800, 2 or 6) stops it and
		// hides lyLoad1.
		adLoad1 = (AnimationDrawable) ivLoad1.getBackground();
		adLoad1.start();
		btnAll = (Button) findViewById(R.id.button_message_user);
		btnNopay = (Button) findViewById(R.id.button_message_system);
		btnNocost = (Button) findViewById(R.id.btn_cost);
		
		//全部订单
		guides = new ArrayList<View>();
		
		guides.add(view1);
		
		pager.setAdapter(new GuidePagerAdapter(guides));
		pager.setOnPageChangeListener(new PageListener());
		
		// Pulling the list down fetches again with the current status value.
		lvAll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		//点击订单条目
		lvAll.getRefreshableView().setOnItemClickListener(this);
		
		btnAll.setOnClickListener(this);
		
	}
	
	

	/**
	 * NetManager posts its reply codes to handler. The status sent is whatever getStatus last set,
	 * which is 0 before any page change.
	 */
	void getData() {
		JSONObject jo = new JSONObject();
		jo.put("memberId", UserPreference.getInstance(getApplicationContext()).getUserId());
		jo.put("status", status);
		NetManager.getInstance().orderSeat_list(jo.toString(), handler);
	}

	@Override
	protected void onResume() {
		// Fetches on every resume, so returning from the detail page reloads the current page's
		// orders.
		getData();
		super.onResume();
	}
	
	/**
	 * Page index and status share the same numbering (0 all, 1 awaiting payment, 2 in-store). A
	 * position outside 0 to 2 leaves status unchanged.
	 */
	void getStatus() {
		if (currentPage == 0) {
			status = 0;
		} else if (currentPage == 1) {
			status = 1;
		} else if (currentPage == 2) {
			status = 2;
		}
	}
	
	/**
	 * state is a page index; any value other than 0, 1 or 2 leaves all colours unchanged.
	 */
	private void refreshButtonState(int state) {
		if (state == 0) {
			btnAll.setTextColor(getResources().getColor(R.color.theme_bg));
			btnNopay
					.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			btnNocost
					.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
		} else if (state == 1) {
			btnAll.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			btnNopay
					.setTextColor(getResources().getColor(R.color.theme_bg));
			btnNocost
					.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
		} else if (state == 2) {
			btnAll.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			btnNopay
					.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			btnNocost
					.setTextColor(getResources().getColor(R.color.theme_bg));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the right-slide transition and returns true, so the default
		// back handling does not also run.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				finish();
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void back(View view) {
		finish();
		overridePendingTransition(R.anim.push_right_out,
				R.anim.push_right_in);
	}
	
	/**
	 * Sets the tab colours directly and then moves the pager. When the page actually changes, the
	 * move fires onPageSelected, which repeats the colour update and may fetch data.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_message_user:
			btnAll.setTextColor(getResources().getColor(R.color.theme_bg));
			btnNopay.setTextColor(getResources().getColor(
					R.color.TextColorGrayDeep));
			btnNocost.setTextColor(getResources().getColor(
					R.color.TextColorGrayDeep));
			pager.setCurrentItem(0);
			break;
		case R.id.button_message_system:
			btnAll.setTextColor(getResources().getColor(
					R.color.TextColorGrayDeep));
			btnNopay.setTextColor(getResources().getColor(R.color.theme_bg));
			btnNocost.setTextColor(getResources().getColor(
					R.color.TextColorGrayDeep));
			pager.setCurrentItem(1);
			break;
		case R.id.btn_cost:
			btnAll.setTextColor(getResources().getColor(
					R.color.TextColorGrayDeep));
			btnNopay.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			btnNocost.setTextColor(getResources().getColor(
					R.color.theme_bg));
			pager.setCurrentItem(2);
			break;
		}
	}

	// 长按listview选择条目
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returns true, consuming the long press, when the current list is empty, and false once
		// the dialog is shown. Every page other than 0 tests listNopay.
		boolean ret = true;
		if (currentPage == 0 ? listAll.size() > 0 : listNopay.size() > 0) {
			delDialog = new CustomDialog(this, false);
			delDialog.setOperationListener(this);
			delDialog.setMessage("是否删除该条消息记录?");
			delDialog.setButtonsText("取消", "确定");
			delDialog.show();
			ret = false;
		}
		return ret;
	}

	//点击订单进入订单详情页
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position counts one leading row ahead of the orders, so the first order, at position 1,
		// is index 0. Each branch passes the order id as the extra "id", and only page 0 applies
		// the left-slide transition.
		if (currentPage == 0) {
			if (listAll.size() > 0) {
				SeatOrderDetail bean = listAll.get(position - 1);
				Intent intent = new Intent(getApplicationContext(),
						SeatOrderDetailActivity.class);
				intent.putExtra("id", bean.getId());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}

		} else if(currentPage == 1) {
			if (listNopay.size() > 0) {
				SeatOrderDetail bean = listNopay.get(position - 1);
				Intent intent = new Intent(getApplicationContext(),
						SeatOrderDetailActivity.class);
				intent.putExtra("id", bean.getId());
				startActivity(intent);
			}
		}else if(currentPage == 2) {
			if (listNocost.size() > 0) {
				SeatOrderDetail bean = listNocost.get(position - 1);
				Intent intent = new Intent(getApplicationContext(),
						SeatOrderDetailActivity.class);
				intent.putExtra("id", bean.getId());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onLeftClick() {
		delDialog.dismiss();
	}

	/**
	 * Closes the confirm dialog first. pbDialog then stays up until one of the handler codes 8 to
	 * 13 arrives. The request carries the user id, the device code, currBean's id and type, and
	 * operType 0.
	 */
	@Override
	public void onRightClick() {
		delDialog.dismiss();
		if (isZhong) {
			isZhong = false;
		} else {
			pbDialog.show();
			JSONObject jo = new JSONObject();
			jo.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());
			jo.put("msgIds", currBean.getId());
			jo.put("msgType", currBean.getType());
			jo.put("operType", 0);
			jo.put("deviceNo",
					AppTools.getDeviceCode(getApplicationContext()));
			NetManager.getInstance().delMessage(jo.toString(),
					getApplicationContext(), handler);
		}

	}
	
	// 为viewpage设置监听
	public class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}
	
		@Override
		public void onPageSelected(int position) {
			// The handler reads currentPage when a reply is delivered, so it must be set before
			// getData below. Page 0 is never fetched here; it relies on onResume and
			// pull-to-refresh.
			currentPage = position;
			getStatus();
			refreshButtonState(currentPage);
			if (currentPage == 1) {
				if (!isNopayInit) {
					getData();
				}
			}else if (currentPage == 2) {
				if (!isNocostInit) {
					getData();
				}
			}
		}
	}

	
}
