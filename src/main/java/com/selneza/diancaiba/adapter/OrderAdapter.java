/*
 * Lists the user's orders of one category, chosen by type, and lets each row be opened, deleted,
 * edited, paid or reviewed. getView binds an Order to a recycled row and wires click listeners
 * that first store the row index in currPosition. The delete path then runs showDelDialog,
 * onRightClick and the server call, whose reply arrives as a Message on handler, which removes the
 * row at currPosition. The pay path looks for an installed payment app and launches it or opens
 * its store page. A non-zero errorType replaces all rows with one message row.
 */
package com.selneza.diancaiba.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.Order;
import com.selneza.diancaiba.ui.order.OrderActivity;
import com.selneza.diancaiba.ui.order.OrderInfoActivity;
import com.selneza.diancaiba.ui.order.OrderItemDeleter;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.utils.Tool;
import com.selneza.diancaiba.view.library.CustomDialog;
import com.selneza.diancaiba.view.library.CustomDialogProgressBar;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter implements
		android.view.View.OnClickListener, CustomDialog.OnOperationListener {
	private Activity context;
	private List<Order> list = new ArrayList<Order>();
	private Order bean;
	/**
	 * Index of the row last clicked; shared by the click listeners, the delete confirmation and
	 * handler, so it must still point at the same order when the delete reply arrives.
	 */
	private int currPosition = 0;
	/**
	 * Order category for the whole adapter: 0 editable, 2 awaiting payment, 3 to be reviewed, any
	 * other value read-only; it decides the button text and which row parts are shown.
	 */
	private int type = 0;
	private int errorType = 0;
	private CustomDialog customDialog;
	private CustomDialogProgressBar customDialogPb;
	private OrderItemDeleter deleter;
	private int pageIndex;
	/**
	 * Receives the delete result from NetManager.delOrder: what 0 only dismisses the progress
	 * dialog and shows a failure toast, what 1 also removes the entry at currPosition and
	 * refreshes the list.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				customDialogPb.dismiss();
				ToastUtils.showToast(context, "删除失败!");
				break;
			case 1:
				customDialogPb.dismiss();
				list.remove(currPosition);
				notifyDataSetChanged();
				ToastUtils.showToast(context, "删除成功!");
				break;
			}
			super.handleMessage(msg);
		}

	};

	public OrderAdapter(Activity context, int errorType, int type,
			List<Order> ol) {
		this.context = context;
		this.errorType = errorType;
		this.type = type;
		// The caller's list object is kept, not copied, so later changes through setList or the
		// delete handler are visible to the caller too.
		this.list = ol;
	}

	@Override
	public int getCount() {
		// A non-zero errorType gives a single message row regardless of the list contents.
		return errorType != 0 ? 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<Order> getList() {
		return list;
	}

	public void setList(List<Order> ol) {
		// Appends rather than replaces; nothing here refreshes the view, so the caller has to call
		// notifyDataSetChanged afterwards.
		this.list.addAll(ol);
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (errorType != 0) {
			// The message row is inflated fresh and convertView is overwritten, so in error mode a
			// recycled view is never reused.
			convertView = inflater.inflate(R.layout.order_neterror_item, null);
			LinearLayout lyErr = (LinearLayout) convertView.findViewById(R.id.ly_err);
			TextView tvErr = (TextView) convertView.findViewById(R.id.tv_err);
			AppTools.setErrPadingTopSize(context, lyErr, 145);
			if (errorType == 1) {
				tvErr.setText("获取数据失败,请重试!");
			} else {
				tvErr.setText("您还没有该类订单!");
			}
		} else {

			// bean is a field overwritten on every getView call; the click listeners below
			// therefore read list.get(currPosition) instead of bean.
			bean = (list.get(position));
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.order_list_item, null);
				holder = new ViewHolder();
				holder.orderTime = (TextView) convertView.findViewById(R.id.text_order_time);
				holder.orderNumber = (TextView) convertView.findViewById(R.id.text_order_number);
				holder.price = (TextView) convertView.findViewById(R.id.text_price);
				holder.restaurant = (TextView) convertView.findViewById(R.id.text_shop);
				holder.lyDel = (LinearLayout) convertView.findViewById(R.id.ly_del);
				holder.lyBottom = (LinearLayout) convertView.findViewById(R.id.ly_bottom);
				holder.btn = (Button) convertView.findViewById(R.id.btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The order time is concatenated into a string and formatted with the pattern
			// yyyy-MM-dd HH:mm by Tool.getTimeToStringAll.
			holder.orderTime.setText(Tool.getTimeToStringAll("" + bean.getOrderTime(), "yyyy-MM-dd HH:mm"));
			holder.orderNumber.setText(bean.getOrderNum());
			
			// 如果实付金额不为空则显示，否则显示总价
			if(!"".equals(bean.getOrderActualPay())){
				// Only an empty string counts as missing, so an actual amount of "0" is still
				// shown instead of the total.
				holder.price.setText("" + AppTools.doubleFormat(bean.getOrderActualPay(),2));
			}else{
				holder.price.setText("" + AppTools.doubleFormat(bean.getOrderTotalPay(),2));
			}
			
			holder.restaurant.setText(bean.getOrderShopName());
			// The listener is replaced on each bind, so a recycled view always deletes the
			// position it currently shows.
			holder.lyDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currPosition = position;
					showDelDialog();
				}
			});
			// Because type is fixed for the adapter, parts hidden with GONE here are hidden on
			// every row, and recycled rows stay consistent.
			if (type == 0) {
				holder.btn.setText("修改订单");
			} else if (type == 2) {//立即支付，隐藏删除按钮
				holder.lyDel.setVisibility(View.GONE);
				holder.btn.setText("立即付款");
				holder.btn.setBackgroundResource(R.drawable.btn_yellow_bg);
			} else if (type == 3) {
				// Review flag "1" shows a disabled grey button, "0" an enabled red one.
				if ("1".equals(bean.getOrderComment())) {
					holder.btn.setText("已评价");
					holder.btn.setEnabled(false);
					holder.btn.setBackgroundResource(R.drawable.btn_gray);
				} else if ("0".equals(bean.getOrderComment())) {
					holder.btn.setText("立即评价");
					holder.btn.setEnabled(true);
					holder.btn.setBackgroundResource(R.drawable.btn_red_bg);
				}
			} else {
				holder.lyDel.setVisibility(View.GONE);
				holder.lyBottom.setVisibility(View.GONE);
			}

			holder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currPosition = position;
					// Types 0 and 3 hand off to OrderActivity.modifyOrderOrComment with 0 for edit
					// and 1 for review, so the context must be an OrderActivity for those types.
					if (type == 0) {
						((OrderActivity) context)
								.modifyOrderOrComment(0,
										list.get(currPosition).getId());
					} else if (type == 2) {
						String payType = list.get(currPosition).getOrderPayType();
						pay(payType);
					} else if (type == 3) {
						((OrderActivity) context)
								.modifyOrderOrComment(1,
										list.get(currPosition).getId());
					}
				}
			});

			// Tapping elsewhere on the row opens OrderInfoActivity with the order's id under the
			// extra "order_id".
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					currPosition = position;
					Intent intent = new Intent(context, OrderInfoActivity.class);
					intent.putExtra("order_id", list.get(currPosition).getId());
					Tool.performStartActivity(context, intent);
				}
			});
		}
		return convertView;
	}

	private final class ViewHolder {
		private Button btn;
		private Button btnPay;
		TextView orderTime;
		TextView orderNumber;
		TextView price;
		TextView restaurant;
		LinearLayout lyDel;
		LinearLayout lyBottom;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			break;

		default:
			break;
		}
	}

	/**
	 * The adapter itself is the dialog listener: the left button (cancel) calls onLeftClick and
	 * the right one (confirm) calls onRightClick.
	 */
	private void showDelDialog() {
		customDialog = new CustomDialog(context, false);
		customDialog.setOperationListener(this);
		customDialog.setMessage("是否删除该订单?");
		customDialog.setButtonsText("取消", "确定");
		customDialog.show();
	}

	@Override
	public void onLeftClick() {
		customDialog.dismiss();
	}

	@Override
	public void onRightClick() {
		// Shows a progress dialog that only handler dismisses, then sends the order id as a JSON
		// object with key "id" to NetManager.delOrder along with handler.
		customDialog.dismiss();
		customDialogPb = new CustomDialogProgressBar(context);
		customDialogPb.show();
		JSONObject jo = new JSONObject();
		jo.put("id", list.get(currPosition).getId());
		NetManager.getInstance().delOrder(jo.toString(), context, handler);
	}

	/**
	 * payType "1" selects one payment app package and any other value the other; the scan goes
	 * through all installed apps and keeps the last match.
	 */
	private void pay(String payType) {
		// This local list holds installed packages and shadows the order list field within this
		// method.
		List<PackageInfo> list = AppTools.getAllApps(context);
		PackageInfo info = null;
		for (int i = 0; i < list.size(); i++) {
			Log.i("packageName", "packageName==" + list.get(i).packageName);
			if ("1".equals(payType)) { // 1为微信，其它为支付宝
				if (list.get(i).packageName.equals("com.tencent.mm")) {
					info = list.get(i);
				}
			} else {
				if (list.get(i).packageName.equals("com.eg.android.AlipayGphone")) {
					info = list.get(i);
				}
			}
		}

		if (info != null) {
			// When the app is found, it is started through the launch intent the package manager
			// gives for its package name.
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(
					info.packageName);
			context.startActivity(intent);
		} else {
			String str = "";
			String toastStr = "";
			if ("1".equals(payType)) {
				str = "market://details?id=com.tencent.mm";
				toastStr = "您未安装微信客户端，请下载！";
			} else {
				str = "market://details?id=com.eg.android.AlipayGphone";
				toastStr = "您未安装支付宝客户端，请下载！";
			}
			// Otherwise a VIEW intent on a market: URI opens the app's store page; a missing store
			// app only logs a warning, and the install prompt toast shows either way.
			Intent localIntent = new Intent("android.intent.action.VIEW");
			localIntent.setData(Uri.parse(str));
			try {
				context.startActivity(localIntent);
			} catch (ActivityNotFoundException e) {
				Log.w("OrderAdapter", "no market app", e);
			}
			Toast.makeText(context, toastStr, Toast.LENGTH_SHORT).show();
		}

	}
}
