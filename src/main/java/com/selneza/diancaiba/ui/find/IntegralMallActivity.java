/*
 * Shows two pull-to-refresh lists on a two-page ViewPager: page 0 lists integral mall items loaded
 * by getShopCollection, and page 1 lists exchange entries loaded by getCouponCollection. Both
 * requests go through NetManager and report back to the shared handler, whose success codes (6 and
 * 7) replace the list data, hide the loading overlay and set a new adapter. The shared field
 * currentPage, set by PageListener, decides which list a refresh, click or delete confirmation
 * acts on. onResume reloads the current page each time the screen comes back, and tapping a row
 * opens IntegralMallDetailActivity with that row's item.
 */
package com.selneza.diancaiba.ui.find;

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
import com.selneza.diancaiba.adapter.FindIntegralExchangeListAdapter;
import com.selneza.diancaiba.adapter.GuidePagerAdapter;
import com.selneza.diancaiba.adapter.IntegralMallListAdapter;
import com.selneza.diancaiba.bean.IntegralMall;
import com.selneza.diancaiba.bean.ShopCoupon;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.bean.ShopListResult;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.dining.DiningDetailCouponDetailActivity;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.view.library.CustomDialog;
import com.selneza.diancaiba.view.library.CustomDialogProgressBar;
import com.selneza.diancaiba.view.library.PullToRefreshBase;
import com.selneza.diancaiba.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Class: IntegralMallActivity
 * Description: 积分商城列表
 */
public class IntegralMallActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener,
		AdapterView.OnItemClickListener, CustomDialog.OnOperationListener {
	/**
	 * Description: 界面指示器-系统通知和用户通知 - 切换用的按钮
	 */
	private Button buttonUserMessage, buttonSystemMessage;
	/**
	 * Description: 翻页工具对象
	 */
	private ViewPager pager;
	/**
	 * Description: 用户/系统通知 - 列表
	 */
	private PullToRefreshListView lvUserMsg, lvSysMsg;
	/**
	 * Description: 长按删除的自定义对话框对象
	 */
	private CustomDialog delDialog;
	/**
	 * Description: 小菊花的进度条对话框对象
	 */
	private CustomDialogProgressBar pbDialog;
	/**
	 * Description: 数据列表的自定义适配器对象
	 */
	private IntegralMallListAdapter adapterUserMsg;
	/**
	 * Adapter for page 1; it is rebuilt in handler case 7, and case 10 calls notifyDataSetChanged
	 * on it.
	 */
	private FindIntegralExchangeListAdapter adapterSysMsg;
	/**
	 * Description: 数据列表的数据源
	 */
	private List<IntegralMall> listUser = new ArrayList<IntegralMall>(),
			listSys = new ArrayList<IntegralMall>();
	/**
	 * Item sent as the shop id in the page-0 branch of onRightClick and removed from a list in
	 * handler case 10.
	 */
	private ShopInfoBean currBean;
	/**
	 * Coupon that handler case 1 and the page-1 branch of onRightClick read their ids from.
	 */
	private ShopCoupon currBean_coupon;
	/**
	 * Description: 当前点击的列表项的位置
	 */
	private int currPosition;

	/**
	 * Kept alongside the other state fields; none of the methods here read or write it.
	 */
	private String error;
	/**
	 * Description: 标记用户通知/系统通知数据是否加载过
	 */
	private boolean isUserInit = false, isSysInit = false;
	/**
	 * Description: 存储显示用户通知列表/系统通知列表对象
	 */
	private List<View> guides = new ArrayList<View>();
	/**
	 * Description: 当前系统通知列表/用户通知列表的标记
	 */
	private int currentPage = 0;
	/**
	 * Description: 加载过程中的小菊花动画
	 */
	private AnimationDrawable loadingAD, adLoad1, adLoad2, adLoad3, adLoad4;
	private ImageView loadingImg, ivLoad1, ivLoad2, ivLoad3, ivLoad4;
	/**
	 * Description: 加载时の浮层
	 */
	private LinearLayout load, lyLoad1, lyLoad2, lyLoad3, lyLoad4;
	/**
	 * Kept alongside the other state fields; none of the methods here read or write it.
	 */
	private boolean isZhong = false;
	private int state;

	/**
	 * Description: 多线程操作列表条目的Handler对象
	 */
	private Handler handler = new Handler() {
		// Receives results from NetManager for both lists and for the delete and coupon requests;
		// msg.what picks the branch, and every branch calls hideLoadingDialog or pbDialog.dismiss
		// so no progress indicator is left showing.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Marks the page as loaded even though the load failed, then shows an empty list with
			// adapter mode 1, so the loading overlay is not left on screen.
			case 0: // 用户通知获取数据失败
				isUserInit = true;
				lvUserMsg.onRefreshComplete();
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
				adLoad1.stop();
				lyLoad1.setVisibility(View.GONE);
				lvUserMsg.onRefreshComplete();
				lvUserMsg.setAdapter(new IntegralMallListAdapter(
						IntegralMallActivity.this, 1, listUser));
				break;
			case 1:// 获取优惠详情
				hideLoadingDialog();
				ShopListResult shopListResult = (ShopListResult) msg.obj;
				// Uses only the first shop in the result; an empty shop list would throw here.
				ShopInfoBean bean = (ShopInfoBean) shopListResult.getShop_date().get(0);
				Intent shopinfoIntent = new Intent(getApplicationContext(),
						DiningDetailCouponDetailActivity.class);
				shopinfoIntent.putExtra("id", currBean_coupon.getId());
				shopinfoIntent.putExtra("bean", bean);
				startActivity(shopinfoIntent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;

			// Failure on page 1 sets isSysInit to true, so PageListener and onClick will not
			// request again; only pull-to-refresh or onResume reload it.
			case 2: // 系统通知获取数据失败
				isSysInit = true;
				lvSysMsg.onRefreshComplete();
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
				adLoad2.stop();
				lyLoad2.setVisibility(View.GONE);
				lvSysMsg
						.setAdapter(new FindIntegralExchangeListAdapter(
								IntegralMallActivity.this, 1, listSys));
				break;

			case 3:
				hideLoadingDialog();
				ToastUtils.showToast(getApplicationContext(), "收藏已取消!");
				break;
			case 6: // 用户通知获取数据成功
				hideLoadingDialog();
				// Replaces the field with the list in the reply, so onItemClick indexes the same
				// list the adapter shows.
				listUser = (List<IntegralMall>) msg.obj;
				isUserInit = true;
				adLoad1.stop();
				lyLoad1.setVisibility(View.GONE);
				lvUserMsg.onRefreshComplete();
				// The adapter mode is 2 for an empty result and 0 otherwise; the failure branches
				// pass 1.
				if (listUser.size() == 0) {
					adapterUserMsg = new IntegralMallListAdapter(
							IntegralMallActivity.this,
							2, listUser);
				} else {
					adapterUserMsg = new IntegralMallListAdapter(
							IntegralMallActivity.this,
							0, listUser);
				}
				lvUserMsg.setAdapter(adapterUserMsg);
				break;
			case 7: // 获取系统通知成功
				hideLoadingDialog();
				listSys = (List<IntegralMall>) msg.obj;
				isSysInit = true;
				adLoad2.stop();
				lyLoad2.setVisibility(View.GONE);
				lvSysMsg.onRefreshComplete();
				if (listSys.size() == 0) {
					adapterSysMsg = new FindIntegralExchangeListAdapter(
							IntegralMallActivity.this,
							2, listSys);
				} else {
					adapterSysMsg = new FindIntegralExchangeListAdapter(
							IntegralMallActivity.this,
							0, listSys);
				}
				lvSysMsg.setAdapter(adapterSysMsg);
				break;
			case 8: // 网络异常删除通知失败
				pbDialog.dismiss();
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
				break;

			case 9: // 删除通知失败
				pbDialog.dismiss();
				ToastUtils.showToast(getApplicationContext(), "删除失败!");
				break;
			case 10: // 删除通知成功
				pbDialog.dismiss();
				ToastUtils.showToast(getApplicationContext(), "删除成功!");
				// currentPage decides which list the removed item is taken from, so it must not
				// change between the delete request and this reply.
				if (currentPage == 0) {
					listUser.remove(currBean);
				} else {
					listSys.remove(currBean);
					adapterSysMsg.notifyDataSetChanged();
				}
				break;

			case 11: // 请求失败
				pbDialog.dismiss();
				ToastUtils.showToast(getApplicationContext(), "请求失败!");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Description: 典型的Activity在生命周期方法中的初始化
	 * 
	 * @param savedInstanceState
	 *            上一个状态下保存的信息
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_integralmall_page);
		init();
	}

	/**
	 * Description: 初始化Activity,加载布局并对界面控件进行初始化
	 */
	private void init() {
		// 从xml中加载滑动View和被指示View
		pager = (ViewPager) findViewById(R.id.pager);

		// 装载xml中的用户通知列表成界面View对象
		LayoutInflater layoutIn = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view1;
		view1 = layoutIn.inflate(R.layout.integralmall_vp_item, null);
		// 装载xml中的系统通知列表成界面View对象
		View view2;
		view2 = layoutIn.inflate(R.layout.integralmall_vp_item, null);

		pbDialog = new CustomDialogProgressBar(this);

		// 从用户通知页面中获取PTR列表对象
		lvUserMsg = (PullToRefreshListView) view1
				.findViewById(R.id.ptr_list);
		lyLoad1 = (LinearLayout) view1.findViewById(R.id.ly_load);
		ivLoad1 = (ImageView) view1.findViewById(R.id.iv_load);
		adLoad1 = (AnimationDrawable) ivLoad1.getBackground();
		adLoad1.start();

		// 从系统通知页面中获取PTR列表对象
		lvSysMsg = (PullToRefreshListView) view2
				.findViewById(R.id.ptr_list);
		lyLoad2 = (LinearLayout) view2.findViewById(R.id.ly_load);
		ivLoad2 = (ImageView) view2.findViewById(R.id.iv_load);
		adLoad2 = (AnimationDrawable) ivLoad2.getBackground();
		adLoad2.start();

		// 初始化tab指示器
		buttonUserMessage = (Button) findViewById(R.id.button_message_user);
		buttonSystemMessage = (Button) findViewById(R.id.button_message_system);
		// 将指示View对象放入到List中
		guides.add(view1);
		guides.add(view2);
		// 使List与整个Vie建立联系
		pager.setAdapter(new GuidePagerAdapter(guides));
		// 处理Tab指示器的状态改变
		pager.setOnPageChangeListener(new PageListener());
		// 为用户通知页面中设置PTR监听器
		lvUserMsg
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getShopCollection();
					}
				});
		// 为系统通知页面中设置PTR监听器
		lvSysMsg
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getCouponCollection();
					}
				});
		// 为用户通知和系统通知页面中设置项单击与长单击的事件监听器
		lvUserMsg.getRefreshableView().setOnItemClickListener(this);
		lvUserMsg.getRefreshableView()
				.setOnItemLongClickListener(this);
		lvSysMsg.getRefreshableView().setOnItemClickListener(this);
		lvSysMsg.getRefreshableView().setOnItemLongClickListener(this);
		// 为tab指示器中的两个按钮设置监听器
		buttonUserMessage.setOnClickListener(this);
		buttonSystemMessage.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		// Runs after onCreate has built the views, and again on each return from a detail screen,
		// so the page being shown is reloaded with fresh data.
		if (currentPage == 0) {
			getShopCollection();
		} else {
			getCouponCollection();
		}
		super.onResume();
	}

	/**
	 * Description: 根据当前用户的userId,调用网络API接口获取积分商城列表
	 */
	void getShopCollection() {
		// Builds the request body {"userId": ...} from the stored user id; the reply arrives as
		// handler code 6 on success or 0 on failure.
		JSONObject jo = new JSONObject();
		jo.put("userId", UserPreference.getInstance(getApplicationContext())
				.getUserId());
		NetManager.getInstance().getIntegralMallList(jo.toString(),
				getApplicationContext(), handler);
	}

	/**
	 * Description: 根据当前用户的userId,调用网络API接口获取积分兑换列表
	 */
	void getCouponCollection() {
		JSONObject jo = new JSONObject();
		jo.put("userId", UserPreference.getInstance(getApplicationContext())
				.getUserId());
		// The exchange list request adds "type":"0" to the user id; its reply arrives as handler
		// code 7 or 2.
		jo.put("type", "0");
		NetManager.getInstance().find_integral_exchange_list(jo.toString(),
				getApplicationContext(), handler);
	}

	/**
	 * Description: 刷新界面指示器用户/系统Tab按钮的颜色
	 * 
	 * @param current
	 */
	private void refreshButtonState(int current) {
		// current 0 colours the first tab with the theme colour and greys the second; any other
		// value does the reverse.
		if (current == 0) {
			buttonUserMessage.setTextColor(getResources().getColor(R.color.theme_bg));
			buttonSystemMessage.setTextColor(getResources().getColor(
					R.color.TextColorGrayDeep));
		} else {
			buttonUserMessage.setTextColor(getResources().getColor(
					R.color.TextColorGrayDeep));
			buttonSystemMessage.setTextColor(getResources().getColor(R.color.theme_bg));
		}
	}

	/**
	 * Description: 重写android的物理键的点击方法
	 * 
	 * @param keyCode
	 *            点击的按键码
	 * @param event
	 *            按键的事件参数对象
	 * @return 是否已被处理过
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the back key on its down action, closing with the slide-right animation and
		// returning true so the default back handling does not also run; all other keys fall
		// through to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN&&KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Description: 响应自定义标题栏上的返回按钮
	 * 
	 * @param view
	 */
	@Override
	public void back(View view) {
		finish();
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	/**
	 * Description: 对用户/系统通知界面tab指示器的按钮控件进行事件处理，互相切换
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_message_user: // 点击用户通知tab
			buttonUserMessage.setTextColor(getResources().getColor(R.color.theme_bg));
			buttonSystemMessage.setTextColor(getResources().getColor(
					R.color.TextColorGrayDeep));
			// Changing the pager page also fires PageListener.onPageSelected, which updates
			// currentPage.
			pager.setCurrentItem(0);
			break;
		case R.id.button_message_system: // 点击系统通知tab
			buttonUserMessage.setTextColor(getResources().getColor(
					R.color.TextColorGrayDeep));
			buttonSystemMessage
					.setTextColor(getResources().getColor(R.color.theme_bg));
			pager.setCurrentItem(1);
			// Page 1 is loaded only the first time it is opened; later changes come from
			// pull-to-refresh or onResume.
			if (!isSysInit) {
				getCouponCollection();
			}
			break;
		}
	}

	/**
	 * Description: 列表长按事件 - 仅消费该事件，不做其他处理
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 * @return 是否已被处理
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true consumes the long press, so no click is delivered after it.
		return true;
	}

	/**
	 * Description: 点击列表项进入积分商品详情，列表头部占一个位置，所以下标减一
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (currentPage == 0) {
			if (listUser.size() > 0) {
				// The list's header row takes position 0, so the data index is position - 1;
				// tapping the first data row gives position 1 and index 0. The size check skips
				// the empty-list row.
				currPosition = position - 1;
				Intent in = new Intent(getApplicationContext(),
						IntegralMallDetailActivity.class);
				in.putExtra("bean", listUser.get(position - 1));
				startActivity(in);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		} else {
			if (listSys.size() > 0) {
				currPosition = position - 1;
				Intent in = new Intent(getApplicationContext(),
						IntegralMallDetailActivity.class);
				in.putExtra("bean", listSys.get(position - 1));
				startActivity(in);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}
	}

	/**
	 * Description: 长按弹出对话框的按钮中“取消”按钮的点击时间处理
	 */
	@Override
	public void onLeftClick() {
		delDialog.dismiss();
	}

	/**
	 * Description: 长按弹出对话框的按钮中“确定删除”按钮的点击时间处理
	 */
	@Override
	public void onRightClick() {
		// Dismisses the confirmation dialog and shows the loading dialog before sending the
		// request; the reply comes back through the handler.
		delDialog.dismiss();
		showLoadingDialog();
		if (currentPage == 0) {
			JSONObject j = new JSONObject();
			j.put("userId", UserPreference.getInstance(
					getApplicationContext()).getUserId());
			j.put("shopId", currBean.getShop_id());
			// Both branches send "type":"0"; page 1 also sends the coupon id, so the request names
			// a single coupon instead of the whole shop.
			j.put("type", "0");
			NetManager.getInstance().updateCollection(j.toString(),
					getApplicationContext(), handler);
		} else {
			JSONObject j = new JSONObject();
			j.put("userId", UserPreference.getInstance(
					getApplicationContext()).getUserId());
			j.put("shopId", currBean_coupon.getShopId());
			j.put("type", "0");
			j.put("couponId", currBean_coupon.getId());
			NetManager.getInstance().user_update_collection_coupon(j.toString(),
					getApplicationContext(), handler);
		}

	}

	/**
	 * Description: 处理Tab指示器的状态改变时，所相匹配的用户通知/系统通知数据的加载。
	 */
	public class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * Keeps currentPage in step with the visible page and recolours the tabs. Page 1 is loaded
		 * the first time any page is selected, while isSysInit is still false.
		 */
		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			refreshButtonState(currentPage);
			if (!isSysInit) {
				getCouponCollection();
			}
		}
	}
}
