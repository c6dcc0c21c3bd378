/*
 * Shows the signed-in member's orders on four swipeable pages: all orders, then orders filtered by
 * status codes 0, 1 and 3. getData sends one request for the current page's status and tags the
 * reply with that page. The shared handler then routes the reply by message code to that page's
 * list, adapter, loading animation and init flag. Pages change through the tab buttons or by
 * swiping, and PageListener loads a page's data on its first visit. Tapping an order opens the
 * confirm screen or the detail screen, and the delete dialog sends a delete request whose reply
 * comes back to the same handler.
 */
package com.selneza.diancaiba.ui.me;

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
import com.selneza.diancaiba.adapter.MyOrderListAdapter;
import com.selneza.diancaiba.bean.MessageBean;
import com.selneza.diancaiba.bean.MyOrder;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.order.OrderDetailActivity;
import com.selneza.diancaiba.ui.order.OrderSureActivity;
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

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener,
		CustomDialog.OnOperationListener {

	private ViewPager pager;
	/**
	 * One list view per page, in page order: index 0 is all orders, 1 is status 0, 2 is status 1,
	 * 3 is status 3.
	 */
	private PullToRefreshListView lvAll, lvNopay, lvNocost, lvReturn;
	private MyOrderListAdapter adapterAll, adapterNopay, adapterNocost, adapterReturn;
	private Button btnAll, btnNopay, btnNocost, btnReturn;
	private String error;
	ImageView ivBack;
	private LinearLayout load, lyLoad1, lyLoad2, lyLoad3, lyLoad4;
	private ImageView loadingImg, ivLoad1, ivLoad2, ivLoad3, ivLoad4;
	private AnimationDrawable adLoad1, adLoad2, adLoad3, adLoad4, loadingAD;

	/**
	 * Each list backs one page's adapter. The handler replaces it with the list from the reply, so
	 * hold no reference to an old list.
	 */
	private List<MyOrder> listAll = new ArrayList<MyOrder>();
	private List<MyOrder> listNopay = new ArrayList<MyOrder>();
	private List<MyOrder> listNocost = new ArrayList<MyOrder>();
	private List<MyOrder> listReturn = new ArrayList<MyOrder>();

	private CustomDialogProgressBar pbDialog; // 请稍后 对话框
	private CustomDialog delDialog; // 删除
	/**
	 * Set true by every reply case for that page. PageListener checks the flags for pages 1 to 3
	 * to skip a repeat fetch; page 0 is not checked there.
	 */
	private boolean isAllInit = false, isNopayInit = false, isNocostInit = false, isReturnInit = false;
	private List<View> guides = new ArrayList<View>();

	/**
	 * Record the delete request reads its id and type from. It must be set before onRightClick
	 * runs.
	 */
	private MessageBean currBean;
	/**
	 * Index 0 to 3 of the selected page. It decides which list item clicks and deletes act on.
	 */
	private int currentPage = 0; // 当前页卡
	private int currPosition; // 当前位置
	private int state;
	/**
	 * Always derived from currentPage by getStatus; getData sends it as it stands.
	 */
	private int status = -1; // 订单状态筛选, -1 表示全部
	/**
	 * Written by the reply callback of getData just before the handler runs, so the handler can
	 * tell which page a list reply belongs to.
	 */
	private int replyPage = 0; // 当前返回结果所属页卡
	/**
	 * When true, the next confirm in the delete dialog only clears the flag and sends no request.
	 */
	private boolean isZhong = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_order_page);

		init();
	}


	/**
	 * 初始化方法
	 */
	private void init() {
		// 初始化控件
		pager = (ViewPager) this.findViewById(R.id.pager);
		// 加载布局
		LayoutInflater layoutIn = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// All four pages inflate the same layout, so each page's views are looked up inside its
		// own inflated view rather than the activity, keeping the equal ids apart.
		View view1 = layoutIn.inflate(R.layout.order_viewpage_item, null);
		View view2 = layoutIn.inflate(R.layout.order_viewpage_item, null);
		View view3 = layoutIn.inflate(R.layout.order_viewpage_item, null);
		View view4 = layoutIn.inflate(R.layout.order_viewpage_item, null);
		
		// 初始化控件
		pbDialog = new CustomDialogProgressBar(this);
		
		lvAll = (PullToRefreshListView) view1.findViewById(R.id.ptr_list);
		lyLoad1 = (LinearLayout) view1.findViewById(R.id.ly_load);
		ivLoad1 = (ImageView) view1.findViewById(R.id.iv_load);
		// The indicator's background must be an AnimationDrawable or this cast throws. It runs
		// from here until the handler stops it when a reply for its page arrives.
		adLoad1= (AnimationDrawable) ivLoad1.getBackground();
		adLoad1.start();
		
		lvNopay = (PullToRefreshListView) view2.findViewById(R.id.ptr_list);
		lyLoad2 = (LinearLayout) view2.findViewById(R.id.ly_load);
		ivLoad2 = (ImageView) view2.findViewById(R.id.iv_load);
		adLoad2= (AnimationDrawable) ivLoad2.getBackground();
		adLoad2.start();
		
		lvNocost = (PullToRefreshListView) view3.findViewById(R.id.ptr_list);
		lyLoad3 = (LinearLayout) view3.findViewById(R.id.ly_load);
		ivLoad3 = (ImageView) view3.findViewById(R.id.iv_load);
		adLoad3= (AnimationDrawable) ivLoad3.getBackground();
		adLoad3.start();
		
		lvReturn = (PullToRefreshListView) view4.findViewById(R.id.ptr_list);
		lyLoad4 = (LinearLayout) view4.findViewById(R.id.ly_load);
		ivLoad4 = (ImageView) view4.findViewById(R.id.iv_load);
		adLoad4= (AnimationDrawable) ivLoad4.getBackground();
		adLoad4.start();
		
		btnAll = (Button) findViewById(R.id.button_message_user);
		btnNopay = (Button) findViewById(R.id.button_message_system);
		btnNocost = (Button) findViewById(R.id.btn_cost);
		btnReturn = (Button) findViewById(R.id.btn_return);

		// Adding order sets page indices, and these must match the page numbers that getStatus,
		// the handler and onItemClick use.
		guides.add(view1);
		guides.add(view2);
		guides.add(view3);
		guides.add(view4);

		pager.setAdapter(new GuidePagerAdapter(guides));
		pager.setOnPageChangeListener(new PageListener());

		// Pulling any list refetches the current page, since getData reads currentPage and status
		// rather than the list that was pulled.
		lvAll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		
		lvNopay.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		
		lvNocost.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		
		lvReturn.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		
		lvAll.getRefreshableView().setOnItemClickListener(this);
		lvNopay.getRefreshableView().setOnItemClickListener(this);
		lvNocost.getRefreshableView().setOnItemClickListener(this);
		lvReturn.getRefreshableView().setOnItemClickListener(this);

		btnAll.setOnClickListener(this);
		btnNopay.setOnClickListener(this);
		btnNocost.setOnClickListener(this);
		btnReturn.setOnClickListener(this);
	}

	/**
	 * 获取订单列表
	 */
	void getData() {
		JSONObject jo = new JSONObject();
		jo.put("memberId", UserPreference.getInstance(getApplicationContext()).getUserId());
		jo.put("pageNo", 1); // 页码
		jo.put("status", status);
		final int page = currentPage;
		NetManager.getInstance().user_get_order_list(jo.toString(), getApplicationContext(), new Handler() {
			// Calls the shared handler's handleMessage directly, not by sending it a message. So
			// the shared handler runs right after replyPage is set and reads the value meant for
			// this reply.
			public void handleMessage(Message msg) {
				replyPage = page;
				handler.handleMessage(msg);
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Refetches the current page on every resume. On the first show this loads page 0 with
		// status -1.
		getData();
		super.onResume();
	}
	
	/**
	 * Maps page index to the server status filter. Page 0 gives -1 (all), page 1 gives 0, page 2
	 * gives 1, page 3 gives 3. An index outside 0 to 3 leaves status unchanged.
	 */
	void getStatus(){
		if (currentPage == 0) {
			status = -1;
		} else if (currentPage == 1) {
			status = 0;
		} else if (currentPage == 2) {
			status = 1;
		} else if (currentPage == 3) {
			status = 3;
		}
	}

	/**
	 * Highlights the one tab matching index 0 to 3 in the theme colour and greys the other three.
	 * Any other value changes nothing.
	 */
	private void refreshButtonState(int state) {
		if (state == 0) {
			btnAll.setTextColor(getResources().getColor(R.color.theme_bg));
			btnNopay.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			btnNocost.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			btnReturn.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
		} else if (state == 1) {
			btnAll.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			btnNopay.setTextColor(getResources().getColor(R.color.theme_bg));
			btnNocost.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			btnReturn.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
		} else if (state == 2) {
			btnAll.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			btnNopay.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			btnNocost.setTextColor(getResources().getColor(R.color.theme_bg));
			btnReturn.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
		} else if (state == 3) {
			btnAll.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			btnNopay.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			btnNocost.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			btnReturn.setTextColor(getResources().getColor(R.color.theme_bg));
		}
	}

	/**
	 * ViewPager监听
	 */
	public class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			getStatus();
			refreshButtonState(currentPage);
			
			// Page 0 has no fetch here, so going back to it shows its last data until a pull or
			// resume.
			if (currentPage == 1) {
				if (!isNopayInit) { // 没有初始化过，才去获取数据
					getData();
				}
			} else if (currentPage == 2) {
				if (!isNocostInit) { // 没有初始化过，才去获取数据
					getData();
				}
			} else if (currentPage == 3) {
				if (!isReturnInit) { // 没有初始化过，才去获取数据
					getData();
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Codes 0 to 7 and 800 and 900 answer list requests; 8 to 13 answer the delete
			// request. Codes not listed fall through to the base Handler.
			switch (msg.what) {
			case 0: // 获取所有列表异常
				isAllInit = true;
				lvAll.onRefreshComplete();
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
				adLoad1.stop();
				lyLoad1.setVisibility(View.GONE);
				lvAll.onRefreshComplete();
				break;

			// Finishes page 1's loading state without changing its list.
			case 900:
				isNopayInit = true;
				adLoad2.stop();
				lyLoad2.setVisibility(View.GONE);
				lvNopay.onRefreshComplete();
				break;

			// Only ends page 0's pull-to-refresh and leaves its loading indicator as it is.
			case 1:
				isAllInit = true;
				lvAll.onRefreshComplete();
				break;

			// Finishes page 0's loading state without changing its list or showing a message.
			case 800:
				isAllInit = true;
				adLoad1.stop();
				lyLoad1.setVisibility(View.GONE);
				lvAll.onRefreshComplete();
				break;

			// Empties only the list of the page the request was sent for. The other pages keep their
			// last data and their init flags.
			case 2: // 清空当前页列表
				if (replyPage == 0) {
					listAll.clear();
					isAllInit = true;
					adLoad1.stop();
					lyLoad1.setVisibility(View.GONE);
					lvAll.onRefreshComplete();
					// A new adapter is built with mode 2 instead of the 0 used for loaded data. It
					// is set again so the list shows the emptied contents.
					adapterAll = new MyOrderListAdapter(MyOrderActivity.this, 2, listAll);
					lvAll.setAdapter(adapterAll);
				} else if (replyPage == 1) {
					listNopay.clear();
					isNopayInit = true;
					adLoad2.stop();
					lyLoad2.setVisibility(View.GONE);
					lvNopay.onRefreshComplete();
					adapterNopay = new MyOrderListAdapter(MyOrderActivity.this, 2, listNopay);
					lvNopay.setAdapter(adapterNopay);
				} else if (replyPage == 2) {
					listNocost.clear();
					isNocostInit = true;
					adLoad3.stop();
					lyLoad3.setVisibility(View.GONE);
					lvNocost.onRefreshComplete();
					adapterNocost = new MyOrderListAdapter(MyOrderActivity.this, 2, listNocost);
					lvNocost.setAdapter(adapterNocost);
				} else if (replyPage == 3) {
					listReturn.clear();
					isReturnInit = true;
					adLoad4.stop();
					lyLoad4.setVisibility(View.GONE);
					lvReturn.onRefreshComplete();
					adapterReturn = new MyOrderListAdapter(MyOrderActivity.this, 2, listReturn);
					lvReturn.setAdapter(adapterReturn);
				}
				break;
				
			// The result goes to the page that was current when the request was sent, even if
			// the user has switched pages before the reply arrives.
			case 6: // 获取列表成功
				if (replyPage == 0) {
					// Takes the reply's list object itself as the page's list. Only page 0
					// reverses its order; pages 1 to 3 keep the order they were given.
					listAll = (List<MyOrder>) msg.obj;
					Collections.reverse(listAll);
					isAllInit = true;
					adLoad1.stop();
					lyLoad1.setVisibility(View.GONE);
					lvAll.onRefreshComplete();
					// A new adapter is built for each reply instead of notifying the old one,
					// since the list field now points to a different object.
					adapterAll = new MyOrderListAdapter(MyOrderActivity.this, 0, listAll);
					lvAll.setAdapter(adapterAll);
				} else if (replyPage == 1) {
					listNopay = (List<MyOrder>) msg.obj;
					isNopayInit = true;
					adLoad2.stop();
					lyLoad2.setVisibility(View.GONE);
					lvNopay.onRefreshComplete();
					adapterNopay = new MyOrderListAdapter(MyOrderActivity.this, 0, listNopay);
					lvNopay.setAdapter(adapterNopay);
				} else if (replyPage == 2) {
					listNocost = (List<MyOrder>) msg.obj;
					isNocostInit = true;
					adLoad3.stop();
					lyLoad3.setVisibility(View.GONE);
					lvNocost.onRefreshComplete();
					adapterNocost = new MyOrderListAdapter(MyOrderActivity.this, 0, listNocost);
					lvNocost.setAdapter(adapterNocost);
				} else if (replyPage == 3) {
					listReturn = (List<MyOrder>) msg.obj;
					isReturnInit = true;
					adLoad4.stop();
					lyLoad4.setVisibility(View.GONE);
					lvReturn.onRefreshComplete();
					adapterReturn = new MyOrderListAdapter(MyOrderActivity.this, 0, listReturn);
					lvReturn.setAdapter(adapterReturn);
				}
				break;
				
			// Errors for page 1 end its refresh and hide its indicator whichever page was current.
			// The flag is still set so a later visit does not refetch.
			case 3: // 获取未支付列表异常
				isNopayInit = true;
				lvNopay.onRefreshComplete();
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
				adLoad2.stop();
				lyLoad2.setVisibility(View.GONE);
				break;
				
			// Codes 4 and 5 both only finish page 1's loading state.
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
				
			case 7: // 刷新未支付列表
				// Reverses the existing page 1 list in place and reattaches the existing adapter,
				// so adapterNopay must already exist from an earlier reply.
				Collections.reverse(listNopay);
				isNopayInit = true;
				adLoad2.stop();
				lyLoad2.setVisibility(View.GONE);
				lvNopay.onRefreshComplete();
				lvNopay.setAdapter(adapterNopay);
				break;

			// Codes 8 to 13 all close the progress dialog that onRightClick opened; some also show
			// a message.
			case 8: // 删除(异常)
				pbDialog.dismiss();
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
				break;

			case 9: // 删除(失败)
				pbDialog.dismiss();
				ToastUtils.showToast(getApplicationContext(), "删除失败!");
				break;

			case 10: // 删除(成功)
				pbDialog.dismiss();
				ToastUtils.showToast(getApplicationContext(), "删除成功!");
				// Removes from the all-orders list when page 0 is current and from page 1's list
				// for any other page, then notifies that page's adapter.
				if (currentPage == 0) {
					listAll.remove(currBean);
					adapterAll.notifyDataSetChanged();
				} else {
					listNopay.remove(currBean);
					adapterNopay.notifyDataSetChanged();
				}
				break;

			case 11: // 请求失败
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
			// Passes every message to the base Handler after the switch, whatever its code.
			super.handleMessage(msg);
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of Back is consumed. It closes the screen with the same exit animation
		// as back(); other keys and actions go to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: // 返回
				finish();
				// Must follow finish() directly so this transition replaces the default exit
				// animation.
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
				return true;
			default:
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void back(View view) {
		finish();
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_message_user:
			// Colours are set here as well as in onPageSelected; setCurrentItem then moves the
			// pager, which fires PageListener when the page changes.
			btnAll.setTextColor(getResources().getColor(R.color.theme_bg));
			btnNopay.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			btnNocost.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			btnReturn.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			pager.setCurrentItem(0);
			break;
		case R.id.button_message_system:
			btnAll.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			btnNopay.setTextColor(getResources().getColor(R.color.theme_bg));
			btnNocost.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			btnReturn.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			pager.setCurrentItem(1);
			break;
		case R.id.btn_cost:
			btnAll.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			btnNopay.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			btnNocost.setTextColor(getResources().getColor(R.color.theme_bg));
			btnReturn.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			pager.setCurrentItem(2);
			break;
		case R.id.btn_return:
			btnAll.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			btnNopay.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			btnNocost.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
			btnReturn.setTextColor(getResources().getColor(R.color.theme_bg));
			pager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (currentPage == 0) {
			if (listAll.size() > 0) {
				delDialog = new CustomDialog(MyOrderActivity.this, false);
				delDialog.setOperationListener(MyOrderActivity.this);
				delDialog.setMessage("是否删除该条消息记录?");
				delDialog.setButtonsText("取消", "确定");
				delDialog.show();
				return false;
			}
		}else {
			if (listNopay.size() > 0) {
				delDialog = new CustomDialog(MyOrderActivity.this, false);
				delDialog.setOperationListener(MyOrderActivity.this);
				delDialog.setMessage("是否删除该条消息记录?");
				delDialog.setButtonsText("取消", "确定");
				delDialog.show();
				return false;
			}
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表位置减一，跳过下拉刷新头部
		if (currentPage == 0) {
			if (listAll.size() > 0) {
				MyOrder bean = listAll.get(position - 1);
				// On the all-orders page, status "0" opens the confirm screen with the whole
				// order. Any other status opens the detail screen with shop id and order id.
				if ("0".equals(bean.getStatus())) {
					Intent intent = new Intent(getApplicationContext(), OrderSureActivity.class);
					intent.putExtra("type","1"); // 确认订单
					intent.putExtra("bean", bean);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getApplicationContext(),OrderDetailActivity.class);
					intent.putExtra("shopId", bean.getShopId());
					intent.putExtra("id", bean.getId());
					startActivity(intent);
				}
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		} else if (currentPage == 1) {
			if (listNopay.size() > 0) {
				// Every order on page 1 opens the confirm screen with type "1", without checking
				// its status.
				MyOrder bean = listNopay.get(position - 1);
				Intent intent = new Intent(getApplicationContext(),OrderSureActivity.class);
				intent.putExtra("type", "1"); // 确认订单
				intent.putExtra("bean", bean);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		} else if (currentPage == 2) {
			if (listNocost.size() > 0) {
				MyOrder bean = listNocost.get(position - 1);
				// Pages 2 and 3 always open the detail screen, passing only shop id and order id.
				Intent intent = new Intent(getApplicationContext(),OrderDetailActivity.class);
				intent.putExtra("shopId", bean.getShopId());
				intent.putExtra("id", bean.getId());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		} else if (currentPage == 3) {
			if (listReturn.size() > 0) {
				MyOrder bean = listReturn.get(position - 1);
				Intent intent = new Intent(getApplicationContext(),OrderDetailActivity.class);
				intent.putExtra("shopId", bean.getShopId());
				intent.putExtra("id", bean.getId());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}

	@Override
	public void onLeftClick() {
		delDialog.dismiss();
	}

	@Override
	public void onRightClick() {
		// The confirm dialog closes before the request starts. The progress dialog shown next
		// stays up until a delete reply, code 8 to 13, dismisses it.
		delDialog.dismiss();
		
		if (isZhong) {
			isZhong = false;
		} else {
			pbDialog.show();
			JSONObject jo = new JSONObject();
			jo.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());
			// The request carries the selected record's id and type, operation type 0 and this
			// device's code. Its reply goes to the shared handler.
			jo.put("msgIds", currBean.getId());
			jo.put("msgType", currBean.getType());
			jo.put("operType", 0);
			jo.put("deviceNo", AppTools.getDeviceCode(getApplicationContext()));
			NetManager.getInstance().delMessage(jo.toString(), getApplicationContext(), handler);
		}
	}
}
