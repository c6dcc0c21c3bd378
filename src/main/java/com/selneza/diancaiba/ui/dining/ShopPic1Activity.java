/*
 * Browses a shop's photos on three swipeable pages, each built from the same grid layout with its
 * own grid, error panel and spinner. The buttons move the pager. Selecting a page sets the request
 * type ("2", "1", "0" for pages 0, 1, 2), recolours the buttons and asks NetManager.getShopPicList
 * for photos. getData tags every reply with the page that was current when it asked, so handler
 * fills that page's grid even if the user has moved on. A page's init flag turns true after its
 * first success or failure, and later selections stop refetching only once all three flags are
 * set.
 */
package com.selneza.diancaiba.ui.dining;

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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.GuidePagerAdapter;
import com.selneza.diancaiba.adapter.ShopPicGridAdapter;
import com.selneza.diancaiba.bean.ShopCoupon;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.bean.ShopPic;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.view.library.CustomDialog;
import com.selneza.diancaiba.view.library.CustomDialogProgressBar;

import java.util.ArrayList;
import java.util.List;

public class ShopPic1Activity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ViewPager pager;
	/**
	 * Grids for pages 0, 1 and 2; handler picks one by the reply's arg1.
	 */
	private GridView gv1, gv2, gv3;// 第一页，第二页，第三页
	private Button btn1, btn2, btn3;// 按钮1，2，3
	private LinearLayout lyErr1, lyErr2, lyErr3,lyLoad1, lyLoad2, lyLoad3,lyLoad4;
	private TextView tvErr1, tvErr2, tvErr3;
	private ImageView ivLoad1, ivLoad2, ivLoad3, ivLoad4;
	private AnimationDrawable adLoad1, adLoad2, adLoad3, adLoad4;
	private List<ShopPic> list1 = new ArrayList<ShopPic>();
	private List<ShopPic> list2 = new ArrayList<ShopPic>();
	private List<ShopPic> list3 = new ArrayList<ShopPic>();
	private List<View> guides = new ArrayList<View>();
	/**
	 * Index of the selected page; getData captures it, and onItemClick and the what 10 branch
	 * choose lists by it.
	 */
	private int currentPage = 0;
	/**
	 * Sent as "type" with each photo request; it starts as "2" to match page 0, and
	 * refreshButtonState changes it on every page change.
	 */
	private String type = "2";
	/**
	 * Set by handler's what 1 or 0 branch for the page named in arg1; while any flag is false,
	 * onPageSelected sends another request.
	 */
	private boolean is1Init,is2Init,is3Init;
	private String shopId;
	private CustomDialog delDialog;
	private ShopInfoBean currBean;
	private ShopCoupon currBean_coupon;
	private ShopPicGridAdapter adapter1,adapter2,adapter3;
	private int currPosition;
	/**
	 * Dismissed by handler's what 8, 9, 10 and 11 branches.
	 */
	private CustomDialogProgressBar pbDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dining_pic_page);
		init();
	}

	/**
	 * All three page spinners start here; each stops only when a response for its page is
	 * handled.
	 */
	private void init() {
		pager = (ViewPager) findViewById(R.id.pager);
		LayoutInflater layoutIn = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view1 = layoutIn.inflate(R.layout.shop_pic_viewpage_item, null);
		View view2 = layoutIn.inflate(R.layout.shop_pic_viewpage_item, null);
		View view3 = layoutIn.inflate(R.layout.shop_pic_viewpage_item, null);
		pbDialog=new CustomDialogProgressBar(this);
		
		gv1 = (GridView) view1.findViewById(R.id.gv);// 第一页
		lyErr1=(LinearLayout) view1.findViewById(R.id.ly_err);
		tvErr1 = (TextView) view1.findViewById(R.id.tv_err);
		lyLoad1 = (LinearLayout) view1.findViewById(R.id.ly_load);
		ivLoad1 = (ImageView) view1.findViewById(R.id.iv_load);
		// Each page's spinner runs from here until a what 1 or 0 reply for that page stops it.
		adLoad1 = (AnimationDrawable) ivLoad1.getBackground();
		adLoad1.start();

		gv2 = (GridView) view2.findViewById(R.id.gv);// 第二页
		lyErr2 = (LinearLayout) view2.findViewById(R.id.ly_err);
		tvErr2 = (TextView) view2.findViewById(R.id.tv_err);
		lyLoad2 = (LinearLayout) view2.findViewById(R.id.ly_load);
		ivLoad2 = (ImageView) view2.findViewById(R.id.iv_load);
		adLoad2 = (AnimationDrawable) ivLoad2.getBackground();
		adLoad2.start();
		
		gv3 = (GridView) view3.findViewById(R.id.gv);// 第三页
		lyErr3 = (LinearLayout) view3.findViewById(R.id.ly_err);
		tvErr3 = (TextView) view3.findViewById(R.id.tv_err);
		lyLoad3 = (LinearLayout) view3.findViewById(R.id.ly_load);
		ivLoad3 = (ImageView) view3.findViewById(R.id.iv_load);
		adLoad3 = (AnimationDrawable) ivLoad3.getBackground();
		adLoad3.start();

		btn1 = (Button) findViewById(R.id.btn_1);
		btn2 = (Button) findViewById(R.id.btn_2);
		btn3 = (Button) findViewById(R.id.btn_3);
		
		guides.add(view1);
		guides.add(view2);
		guides.add(view3);
		
		// The adapter holds the three views in order, so pager index 0, 1, 2 matches the gv1, gv2,
		// gv3 branches in handler.
		pager.setAdapter(new GuidePagerAdapter(guides));
		pager.setOnPageChangeListener(new PageListener());
		
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		
		// shopId is read before the first getData, which runs with currentPage 0 and type "2".
		shopId=getIntent().getStringExtra("shopId");
		getData();
	}
	/**获取图片*/
	void getData(){
		JSONObject j=new JSONObject();
		j.put("shopId", shopId);
		j.put("type", type);
		// Copied into a final local so the reply stays tied to the page that asked: a request made
		// on page 1 that answers after a swipe to page 2 still arrives with arg1 = 1 and fills
		// gv2.
		final int page = currentPage;
		NetManager.getInstance().getShopPicList(j.toString(), new Handler() {
			public void handleMessage(Message msg) {
				// Forwards the reply's what and obj unchanged, with the page in arg1 and 0 in
				// arg2.
				handler.obtainMessage(msg.what, page, 0, msg.obj).sendToTarget();
			}
		});
	}
	/**
	 * Maps page 0 to "2", page 1 to "1" and anything else to "0", and highlights only the matching
	 * button.
	 */
	private void refreshButtonState(int state) {
		if (state == 0) {
			type="2";
			btn1.setTextColor(getResources().getColor(R.color.theme_bg));
			btn2.setTextColor(getResources().getColor(
					R.color.TextColorGrayDeep));
			btn3.setTextColor(getResources().getColor(
					R.color.TextColorGrayDeep));
		} else if (state == 1) {
			type="1";
			btn1.setTextColor(getResources().getColor(
					R.color.TextColorGrayDeep));
			btn2.setTextColor(getResources().getColor(R.color.theme_bg));
			btn3.setTextColor(getResources().getColor(
					R.color.TextColorGrayDeep));
		} else {
			type="0";
			btn1.setTextColor(getResources().getColor(
					R.color.TextColorGrayDeep));
			btn2.setTextColor(getResources().getColor(
					R.color.TextColorGrayDeep));
			btn3.setTextColor(getResources().getColor(R.color.theme_bg));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the slide-right animation and consumes the key; other keys go to the
		// default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_1:
			// Moving the pager fires onPageSelected when the page actually changes, and that
			// listener does the fetching.
			pager.setCurrentItem(0);
			break;
		case R.id.btn_2:
			pager.setCurrentItem(1);
			break;
		case R.id.btn_3:
			pager.setCurrentItem(2);
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// On page 0 a tap opens DiningDetailActivity1 with no extras if list1 has items; on other
		// pages, if list2 has items, it shows the loading dialog and requests dining details into
		// handler. Both store the tap position minus one in currPosition.
		if(currentPage==0){
			if(list1.size()>0){
				currPosition=position-1;
				Intent intent = new Intent(getApplicationContext(),
						DiningDetailActivity1.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}else{
			if(list2.size()>0){
				currPosition=position-1;
				showLoadingDialog();
				JSONObject j = new JSONObject();
				j.put("userId", UserPreference.getInstance(
						getApplicationContext()).getUserId());
				j.put("shopId", this.currBean_coupon.getShopId());
				NetManager.getInstance().getDiningDetailV20(j.toString(),
						getApplicationContext(), handler);
			}
		}
	}

	public class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {//切换页面
			// currentPage is set before refreshButtonState and getData, so each request carries
			// the new page and its type. Each of the three checks that finds a false flag calls
			// getData again, and every such call asks for the same current page.
			currentPage = arg0;
			refreshButtonState(currentPage);
			if(!is1Init){
				getData();
			}
			if(!is2Init){
				getData();
			}
			if(!is3Init){
				getData();
			}
		}
	}
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 获取图片数据
				// A response is assigned to the page that was current when it was requested
				// (carried in arg1), not whichever page is current when it arrives.
				if(msg.arg1==0){
					// The flag is set before the list is examined, so an empty result also counts
					// as loaded.
					is1Init=true;
					// The unchecked cast expects a List<ShopPic>; a null obj would throw at
					// size().
					list1 = (List<ShopPic>) msg.obj;
					adLoad1.stop();
					lyLoad1.setVisibility(View.GONE);
					// An empty list shows the error panel with a "no pictures" text instead of
					// filling the grid.
					if (list1.size() == 0) {
						lyErr1.setVisibility(View.VISIBLE);
						tvErr1.setText("暂无任何图片!");
					} else {
						gv1.setAdapter(new ShopPicGridAdapter(ShopPic1Activity.this,list1));
					}
				}else if(msg.arg1==1){
					is2Init=true;
					list2 = (List<ShopPic>) msg.obj;
					adLoad2.stop();
					lyLoad2.setVisibility(View.GONE);
					if (list2.size() == 0) {
						lyErr2.setVisibility(View.VISIBLE);
						tvErr2.setText("暂无任何图片!");
					} else {
						gv2.setAdapter(new ShopPicGridAdapter(ShopPic1Activity.this,list2));
					}
				}else{
					is3Init=true;
					list3 = (List<ShopPic>) msg.obj;
					adLoad3.stop();
					lyLoad3.setVisibility(View.GONE);
					if (list3.size() == 0) {
						lyErr3.setVisibility(View.VISIBLE);
						tvErr3.setText("暂无任何图片!");
					} else {
						gv3.setAdapter(new ShopPicGridAdapter(ShopPic1Activity.this,list3));
					}
				}
				break;
			case 0:// 获取图片数据失败
				// A failed fetch also marks the page loaded and shows its error panel, keeping
				// whatever text the panel already holds.
				ToastUtils.showToast(getApplicationContext(),
						"网络异常,请检查网络后重试!");
				if(msg.arg1==0){
					is1Init=true;
					adLoad1.stop();
					lyLoad1.setVisibility(View.GONE);
					lyErr1.setVisibility(View.VISIBLE);
				}else if(msg.arg1==1){
					is2Init=true;
					adLoad2.stop();
					lyLoad2.setVisibility(View.GONE);
					lyErr2.setVisibility(View.VISIBLE);
				}else{
					is3Init=true;
					adLoad3.stop();
					lyLoad3.setVisibility(View.GONE);
					lyErr3.setVisibility(View.VISIBLE);
				}
				break;
			case 2://网络异常
				ToastUtils.showToast(getApplicationContext(),
						"网络异常,请检查网络后重试!");
				// Only the middle page's spinner and loading panel are touched here, whatever page
				// was requested.
				adLoad2.stop();
				lyLoad2.setVisibility(View.GONE);
				break;
			case 11://请求失败
				// The what 8 to 11 branches answer dialog-driven requests, so each first closes
				// pbDialog.
				pbDialog.dismiss();
				ToastUtils.showToast(getApplicationContext(), "请求失败!");
				break;
			case 8://网络失败
				pbDialog.dismiss();
				ToastUtils.showToast(getApplicationContext(),"网络异常,请检查网络后重试!");
				break;
			case 9://删除失败
				pbDialog.dismiss();
				ToastUtils.showToast(getApplicationContext(), "删除失败!");
				break;
			case 10://删除成功
				pbDialog.dismiss();
				ToastUtils.showToast(getApplicationContext(),"删除成功!");
				// Removes currBean from list1 on page 0 and from list2 otherwise; only the list2
				// path notifies adapter2.
				if(currentPage==0){
					list1.remove(currBean);
				}else{
					list2.remove(currBean);
					adapter2.notifyDataSetChanged();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
}
