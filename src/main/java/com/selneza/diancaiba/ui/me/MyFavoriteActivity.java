/*
 * Lists the user's favourite shops in a swipe-to-delete list and lets the user delete a favourite
 * or open a shop's detail page. init and onRestart send the same request (userId plus a null
 * pageNo) to NetManager.getCollectionList, and all replies arrive on handler. A delete starts in
 * onDelete, which saves the position and asks for confirmation. onRightClick then sends
 * updateCollection, and handler removes the row when that reply arrives. The list field must match
 * the adapter's rows, because delete positions and click positions are both used as indexes into
 * it.
 */
package com.selneza.diancaiba.ui.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.MeCollectionAdapter;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.TitledBaseActivity;
import com.selneza.diancaiba.ui.dining.DiningDetailActivity1;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.view.DelSlideListView;
import com.selneza.diancaiba.view.ListViewonSingleTapUpListenner;
import com.selneza.diancaiba.view.OnDeleteListioner;
import com.selneza.diancaiba.view.library.CustomDialog;
import com.selneza.diancaiba.view.library.CustomDialogProgressBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 *我的收藏界面
 */
public class MyFavoriteActivity extends TitledBaseActivity implements OnDeleteListioner , ListViewonSingleTapUpListenner,DialogInterface.OnCancelListener, CustomDialog.OnOperationListener, AdapterView.OnItemClickListener {
	
	DelSlideListView mDelSlideListView;
	MeCollectionAdapter mMyAdapter;
	LinkedList<String> mlist = new LinkedList<String>();
	List<ShopInfoBean> list = new ArrayList<ShopInfoBean>();
	int delID = 0;
	private AnimationDrawable adLoad1;
	private ImageView ivLoad1;
	private LinearLayout lyLoad1, lyNoData;
	private TextView tvError;
	private CustomDialog customDialog;
	private CustomDialogProgressBar customDialogpb;
	private boolean isDel = false, isLoding = false, isEnd = false, isMore = false;
	private int pageNum = 1;
	private View moreView;
	private TextView textView;
	
	/**
	 * Handles reply codes: 0 is a network error, 2 and 200 carry a String message in msg.obj, 700
	 * shows the failure text in the no-data view, and 3 or 6 means success for either a list load
	 * or a delete.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 0:
					if(customDialogpb != null){
						customDialogpb.dismiss();
					}
					isDel = false;
					adLoad1.stop();
					lyLoad1.setVisibility(View.GONE);
					ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
				break;
				case 2:
				case 200:
					isDel = false;
					if(customDialogpb != null){
						customDialogpb.dismiss();
					}
					adLoad1.stop();
					lyLoad1.setVisibility(View.GONE);
					ToastUtils.showToast(getApplicationContext(), (String)msg.obj);
				break;
				case 700:
					customDialogpb.dismiss();
					adLoad1.stop();
					lyLoad1.setVisibility(View.GONE);
					mDelSlideListView.setVisibility(View.GONE);
					lyNoData.setVisibility(View.VISIBLE);
					tvError.setText("数据获取失败,请重试!");
				break;
				case 6:
				case 3:
					// Loads and deletes reply with the same success codes, so isDel (set in
					// onRightClick) decides whether this reply removes a row or carries the shop
					// list.
					if(isDel){
						isDel = false;
						customDialogpb.dismiss();
						ToastUtils.showToast(getApplicationContext(), "删除成功!");
						// Removes the row at the saved position from list first, then passes the
						// list to the adapter so both stay in step. For example, deleting position
						// 2 of 5 leaves 4 rows, and the rows below it move up one place.
						list.remove(delID);
						mDelSlideListView.deleteItem();
						mMyAdapter.setBeanList(list);
						mMyAdapter.notifyDataSetChanged();
						if(list.size() == 0){
							mDelSlideListView.setVisibility(View.GONE);
							lyNoData.setVisibility(View.VISIBLE);
						}
					}else{
						customDialogpb.dismiss();
						isLoding = false;
						adLoad1.stop();
						lyLoad1.setVisibility(View.GONE);
						// For a further page, a non-empty result goes to the adapter, and an empty
						// one sets isEnd to mark that no pages remain.
						if(isMore){
							List<ShopInfoBean> beanList = (List<ShopInfoBean>)msg.obj;
							if(beanList.size() > 0){
								mMyAdapter.setBeanList(beanList);
								mMyAdapter.notifyDataSetChanged();
							}else{
								isEnd = true;
							}
						}else{
							// For a first load, list is replaced by the reply. A new adapter and
							// click listener are attached only when the list is non-empty, so
							// mMyAdapter stays null until at least one favourite has arrived.
							list = (List<ShopInfoBean>)msg.obj;
							if(list.size() == 0){
								mDelSlideListView.setVisibility(View.GONE);
								lyNoData.setVisibility(View.VISIBLE);
							}else{
								mDelSlideListView.setVisibility(View.VISIBLE);
								lyNoData.setVisibility(View.GONE);
								mMyAdapter = new MeCollectionAdapter(MyFavoriteActivity.this, list);
								mMyAdapter.setOnDeleteListioner(MyFavoriteActivity.this);
								mDelSlideListView.setAdapter(mMyAdapter);
								mDelSlideListView.setOnItemClickListener(MyFavoriteActivity.this);
							}
						}
					}
				break;
			default:
			break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected int getContentViewId() {
		return R.layout.activity_favorite;
	}

	@Override
	protected String getTitleText() {
		return "我的收藏";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void onRestart() {
		// Reloads from page 1 each time the activity comes back to the front, sending the same
		// request as init, so changes made on other screens show up.
		customDialogpb.show();
		pageNum = 1;
		JSONObject jo = new JSONObject();
		jo.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());
		jo.put("pageNo", null);
		NetManager.getInstance().getCollectionList(jo.toString(), getApplicationContext(), handler);
		super.onRestart();
	}

	/**
	 * The loading views and adLoad1 must be set up before the request is sent, because every
	 * handler outcome stops adLoad1 and hides lyLoad1.
	 */
	private void init() {
		tvError = (TextView)findViewById(R.id.tv_error);
		mDelSlideListView = (DelSlideListView) findViewById(R.id.listv);
		customDialogpb = new CustomDialogProgressBar(this);
		mDelSlideListView.setDeleteListioner(this);
		mDelSlideListView.setSingleTapUpListenner(this);
		
		moreView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.common_loding_more_item, null);
		moreView.setPadding(0, 25, 0, 25);
		
		lyNoData = (LinearLayout) findViewById(R.id.ly_nodata);
		lyLoad1 = (LinearLayout)findViewById(R.id.ly_load);
		ivLoad1 = (ImageView) findViewById(R.id.iv_load);
		adLoad1 = (AnimationDrawable) ivLoad1.getBackground();
		adLoad1.start();
		JSONObject jo = new JSONObject();
		jo.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());
		jo.put("pageNo", null);
		NetManager.getInstance().getCollectionList(jo.toString(), getApplicationContext(), handler);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}
	@Override
	public void onSingleTapUp() {
		
		
	}
	/**
	 * Every row may be swiped to delete.
	 */
	@Override
	public boolean isCandelete(int position) {
		return true;
	}
	/**
	 * The value received here is used as a position in list, both in onRightClick and when the
	 * delete reply is handled.
	 */
	@Override
	public void onDelete(int ID) {
		this.delID = ID;
		customDialog = new CustomDialog(this,false);
		customDialog.setOperationListener(this);
		customDialog.setMessage("确定删除该收藏?");
		customDialog.setButtonsText("取消", "确定");
		customDialog.show();
	}

	@Override
	public void onBack() {
		
	}

	@Override
	public void onLeftClick() {
		customDialog.dismiss();
	}

	/**
	 * isDel is set before the request so that the success reply goes to the row-removal branch.
	 * type 0 is sent together with the saved shop's id.
	 */
	@Override
	public void onRightClick() {
		isDel = true;
		customDialog.dismiss();
		customDialogpb.show();
		JSONObject j = new JSONObject();
		j.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());
		j.put("shopId", list.get(delID).getShop_id());
		j.put("type", 0);
		NetManager.getInstance().updateCollection(j.toString(), getApplicationContext(), handler);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The click position is used directly as the index into list, which assumes the list has
		// no header rows.
		if(arg2 >= 0){
			Intent i = new Intent(getApplicationContext(), DiningDetailActivity1.class);
			i.putExtra("shopId", list.get(arg2).getShop_id());
			startActivity(i);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
}
