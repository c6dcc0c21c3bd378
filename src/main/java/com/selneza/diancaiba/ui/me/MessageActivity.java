/*
 * Shows a two-page inbox of user messages and system messages, each in a pull-to-refresh list, and
 * handles opening and deleting them. init() builds both pages and requests the user list right
 * away; the system list is requested the first time a page is selected, or on pull-to-refresh.
 * Every network call posts its result to the shared handler, which fills the lists, stops the
 * loading animations and reacts to delete and open replies. Clicks and long clicks store the
 * chosen message in currBean and currPosition, and later replies read those fields along with
 * currentPage to pick which list to update.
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
import com.selneza.diancaiba.adapter.MessageListAdapter;
import com.selneza.diancaiba.bean.MessageBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.home.GetWineActivity;
import com.selneza.diancaiba.ui.order.OrderInfoActivity;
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
 * Acts as its own listener for the tab buttons, the list item clicks and long clicks, and both
 * buttons of the confirmation dialog.
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener,
		CustomDialog.OnOperationListener {

	private ViewPager pager;

	private PullToRefreshListView lvUserMsg;
	private Button buttonUserMessage;
	private ImageView loadingImg;
	private AnimationDrawable loadingAD;
	private PullToRefreshListView lvSysMsg;
	private Button buttonSystemMessage;
	/**
	 * Replaced wholesale by handler replies, so adapters and click handlers must read these
	 * fields, not keep old references.
	 */
	private List<MessageBean> listUser = new ArrayList<MessageBean>();
	private List<MessageBean> listSys = new ArrayList<MessageBean>();

	ImageView ivBack;
	private LinearLayout lyLoad1;
	private LinearLayout lyLoad2;
	private LinearLayout lyLoad3;
	private LinearLayout lyLoad4;
	private LinearLayout load;
	private ImageView ivLoad1;
	private ImageView ivLoad2;
	private ImageView ivLoad3;
	private ImageView ivLoad4;
	private AnimationDrawable adLoad1;
	private AnimationDrawable adLoad2;
	private AnimationDrawable adLoad3;
	private AnimationDrawable adLoad4;
	private int state;
	private String error;
	private CustomDialogProgressBar pbDialog;
	/**
	 * Message picked by the latest click or long click, used later by the delete request and by
	 * the handler's open and delete branches.
	 */
	private MessageBean currBean;

	/**
	 * Set by every handler branch for its list, success or not; isSysInit also stops
	 * onPageSelected from fetching the system list again.
	 */
	private boolean isUserInit = false;
	private boolean isSysInit = false;
	/**
	 * Page 0 is the user view and page 1 the system view; currentPage and the button ids rely on
	 * this order.
	 */
	private List<View> guides = new ArrayList<View>();
	private MessageListAdapter adapterUserMsg;
	private MessageListAdapter adapterSysMsg;

	/**
	 * Mirrors the pager's selected page: 0 means user messages, anything else means system
	 * messages.
	 */
	private int currentPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		init();
	}

	/**
	 * Both pages inflate the same layout, so each view's ptr_list, ly_load and iv_load are looked
	 * up inside that view, not on the activity.
	 */
	private void init() {
		pager = (ViewPager) findViewById(R.id.pager);
		LayoutInflater layoutIn = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view1 = layoutIn.inflate(R.layout.order_viewpage_item, null);
		View view2 = layoutIn.inflate(R.layout.order_viewpage_item, null);
		pbDialog = new CustomDialogProgressBar(this);

		lvUserMsg = (PullToRefreshListView) view1.findViewById(R.id.ptr_list);
		lyLoad1 = (LinearLayout) view1.findViewById(R.id.ly_load);
		ivLoad1 = (ImageView) view1.findViewById(R.id.iv_load);
		// The loading image's background must be an AnimationDrawable, or this cast throws; the
		// handler stops it once a reply arrives.
		adLoad1 = (AnimationDrawable) ivLoad1.getBackground();
		adLoad1.start();

		lvSysMsg = (PullToRefreshListView) view2.findViewById(R.id.ptr_list);
		lyLoad2 = (LinearLayout) view2.findViewById(R.id.ly_load);
		ivLoad2 = (ImageView) view2.findViewById(R.id.iv_load);
		adLoad2 = (AnimationDrawable) ivLoad2.getBackground();
		adLoad2.start();

		buttonUserMessage = (Button) findViewById(R.id.button_message_user);
		buttonSystemMessage = (Button) findViewById(R.id.button_message_system);
		guides.add(view1);
		guides.add(view2);
		// Listener set here so later page changes update currentPage and can trigger the lazy
		// system-list load.
		pager.setAdapter(new GuidePagerAdapter(guides));
		pager.setOnPageChangeListener(new PageListener());

		// Pull-to-refresh repeats the same request as the first load, with msgType 1 for user
		// messages and msgType 0 for system messages.
		lvUserMsg
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						JSONObject jo = new JSONObject();
						jo.put("userId", UserPreference.getInstance(
								getApplicationContext()).getUserId());

						jo.put("msgType", 1);
						jo.put("deviceNo", AppTools
								.getDeviceCode(getApplicationContext()));
						NetManager
								.getInstance()
								.getUserMessageList(jo.toString(),
										getApplicationContext(), handler);
					}
				});
		lvSysMsg
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						JSONObject jo = new JSONObject();
						jo.put("userId", UserPreference.getInstance(
								getApplicationContext()).getUserId());
						jo.put("msgType", 0);
						jo.put("deviceNo", AppTools
								.getDeviceCode(getApplicationContext()));
						NetManager
								.getInstance()
								.getSysMessageList(jo.toString(),
										getApplicationContext(), handler);
					}
				});
		lvUserMsg.getRefreshableView().setOnItemClickListener(this);
		lvUserMsg.getRefreshableView().setOnItemLongClickListener(this);
		lvSysMsg.getRefreshableView().setOnItemClickListener(this);
		lvSysMsg.getRefreshableView().setOnItemLongClickListener(this);
		buttonUserMessage.setOnClickListener(this);
		buttonSystemMessage.setOnClickListener(this);
		// Only the user list is fetched at start-up; the system page keeps its loading animation
		// until it is first requested.
		JSONObject jo = new JSONObject();
		jo.put("userId", UserPreference.getInstance(getApplicationContext())
				.getUserId());
		jo.put("msgType", 1);
		jo.put("deviceNo",
				AppTools.getDeviceCode(getApplicationContext()));
		NetManager.getInstance().getUserMessageList(jo.toString(),
				getApplicationContext(), handler);
	}

	/**
	 * 切换按钮状态
	 * 
	 * @param state
	 *            0 个人消息 1 系统消息
	 */
	private void refreshButtonState(int state) {
		// Anything other than 0 is treated as the system tab, so it is highlighted and the user
		// tab greyed out.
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

	/**
	 * Replaces listUser with a new empty list and returns it; the adapters still hold the old list
	 * until the next setAdapter or setList.
	 */
	private List<MessageBean> createList() {
		listUser = new ArrayList<MessageBean>();
		return listUser;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key-down finishes with the same slide-out animation as back(), and returns true
		// so the default handling is skipped.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((KeyEvent.KEYCODE_BACK) == keyCode) {// back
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
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	@Override
	public void onClick(View v) {
		// Sets the tab colors directly, then changes the page; onPageSelected then sets the same
		// colors again through refreshButtonState.
		switch (v.getId()) {
		case R.id.button_message_user:
			buttonUserMessage.setTextColor(getResources().getColor(
					R.color.theme_bg));

			buttonSystemMessage.setTextColor(getResources().getColor(
					R.color.TextColorGrayDeep));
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

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {

		// An empty list consumes the long click without showing a dialog.
		if (currentPage == 0) {
			if (listUser.size() <= 0) {
				return true;
			}
			// List positions start one before the data, so position 1 maps to index 0.
			currBean = listUser.get(position - 1);
		} else {
			if (listSys.size() <= 0) {
				return true;
			}
			currBean = listSys.get(position - 1);
		}
		// Only currBean is stored here, not currPosition; isZhong stays false, so the right button
		// of this dialog sends the delete request.
		delDialog = new CustomDialog(this, false);
		delDialog.setOperationListener(this);
		delDialog.setMessage("是否删除该条消息记录?");
		delDialog.setButtonsText("取消", "确定");
		delDialog.show();

		return true;
	}

	private CustomDialog delDialog;
	/**
	 * Runs on the main thread, so every branch can touch views; the codes come from NetManager
	 * calls made with this handler.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// User list loaded: the list is reversed in place, so the last element from the server
			// appears first.
			case 6:
				listUser = (List<MessageBean>) msg.obj;
				Collections.reverse(listUser);
				isUserInit = true;
				adLoad1.stop();
				lyLoad1.setVisibility(View.GONE);
				lvUserMsg.onRefreshComplete();
				adapterUserMsg = new MessageListAdapter(
						MessageActivity.this, 0, listUser);
				lvUserMsg.setAdapter(adapterUserMsg);
				break;
			// User-list reply without data: the old listUser is kept and shown with adapter mode
			// 2.
			case 2:
				isUserInit = true;
				adLoad1.stop();
				lyLoad1.setVisibility(View.GONE);
				lvUserMsg.onRefreshComplete();
				lvUserMsg.setAdapter(new MessageListAdapter(
						MessageActivity.this, 2, listUser));
				break;
			// Network failure on the user list: a toast is shown and the current listUser is kept,
			// shown with adapter mode 1.
			case 0:
				isUserInit = true;
				lvUserMsg.onRefreshComplete();
				ToastUtils.showToast(getApplicationContext(),
						"网络异常,请检查网络后重试!");
				adLoad1.stop();
				lyLoad1.setVisibility(View.GONE);
				lvUserMsg.onRefreshComplete();
				lvUserMsg.setAdapter(new MessageListAdapter(
						MessageActivity.this, 1, listUser));
				break;
			case 800:
				isUserInit = true;
				adLoad1.stop();
				lyLoad1.setVisibility(View.GONE);
				lvUserMsg.onRefreshComplete();
				lvUserMsg.setAdapter(new MessageListAdapter(
						MessageActivity.this, 1, listUser));
				break;
			// Only ends the refresh spinner; the loading panel and the adapter stay as they are.
			case 1:
				isUserInit = true;
				lvUserMsg.onRefreshComplete();
				break;
			// System-list counterpart of case 6, reversing listSys in place and keeping its
			// adapter for later deletes.
			case 7:
				listSys = (List<MessageBean>) msg.obj;
				Collections.reverse(listSys);
				isSysInit = true;
				adLoad2.stop();
				lyLoad2.setVisibility(View.GONE);
				lvSysMsg.onRefreshComplete();
				adapterSysMsg = new MessageListAdapter(MessageActivity.this,
						0, listSys);
				lvSysMsg.setAdapter(adapterSysMsg);
				break;
			case 5:
				isSysInit = true;
				adLoad2.stop();
				lyLoad2.setVisibility(View.GONE);
				lvSysMsg.onRefreshComplete();
				lvSysMsg.setAdapter(new MessageListAdapter(
						MessageActivity.this, 2, listSys));
				break;
			// Unlike case 5, the adapter is left unchanged.
			case 4:
				isSysInit = true;
				adLoad2.stop();
				lyLoad2.setVisibility(View.GONE);
				lvSysMsg.onRefreshComplete();
				break;
			case 900:
				isSysInit = true;
				adLoad2.stop();
				lyLoad2.setVisibility(View.GONE);
				lvSysMsg.onRefreshComplete();
				lvSysMsg.setAdapter(new MessageListAdapter(
						MessageActivity.this, 1, listSys));
				break;
			case 3:
				isSysInit = true;
				lvSysMsg.onRefreshComplete();
				ToastUtils.showToast(getApplicationContext(),
						"网络异常,请检查网络后重试!");
				adLoad2.stop();
				lyLoad2.setVisibility(View.GONE);
				lvSysMsg.setAdapter(new MessageListAdapter(
						MessageActivity.this, 1, listSys));
				break;
			// Delete succeeded: currentPage is read when the reply arrives, so the bean is removed
			// from the list shown at that moment; remove() deletes only the first matching element
			// and does nothing if it is absent.
			case 10:
				pbDialog.dismiss();
				ToastUtils.showToast(getApplicationContext(), "删除成功!");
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
			case 9:
				pbDialog.dismiss();
				ToastUtils.showToast(getApplicationContext(), "删除失败!");
				break;
			case 8:
				pbDialog.dismiss();
				ToastUtils.showToast(getApplicationContext(),
						"网络异常,请检查网络后重试!");
				break;
			// Mark-read succeeded: on the user page the entry at currPosition is marked with state
			// "1", then the action is chosen by entity type: 11 opens the order, 99 shows the
			// content, 12 does nothing.
			case 12:
				pbDialog.dismiss();

				if (currentPage == 0) {
					listUser.get(currPosition).setState("1");
					adapterUserMsg.setList(listUser);
					adapterUserMsg.setList(listUser);
					adapterUserMsg.notifyDataSetChanged();
					// For type 11, an empty or null entity id shows a toast instead of opening the
					// order screen.
					if (listUser.get(currPosition).getEntityType() == 11) {
						if ("".equals(currBean.getEntityId())
								|| "".equals(currBean.getEntityId())
								|| currBean.getEntityId() == null) {
							ToastUtils.showToast(getApplicationContext(),
									"订单id为空，无法查看!");
						} else {
							Intent intent = new Intent(
									MessageActivity.this,
									OrderInfoActivity.class);
							intent.putExtra("order_id",
									currBean.getEntityId());
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						}
					} else if (listUser.get(currPosition).getEntityType() == 12) {
					} else if (listUser.get(currPosition).getEntityType() == 99) {
						// isZhong marks this dialog as informational, so onRightClick only closes
						// it instead of deleting.
						isZhong = true;
						delDialog = new CustomDialog(MessageActivity.this, false);
						delDialog.setOperationListener(MessageActivity.this);
						delDialog.setMessage(listUser.get(currPosition).getContent());
						delDialog.setButtonsText("取消", "知道了");
						delDialog.setLeftBtnGone();
						delDialog.show();
					}
				} else {
					// On the system page the state is not changed; type 12 opens the linked
					// activity, type 99 shows the content, and type 11 does nothing.
					if (listSys.get(currPosition).getEntityType() == 11) {
					} else if (listSys.get(currPosition).getEntityType() == 12) {
						// getAppActivity() is called before the null check on the URL, so a
						// type-12 message needs a non-null activity object.
						if ("".equals(currBean.getAppActivity().getSkipUrl())
								|| "".equals(currBean.getAppActivity()
										.getSkipUrl())
								|| currBean.getAppActivity().getSkipUrl() == null) {

							ToastUtils.showToast(getApplicationContext(),
									"活动链接地址为空，无法查看!");
						} else {

							// Logged-in users open the activity screen with the bean as an extra;
							// everyone else gets a toast and the login screen.
							if (UserPreference.getInstance(
									getApplicationContext()).isLogin()) {

								Intent intent = new Intent(
										getApplicationContext(),
										GetWineActivity.class);

								intent.putExtra("activityBean",
										currBean.getAppActivity());
								startActivity(intent);
								overridePendingTransition(R.anim.push_left_in,
										R.anim.push_left_out);
							} else {
								ToastUtils.showToast(getApplicationContext(),
										"您还没有登录哦!");
								Intent intent = new Intent(
										getApplicationContext(),
										LoginActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.push_left_in,
										R.anim.push_left_out);
							}
						}
					} else if (listSys.get(currPosition).getEntityType() == 99) {
						isZhong = true;
						delDialog = new CustomDialog(MessageActivity.this, false);
						delDialog.setOperationListener(MessageActivity.this);
						delDialog.setMessage(listSys.get(currPosition).getContent());
						delDialog.setButtonsText("取消", "知道了");
						delDialog.setLeftBtnGone();
						delDialog.show();
					}
					adapterSysMsg.setList(listSys);
					adapterSysMsg.notifyDataSetChanged();
				}
				break;
			// Mark-read request failed: only the progress dialog is closed and a toast shown, so
			// the message keeps its state.
			case 11:
				pbDialog.dismiss();
				ToastUtils.showToast(getApplicationContext(), "请求失败!");
				break;
			// Closes the progress dialog without a toast or list change.
			case 13:
				pbDialog.dismiss();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Index in the current page's list, set only by onItemClick; case 12 reads it after the reply
	 * returns.
	 */
	private int currPosition;
	/**
	 * True only while the informational type-99 dialog is up; onRightClick resets it.
	 */
	private boolean isZhong = false;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (currentPage == 0) {
			if (listUser.size() <= 0) {
				return;
			}
			// Same one-row offset as the long click: position 3 means index 2.
			currPosition = position - 1;
			currBean = listUser.get(position - 1);
		} else {
			if (listSys.size() <= 0) {
				return;
			}

			currPosition = position - 1;
			currBean = listSys.get(position - 1);
		}

		// The progress dialog stays up until the handler gets 11, 12 or 13.
		pbDialog.show();
		JSONObject jo = new JSONObject();
		jo.put("userId", UserPreference.getInstance(getApplicationContext())
				.getUserId());
		jo.put("msgIds", currBean.getId());
		jo.put("msgType", currBean.getType());
		// operType 1 sends a mark-read update; onRightClick sends operType 0 with the delete call.
		jo.put("operType", 1);
		jo.put("deviceNo", AppTools.getDeviceCode(getApplicationContext()));
		NetManager.getInstance().updateMessageState(jo.toString(),
				getApplicationContext(), handler);
	}

	public class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Updates the page before anything else, so later replies and clicks use the new list.
			currentPage = position;
			refreshButtonState(currentPage);
			// Runs on any page change, so even returning to page 0 loads the system list if it has
			// not been loaded yet.
			if (!isSysInit) {
				JSONObject jo = new JSONObject();
				jo.put("userId", UserPreference.getInstance(
						getApplicationContext()).getUserId());
				jo.put("msgType", 0);
				jo.put("deviceNo", AppTools.getDeviceCode(getApplicationContext()));
				NetManager.getInstance().getSysMessageList(jo.toString(),
						getApplicationContext(), handler);
			}
		}
	}

	@Override
	public void onLeftClick() {
		// The left button only closes the dialog; currBean and isZhong stay as they are.
		delDialog.dismiss();
	}

	@Override
	public void onRightClick() {
		delDialog.dismiss();
		// Clearing the flag here means the next dialog, such as a long-click delete prompt,
		// deletes on confirmation again.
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
			NetManager.getInstance().delMessage(jo.toString(),
					getApplicationContext(), handler);
		}
	}
}
