/*
 * Shows the signed-in member's coupons on two swipeable pages, each a pull-to-refresh list fetched
 * separately by creatorType (2 for the first page, 1 for the second). Swipes and the two tab
 * buttons keep currentPage, status and the button colours in step. getData sends a request tagged
 * with the status in force when it was sent, and each reply goes to the shared handler, which
 * fills the matching list, stops that page's loading animation and installs an adapter. Tapping a
 * coupon opens its order detail, and confirming the delete dialog sends a delete request whose
 * outcome returns to the same handler.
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
import com.selneza.diancaiba.adapter.MyCouponListAdapter;
import com.selneza.diancaiba.bean.MessageBean;
import com.selneza.diancaiba.bean.ShopCoupon;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.order.OrderDetailActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.view.library.CustomDialog;
import com.selneza.diancaiba.view.library.CustomDialogProgressBar;
import com.selneza.diancaiba.view.library.PullToRefreshBase;
import com.selneza.diancaiba.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener,
		CustomDialog.OnOperationListener {

	/**
	 * Coupon lists for page 0 and page 1; a what==6 reply replaces the list for its page rather
	 * than merging into it.
	 */
	private List<ShopCoupon> listUser = new ArrayList<ShopCoupon>();
	private List<ShopCoupon> listSys = new ArrayList<ShopCoupon>();

	private PullToRefreshListView lvUserMsg;
	private PullToRefreshListView lvSysMsg;
	private MyCouponListAdapter adapterUserMsg;
	private MyCouponListAdapter adapterSysMsg;

	private ImageView ivLoad1, ivLoad2, ivLoad3, ivLoad4;
	private LinearLayout lyLoad1, lyLoad2, lyLoad3, lyLoad4;
	private AnimationDrawable adLoad1, adLoad2, adLoad3, adLoad4;

	private CustomDialog delDialog;
	private CustomDialogProgressBar pbDialog;

	private int state;
	private String error;

	private ViewPager pager;
	private LinearLayout load;
	private AnimationDrawable loadingAD;
	private ImageView loadingImg;

	private Button buttonUserMessage;
	private Button buttonSystemMessage;

	/**
	 * Set once any reply for the matching page arrives; only isSysInit is read, to stop
	 * onPageSelected from fetching again after the second page has loaded.
	 */
	private boolean isUserInit = false;
	private boolean isSysInit = false;
	private List<View> guides = new ArrayList<View>();
	/**
	 * Index of the visible pager page; getStatus derives status from it, and click, long-click and
	 * delete handling use it to choose between listUser and listSys.
	 */
	private int currentPage = 0;
	ImageView ivBack;
	private MessageBean currBean;
	/**
	 * creatorType sent by getData; starting at 2 makes the first request fill the first page.
	 */
	private int status = 2;
	private boolean isZhong = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_coupon_page);
		init();
	}

	private void init() {
		pager = (ViewPager) findViewById(R.id.pager);
		LayoutInflater layoutIn = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both pages come from the same layout, so each looks up its own ptr_list, ly_load and
		// iv_load inside its own view rather than through the activity.
		View view1 = layoutIn.inflate(R.layout.me_coupon_vp_item, null);
		View view2 = layoutIn.inflate(R.layout.me_coupon_vp_item, null);

		pbDialog = new CustomDialogProgressBar(MyCouponActivity.this);

		lvUserMsg = (PullToRefreshListView) view1.findViewById(R.id.ptr_list);
		lyLoad1 = (LinearLayout) view1.findViewById(R.id.ly_load);
		ivLoad1 = (ImageView) view1.findViewById(R.id.iv_load);
		adLoad1 = (AnimationDrawable) ivLoad1.getBackground();
		// The spinner runs from creation until the handler receives a reply for this page.
		adLoad1.start();
		lvSysMsg = (PullToRefreshListView) view2.findViewById(R.id.ptr_list);
		lyLoad2 = (LinearLayout) view2.findViewById(R.id.ly_load);
		ivLoad2 = (ImageView) view2.findViewById(R.id.iv_load);
		adLoad2 = (AnimationDrawable) ivLoad2.getBackground();
		adLoad2.start();

		buttonUserMessage = (Button) findViewById(R.id.button_message_user);
		buttonSystemMessage = (Button) findViewById(R.id.button_message_system);

		// 加入
		guides.add(view1);
		guides.add(view2);
		pager.setAdapter(new GuidePagerAdapter(guides));
		pager.setOnPageChangeListener(new PageListener());
		// 事件
		lvUserMsg.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both refresh listeners call the same getData, which uses the current status, so
				// a pull reloads whichever page status points at.
				getData();
			}
		});
		lvSysMsg.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});

		lvUserMsg.getRefreshableView().setOnItemClickListener(this);
		lvSysMsg.getRefreshableView().setOnItemClickListener(this);

		buttonUserMessage.setOnClickListener(this);
		buttonSystemMessage.setOnClickListener(this);

		// The initial load runs with status 2 and fills the first page.
		getData();
	}

	void getData() {
		JSONObject jo = new JSONObject();
		jo.put("memberId", UserPreference.getInstance(
				getApplicationContext()).getUserId());
		jo.put("creatorType", status);
		// Captured because status can change if the user swipes before the reply arrives; the
		// wrapper stamps it into arg1 of the what==6 message. For example, a request sent with 2
		// followed by a swipe to page 1 (status 1) still fills listUser.
		final int reqStatus = status;
		NetManager.getInstance().user_get_coupon_list(jo.toString(), getApplicationContext(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 6) {
					msg.arg1 = reqStatus;
				}
				// Forwarded by a direct call rather than a new send, so it runs at once and
				// receives this same msg object with its changed arg1.
				handler.handleMessage(msg);
			}
		});
	}

	void getStatus() {
		// Page 0 maps to creatorType 2, and any other page maps to 1.
		if (currentPage == 0) {
			status = 2;
		} else {
			status = 1;
		}
	}

	/**
	 * A state of 0 highlights the first button with theme_bg and greys the second; any other value
	 * does the reverse.
	 */
	private void refreshButtonState(int state) {
		if (state == 0) {
			buttonUserMessage.setTextColor(getResources().getColor(
					R.color.theme_bg));
			buttonSystemMessage.setTextColor(getResources().getColor(
					R.color.TextColorGrayDeep));
		} else {
			buttonUserMessage.setTextColor(getResources().getColor(
					R.color.TextColorGrayDeep));
			buttonSystemMessage.setTextColor(getResources().getColor(
					R.color.theme_bg));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the press of Back is handled, not its release; it closes with the same slide
		// animation as back(), and returning true stops the default Back handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void back(View tView) {
		finish();
		overridePendingTransition(R.anim.push_right_out,
				R.anim.push_right_in);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_message_user:
			buttonUserMessage.setTextColor(getResources().getColor(
					R.color.theme_bg));
			buttonSystemMessage.setTextColor(getResources().getColor(
					R.color.TextColorGrayDeep));
			// Changing the page also fires onPageSelected, which sets currentPage, status and the
			// colours again and may load the page's data.
			pager.setCurrentItem(0);
			break;
		case R.id.button_message_system:
			buttonUserMessage.setTextColor(getResources().getColor(
					R.color.TextColorGrayDeep));
			buttonSystemMessage.setTextColor(getResources().getColor(
					R.color.theme_bg));
			pager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	/* ------------------------ListView 监听------------------- */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returns true, consuming the event without a dialog, when the current page's list is
		// empty; otherwise it shows the confirm dialog and returns false.
		boolean isEnd = true;
		if (currentPage == 0) {
			if (listUser.size() > 0) {
				isEnd = false;
			}
		} else {
			if (listSys.size() > 0) {
				isEnd = false;
			}
		}
		if (!isEnd) {
			delDialog = new CustomDialog(this, false);
			delDialog.setOperationListener(this);
			delDialog.setMessage("是否删除该条消息记录?");
			delDialog.setButtonsText("取消", "确定");
			delDialog.show();
		}
		return isEnd;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (currentPage == 0) {
			if (listUser.size() > 0) {
				// The clicked row maps to list index position - 1, so position 1 opens element 0;
				// the size check only guards against an empty list.
				ShopCoupon bean = listUser.get(position - 1);
				Intent intent = new Intent(getApplicationContext(),
						OrderDetailActivity.class);
				// OrderDetailActivity receives the coupon's shop id and its own id.
				intent.putExtra("shopId", bean.getShopId());
				intent.putExtra("id", bean.getId());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		} else {
			if (listSys.size() > 0) {
				ShopCoupon bean = listSys.get(position - 1);
				Intent intent = new Intent(getApplicationContext(),
						OrderDetailActivity.class);
				intent.putExtra("shopId", bean.getShopId());
				intent.putExtra("id", bean.getId());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

			}
		}
	}

	/* ---------------------DeleteDialog事件------------------ */
	@Override
	public void onLeftClick() {
		delDialog.dismiss();
	}

	@Override
	public void onRightClick() {
		delDialog.dismiss();
		// While isZhong is set, a confirm only clears the flag and sends nothing.
		if (isZhong) {
			isZhong = false;
		} else {
			pbDialog.show();
			JSONObject jo = new JSONObject();
			jo.put("userId", UserPreference.getInstance(
					getApplicationContext()).getUserId());
			jo.put("msgIds", currBean.getId());
			jo.put("msgType", currBean.getType());
			jo.put("operType", 0);
			jo.put("deviceNo", AppTools.getDeviceCode(getApplicationContext()));
			// The handler's cases 8 to 13 dismiss the progress dialog shown above; case 10 also
			// removes currBean from the visible page's list and refreshes that adapter.
			NetManager.getInstance()
					.delMessage(jo.toString(), getApplicationContext(), handler);
		}
	}

	/* ------------pager滑动事件监听-------------- */
	public class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// currentPage is set first because getStatus reads it, so the status that getData uses
			// below matches the new page.
			currentPage = position;
			getStatus();
			refreshButtonState(currentPage);
			// Each swipe fetches the new page's data until a reply for the second page has set
			// isSysInit; after that, only pull-to-refresh reloads.
			if (!isSysInit) {
				getData();
			}
		}
	}

	/* -----------------Handler 处理器------------ */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cases 800, 0, 1 and 2 end the first page's loading state, 900 and 3 to 5 end the
			// second's, 6 carries fetched data, and 8 to 13 close the delete progress dialog.
			switch (msg.what) {
			case 800:
				isUserInit = true;
				adLoad1.stop();
				lyLoad1.setVisibility(View.GONE);
				lvUserMsg.onRefreshComplete();
				break;
			case 0:
				isUserInit = true;
				lvUserMsg.onRefreshComplete();
				ToastUtils.showToast(getApplicationContext(),
						"网络异常,请检查网络后重试!");
				adLoad1.stop();
				lyLoad1.setVisibility(View.GONE);
				lvUserMsg.onRefreshComplete();
				// On this path the list gets an adapter over the current listUser, with 1 as its
				// second argument, so any earlier data stays shown.
				lvUserMsg.setAdapter(new MyCouponListAdapter(MyCouponActivity.this, 1,
						listUser));
				break;
			case 1:
				isUserInit = true;
				lvUserMsg.onRefreshComplete();
				break;
			case 2:
				// Handled only while the first page is showing; otherwise the message is ignored
				// and that page's spinner keeps running.
				if (currentPage == 0) {
					isUserInit = true;
					adLoad1.stop();
					lyLoad1.setVisibility(View.GONE);
					lvUserMsg.onRefreshComplete();
					lvUserMsg.setAdapter(new MyCouponListAdapter(MyCouponActivity.this,
							2, listUser));
				}
				break;
			
			// The data goes to the page whose creatorType the request carried, passed in arg1.
			case 6:// 处理数据
				if (msg.arg1 == 2) {
					listUser = (List<ShopCoupon>) msg.obj;
					isUserInit = true;
					adLoad1.stop();
					lyLoad1.setVisibility(View.GONE);
					lvUserMsg.onRefreshComplete();
					// A new adapter is built on each reply instead of updating the old one; case
					// 10 needs adapterUserMsg or adapterSysMsg to have been set here first.
					adapterUserMsg = new MyCouponListAdapter(MyCouponActivity.this, 0,
							listUser);
					lvUserMsg.setAdapter(adapterUserMsg);
				} else {
					// Any arg1 other than 2 goes to the second page.
					listSys = (List<ShopCoupon>) msg.obj;
					isSysInit = true;
					adLoad2.stop();
					lyLoad2.setVisibility(View.GONE);
					lvSysMsg.onRefreshComplete();
					adapterSysMsg = new MyCouponListAdapter(MyCouponActivity.this, 0,
							listSys);
					lvSysMsg.setAdapter(adapterSysMsg);
				}
				break;
			case 900:
				isSysInit = true;
				adLoad2.stop();
				lyLoad2.setVisibility(View.GONE);
				lvSysMsg.onRefreshComplete();
				break;
			case 3:
				isSysInit = true;
				lvSysMsg.onRefreshComplete();
				ToastUtils.showToast(getApplicationContext(),
						"网络异常,请检查网络后重试!");
				adLoad2.stop();
				lyLoad2.setVisibility(View.GONE);
				lvSysMsg.setAdapter(new MyCouponListAdapter(MyCouponActivity.this, 1,
						listSys));
				break;
			case 4:
				isSysInit = true;
				adLoad2.stop();
				lyLoad2.setVisibility(View.GONE);
				lvSysMsg.onRefreshComplete();
				break;
			case 5:
				isSysInit = true;
				adLoad2.stop();
				lyLoad2.setVisibility(View.GONE);
				lvSysMsg.onRefreshComplete();
				lvSysMsg.setAdapter(new MyCouponListAdapter(MyCouponActivity.this, 2,
						listSys));
				break;
			case 8:
				pbDialog.dismiss();
				ToastUtils.showToast(getApplicationContext(),
						"网络异常,请检查网络后重试!");
				break;
			case 9:
				pbDialog.dismiss();
				ToastUtils.showToast(getApplicationContext(), "删除失败!");
				break;
			case 10:
				pbDialog.dismiss();
				ToastUtils.showToast(getApplicationContext(), "删除成功!");
				// The list to update is chosen by the page visible now, not by the page on which
				// the deletion started.
				if (currentPage == 0) {
					listUser.remove(currBean);
					adapterUserMsg.setList(listUser);
					adapterUserMsg.notifyDataSetChanged();
				} else {
					listSys.remove(currBean);
					adapterSysMsg.setList(listSys);
					adapterSysMsg.notifyDataSetChanged();
				}
				break;
			case 11:
				pbDialog.dismiss();
				ToastUtils.showToast(getApplicationContext(), "请求失败!");
				break;
			case 12:
				pbDialog.dismiss();
				break;
			case 13:
				pbDialog.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

}
