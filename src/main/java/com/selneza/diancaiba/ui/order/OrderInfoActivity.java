/*
 * Shows one order's details and lets the user act on it according to its state. onResume sends an
 * order-detail request with the handler. A what-10 reply fills the views through initView, or
 * switches the loading area to its failed or no-data panel. The bottom button's label encodes the
 * allowed action: a tap records TYPE and asks for fresh status, and a what-20 reply runs isCan,
 * which relabels the page and starts modify, pay or pingjia only if the fresh state still allows
 * it. Those three read the field result from the last detail load, not the fresh status reply.
 */
package com.selneza.diancaiba.ui.order;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.OrderInfoAdapter;
import com.selneza.diancaiba.bean.CaiDanBean;
import com.selneza.diancaiba.bean.CaiDanModel;
import com.selneza.diancaiba.bean.OrderInfoBean;
import com.selneza.diancaiba.bean.OrderInfoResult;
import com.selneza.diancaiba.bean.PingjiaModel;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.dining.DiningCaiPinActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.HttpUtil;
import com.selneza.diancaiba.utils.MyLogger;
import com.selneza.diancaiba.utils.Tool;
import com.selneza.diancaiba.view.library.CustomDialogProgressBar;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoActivity extends BaseActivity implements View.OnClickListener{
	private OrderInfoAdapter adapter;
	private Context context;
	private TextView orderIdTV;				//订单ID
	private TextView xiadanTime;			//下单时间
	private TextView orderStatus;			//订单状态
	private TextView linkName;				//联系人
	private TextView linkTel;				//联系电话
	private TextView linkNum;				//就餐人数
	private TextView shopName;				//商家名称
	private ListView caipinList;			//菜品清单
	private TextView totalPrice;			//总价格
	private Button commit;					//提交按钮
	private LinearLayout back;				//返回按钮
	private TextView baojian;				//包间需求
	private TextView daodaTime;
	private TextView priceTitle;
	private LinearLayout load;
	private LinearLayout failed;
	private LinearLayout nodata;
	private LinearLayout loading;
	private ImageView loadingImg;
	private AnimationDrawable loadingAD;

	/**
	 * Shown when the bottom button is tapped and dismissed only inside isCan.
	 */
	private CustomDialogProgressBar customDialog;//访问网络dialog
	/**
	 * Starts as an empty object so the field is set before the first reply. Handler case 10
	 * replaces it with whatever the reply carries, which may be null.
	 */
	private OrderInfoResult result=new OrderInfoResult();//最终结果
	/**
	 * The order's food list, set by initView and handed to the modify screen.
	 */
	private List<CaiDanModel> dataSource=new ArrayList<CaiDanModel>();
	private CaiDanBean caiDanBean=new CaiDanBean();
	/**
	 * Chosen action: 1 modify, 2 pay, 3 review. It is written in onClick before the status request
	 * and read when the what-20 reply arrives, so only the latest tap counts.
	 */
	private int TYPE=0;
	private MyLogger loggerF = MyLogger.fLog();
	private String orderId;
	/**
	 * True while a detail request is outstanding and cleared by the what-10 reply. refresh ignores
	 * taps while it is set.
	 */
	private boolean isLoading=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_orderinfo);
		// Every request on this page uses this id taken from the "order_id" extra.
		orderId=getIntent().getStringExtra("order_id");
		loggerF.i("orderid==="+orderId);
		init();
	}
	
	/**
	 * 初始化
	 */
	@SuppressWarnings("deprecation")
	private void init(){
		context=this;
		customDialog=new CustomDialogProgressBar(context);
		load=(LinearLayout) findViewById(R.id.loading_load);
		failed=(LinearLayout) findViewById(R.id.loading_failed);
		// The failed panel doubles as a retry button. It restores the loading state and resends
		// the detail request.
		failed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isLoading=true;
				loadingAD.start();
				load.setVisibility(View.VISIBLE);
				failed.setVisibility(View.GONE);
				nodata.setVisibility(View.GONE);
				HttpUtil.getInstance(context).orderInfoJava(context,orderId, handler);
			}
		});
		nodata=(LinearLayout) findViewById(R.id.loading_nodata);
		loading = (LinearLayout) findViewById(R.id.loading);
		loadingImg = (ImageView )findViewById(R.id.loading_bg);
		// The loading image's background must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		loadingAD = (AnimationDrawable) loadingImg.getBackground();
		loadingAD.start();
		totalPrice=(TextView) findViewById(R.id.order_orderinfo_bottom_price);
		priceTitle=(TextView) findViewById(R.id.order_orderinfo_bottom_pricetitle);
		commit=(Button) findViewById(R.id.order_orderinfo_bottom_commit);
		commit.setOnClickListener(this);
		back=(LinearLayout) findViewById(R.id.back_ly);
		back.setOnClickListener(this);
		orderIdTV=(TextView) findViewById(R.id.order_orderinfo_orderid);
		xiadanTime=(TextView) findViewById(R.id.order_orderinfo_ordertime);
		orderStatus=(TextView) findViewById(R.id.order_orderinfo_orderstatus);
		linkName=(TextView) findViewById(R.id.order_orderinfo_linkname);
		linkTel=(TextView) findViewById(R.id.order_orderinfo_linktel);
		linkNum=(TextView) findViewById(R.id.order_orderinfo_linknum);
		baojian=(TextView) findViewById(R.id.order_orderinfo_baojian);
		daodaTime=(TextView) findViewById(R.id.order_orderinfo_linktime);
		shopName=(TextView) findViewById(R.id.order_orderinfo_shopname);
		caipinList=(ListView) findViewById(R.id.order_orderinfo_caipininfo);
		adapter=new OrderInfoAdapter(context);
		caipinList.setAdapter(adapter);
		caipinList.setClickable(false);
		caipinList.setFocusable(false);
	}
	/**
	 * 初始化页面
	 */
	private void initView(){
		// Reads only the first entry of order_date, so the reply must hold at least one.
		orderIdTV.setText(result.getOrder_date().get(0).getOrder_number());
		xiadanTime.setText(Tool.getTimeToStringAll(result.getOrder_date().get(0).getOrder_addtime()));
		// Maps the state string to the status text and button label. For example, "0" shows 未付款
		// with button 修改订单, which onClick turns into TYPE 1. A value outside null, "", 0, 11, 1
		// and 2 leaves the earlier labels as they were.
		if(result.getOrder_date().get(0).getOrder_state()==null || "".equals(result.getOrder_date().get(0).getOrder_state())){
			orderStatus.setText("未知");
			commit.setText("修改订单");
			priceTitle.setText("应付金额：");
			commit.setVisibility(View.GONE);
		}else if("0".equals(result.getOrder_date().get(0).getOrder_state())){
			orderStatus.setText("未付款");
			commit.setText("修改订单");
			priceTitle.setText("应付金额：");
			commit.setVisibility(View.VISIBLE);
		}else if("11".equals(result.getOrder_date().get(0).getOrder_state())){
			orderStatus.setText("已锁单");
			commit.setVisibility(View.GONE);
		}else if("1".equals(result.getOrder_date().get(0).getOrder_state())){
			orderStatus.setText("待支付");
			commit.setText("我要付款");
			priceTitle.setText("应付金额：");
			commit.setVisibility(View.VISIBLE);
		}else if("2".equals(result.getOrder_date().get(0).getOrder_state())){
			orderStatus.setText("已付款");
			commit.setText("立即评价");
			priceTitle.setText("实际支付：");
			commit.setVisibility(View.VISIBLE);
		}
		// The comment flag wins over the state. For example, state "2" with comment "1" shows 已评价
		// and hides the button.
		if("1".equals(result.getOrder_date().get(0).getOrder_comment())){
			commit.setVisibility(View.GONE);
			orderStatus.setText("已评价");
		}
		linkName.setText(result.getOrder_date().get(0).getOrder_name());
		linkTel.setText(result.getOrder_date().get(0).getOrder_mobile());
		// An empty or null diner count is shown as 未填写.
		if("".equals(result.getOrder_date().get(0).getOrder_dining_num()) || result.getOrder_date().get(0).getOrder_dining_num()==null){
			linkNum.setText("未填写");
		}else{
			linkNum.setText(result.getOrder_date().get(0).getOrder_dining_num());
		}
		// Any nonzero private-room value counts as yes.
		switch (result.getOrder_date().get(0).getOrder_baojian()) {
		case 0:
			baojian.setText("否");
			break;
		default:
			baojian.setText("是");
			break;
		}
		daodaTime.setText(Tool.getTimeToStringAll(result.getOrder_date().get(0).getOrder_arrive_time()));
		shopName.setText(result.getOrder_date().get(0).getOrder_shop_name());
		float t1;
		// Paid orders (state "2") show order_total_pay under the 实际支付 title; all others show
		// order_total. For example, "12.5" parses to 12.5f, its string form goes to
		// AppTools.doubleFormat with 2 digits, and the result gets a ￥ prefix. An empty or null
		// amount leaves the price blank.
		if("2".equals(result.getOrder_date().get(0).getOrder_state())){
			if("".equals(result.getOrder_date().get(0).getOrder_total_pay()) || result.getOrder_date().get(0).getOrder_total_pay()==null){
				totalPrice.setText("");
			}else{
				t1 = Float.parseFloat(result.getOrder_date().get(0).getOrder_total_pay());
				totalPrice.setText("￥"+AppTools.doubleFormat(t1+"",2));
			}
		}else{
			if("".equals(result.getOrder_date().get(0).getOrder_total()) || result.getOrder_date().get(0).getOrder_total()==null){
				totalPrice.setText("");
			}else{
				t1 = Float.parseFloat(result.getOrder_date().get(0).getOrder_total());
				totalPrice.setText("￥"+AppTools.doubleFormat(t1+"",2));
			}
		}
		// Clearing first keeps a reload from adding the rows a second time.
		adapter.clear();
		List<CaiDanModel> lists=new ArrayList<CaiDanModel>();
		lists=result.getOrder_date().get(0).getOrderFoods();
		dataSource=lists;
		adapter.setImgUrl(result.getPicHost());
		adapter.addAll(lists);
		adapter.notifyDataSetChanged();
		// Runs after the adapter holds the new rows.
		AppTools.setListViewHeightBasedOnChildren(caipinList);
	}
	/**
	 * 10：订单详情结果，20：订单状态结果
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10:
				isLoading=false;
				result=(OrderInfoResult) msg.obj;
				// A null or unsuccessful reply shows the failed panel, which retries when tapped.
				if(result==null || !result.isState()){
					loadingAD.stop();
					load.setVisibility(View.GONE);
					failed.setVisibility(View.VISIBLE);
					nodata.setVisibility(View.GONE);
				}else if("".equals(result.getOrder_date().get(0).getOrder_id())){
					loadingAD.stop();
					load.setVisibility(View.GONE);
					failed.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
				}else{
					// The views are filled before the whole loading overlay is hidden.
					initView();
					loadingAD.stop();
					loading.setVisibility(View.GONE);
				}
				break;
			case 20:
				// TYPE still holds the action from the last button tap.
				isCan(TYPE,(OrderInfoResult) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 是否能进行操作
	 * @param type 1：修改，2：支付，3：评价
	 */
	private void isCan(int type,OrderInfoResult result){
		// On a failed status reply it only shows a toast and closes the dialog. The labels and the
		// action stay unchanged.
		if(result==null || !result.isState()){
			Toast.makeText(context, "获取订单信息失败!", 0).show();
			customDialog.dismiss();
		}else{
			// Repeats initView's state mapping, so the page shows the fresh state even when the
			// action is refused.
			if(result.getOrder_date().get(0).getOrder_state()==null || "".equals(result.getOrder_date().get(0).getOrder_state())){
				orderStatus.setText("未知");
				commit.setText("修改订单");
				priceTitle.setText("应付金额：");
				commit.setVisibility(View.GONE);
			}else if("0".equals(result.getOrder_date().get(0).getOrder_state())){
				orderStatus.setText("未付款");
				commit.setText("修改订单");
				priceTitle.setText("应付金额：");
				commit.setVisibility(View.VISIBLE);
			}else if("11".equals(result.getOrder_date().get(0).getOrder_state())){
				orderStatus.setText("已锁单");
				commit.setVisibility(View.GONE);
			}else if("1".equals(result.getOrder_date().get(0).getOrder_state())){
				orderStatus.setText("待支付");
				commit.setText("我要付款");
				priceTitle.setText("应付金额：");
				commit.setVisibility(View.VISIBLE);
			}else if("2".equals(result.getOrder_date().get(0).getOrder_state())){
				orderStatus.setText("已付款");
				commit.setText("立即评价");
				priceTitle.setText("实际支付：");
				commit.setVisibility(View.VISIBLE);
			}
			if("1".equals(result.getOrder_date().get(0).getOrder_comment())){
				commit.setVisibility(View.GONE);
				orderStatus.setText("已评价");
			}
			// For example, a button that showed 我要付款 gives TYPE 2. If the fresh state is now "2",
			// the user gets the not-payable toast and the button turns into 立即评价.
			switch (type) {
			case 1:
				if("0".equals(result.getOrder_date().get(0).getOrder_state())){
					modify();
				}else{
					Toast.makeText(context, "该订单不可修改!", 0).show();
				}
				break;
			case 2:
				if("1".equals(result.getOrder_date().get(0).getOrder_state())){
					pay();
				}else{
					Toast.makeText(context, "该订单不可支付!", 0).show();
				}
				break;
			case 3:
				if("2".equals(result.getOrder_date().get(0).getOrder_state())){
					if("1".equals(result.getOrder_date().get(0).getOrder_comment())){
						Toast.makeText(context, "该订单不可评价!", 0).show();
					}else{
						pingjia();
					}
				}else{
					Toast.makeText(context, "该订单不可评价!", 0).show();
				}
				break;
			default:
				break;
			}
			// The dialog opened in onClick is closed after whichever branch ran.
			customDialog.dismiss();
		}
	}
	
	/**
	 * Runs on first start and on every return to this page, so the details reload after the pay,
	 * modify or review screens close.
	 */
	protected void onResume(){
		super.onResume();
		isLoading=true;
		loading.setVisibility(View.VISIBLE);
		loadingAD.start();
		HttpUtil.getInstance(context).orderInfoJava(context,orderId, handler);
	}
	
	/**
	 * Drops taps that come within 500 ms of the last accepted one, or while a load is pending.
	 * Otherwise it resets the panels to loading and resends the detail request.
	 */
	public void refresh(View v){
		if(isFastDoubleClick()){
			return;
		}
		if(isLoading){
			return;
		}
		isLoading=true;
		loading.setVisibility(View.VISIBLE);
		load.setVisibility(View.VISIBLE);
		loadingAD.start();
		failed.setVisibility(View.GONE);
		nodata.setVisibility(View.GONE);
		HttpUtil.getInstance(context).orderInfoJava(context,orderId, handler);
	}
	
	/**
	 * Static, so the 500 ms window is shared by every instance of this activity.
	 */
	private static long lastClickTime;

	   /**
	    * Counts a call as fast if it comes 1 to 499 ms after the last accepted one, and does not
	    * move the timestamp. For example, last 1000 and now 1300 gives 300, which is fast. A later
	    * call at 1600 gives 600 from 1000, so it is accepted and stored. A gap of zero or less is
	    * also accepted.
	    */
	   public static boolean isFastDoubleClick() {

	        long time = System.currentTimeMillis();
	        long timeD = time - lastClickTime;
	        if ( 0 < timeD && timeD < 500) {

	            return true;
	        }
	        lastClickTime = time;
	        return false;

	    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back closes the page with the slide-out animation.
		case R.id.back_ly://返回
			finish();
			overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
			break;
		case R.id.order_orderinfo_bottom_commit://确定
			// The action is picked from the button label, which follows the latest known state, and
			// then rechecked against the server in isCan, which dismisses this dialog.
			customDialog.show();
			if("修改订单".equals(commit.getText().toString())){
				TYPE=1;
				HttpUtil.getInstance(context).getOrderStatusJava(context, orderId, handler);
			}else if("我要付款".equals(commit.getText().toString())){
				TYPE=2;
				HttpUtil.getInstance(context).getOrderStatusJava(context, orderId, handler);
			}else if("立即评价".equals(commit.getText().toString())){
				TYPE=3;
				HttpUtil.getInstance(context).getOrderStatusJava(context, orderId, handler);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 评价
	 */
	private void pingjia(){
		// Fills the review model from the first entry of the loaded order, passing both the list
		// total and the amount actually paid. The model is sent as the "model" extra.
		Intent intent=new Intent(context, PingjiaActivity.class);
	 	PingjiaModel model=new PingjiaModel();
	 	model.setOrderId(result.getOrder_date().get(0).getOrder_id());
	 	model.setShopId(result.getOrder_date().get(0).getOrder_shop_id());
	 	model.setTitle(result.getOrder_date().get(0).getOrder_shop_name());
	 	model.setYuanjia(result.getOrder_date().get(0).getOrder_total());
	 	model.setShijizhifu(result.getOrder_date().get(0).getOrder_total_pay());
	 	model.setIcon(result.getOrder_date().get(0).getOrder_shop_small_pic());
	 	intent.putExtra("model", model);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
	/**
	 * 支付
	 */
	private void pay(){
		// An empty or null pay type is set to "2" in the loaded result itself, so later calls see
		// "2".
		if("".equals(result.getOrder_date().get(0).getPayType()) || result.getOrder_date().get(0).getPayType()==null){
			result.getOrder_date().get(0).setPayType("2");
		}
		//1，微信支付 2，支付宝支付
		if("1".equals(result.getOrder_date().get(0).getPayType())){
			List<PackageInfo> packages;
			packages=AppTools.getAllApps(getApplicationContext());
			PackageInfo wxpackage = null;
			// Scans every installed package for an exact name match. Only pay types "1" and "2"
			// have a branch, so other values do nothing.
			for(int i=0;i<packages.size();i++){
				PackageInfo packageInfo = packages.get(i);
				Log.i("packageName", "packageName=="+packageInfo.packageName);
				//如果发现是微信的包名则启动该应用
				if(packageInfo.packageName.equals("com.tencent.mm"))
					wxpackage=packageInfo;
			}
			//如果wxpackage为null说明没有安装微信
			if(wxpackage!=null){
				// Only opens the wallet app's launch screen. No order data goes with it.
				Intent intent = getPackageManager().getLaunchIntentForPackage(wxpackage.packageName);  
				startActivity(intent);
			}else{//如果没有微信则跳转到应用市场下载微信
				// If the app is missing, it looks for any activity that handles the app-market
				// category. With none it shows a toast; otherwise it opens the market details page
				// for the package.
				Intent intent = new Intent();  
				intent.setAction(Intent.ACTION_MAIN);  
				intent.addCategory(Intent.CATEGORY_APP_MARKET);  
				PackageManager pm = getPackageManager();  
				List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);  
				if(apps==null||apps.size()==0)  
				{  
					Toast.makeText(getApplicationContext(), "未安装应用市场", Toast.LENGTH_SHORT).show();
				}else{  
					String uri = "market://details?id=" + "com.tencent.mm";  
					Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(uri));  
					startActivity(it); 
					Toast.makeText(getApplicationContext(), "未安装微信，请下载！", Toast.LENGTH_SHORT).show();
				}  
			}
		}else if("2".equals(result.getOrder_date().get(0).getPayType())){
			List<PackageInfo> packages;
			packages=AppTools.getAllApps(getApplicationContext());
			PackageInfo alipackage = null;
			for(int i=0;i<packages.size();i++){
				PackageInfo packageInfo = packages.get(i);
				Log.i("packageName", "packageName=="+packageInfo.packageName);
				//如果发现是支付宝快捷支付的包名则启动该应用
				if(packageInfo.packageName.equals("com.eg.android.AlipayGphone"))
					alipackage=packageInfo;
			}
			//如果alipackage为null说明没有安装支付宝
			if(alipackage!=null){
				Intent intent = getPackageManager().getLaunchIntentForPackage(alipackage.packageName);  
				startActivity(intent);
			}else{//如果没有支付宝则跳转到应用市场下载支付宝
				Intent intent = new Intent();  
				intent.setAction(Intent.ACTION_MAIN);  
				intent.addCategory(Intent.CATEGORY_APP_MARKET);  
				PackageManager pm = getPackageManager();  
				List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);  
				if(apps==null||apps.size()==0)  
				{  
					Toast.makeText(getApplicationContext(), "未安装应用市场", Toast.LENGTH_SHORT).show();
				}else{  
					String uri = "market://details?id=" + "com.eg.android.AlipayGphone";  
					Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(uri));  
					startActivity(it); 
					Toast.makeText(getApplicationContext(), "未安装支付宝钱包，请下载！", Toast.LENGTH_SHORT).show();
				}  
			}
		}
	}
	/**
	 * 修改订单
	 */
	private void modify(){
		// Packs the loaded order into the dish screen's bean in "modify" mode so the user can edit
		// it.
		Intent intent=new Intent(context, DiningCaiPinActivity.class);
		caiDanBean.setType("modify");
		// Any nonzero private-room value turns into true.
		caiDanBean.setUse(result.getOrder_date().get(0).getOrder_baojian()==0?false:true);
		// Integer.valueOf needs order_copies to be a decimal integer string.
		caiDanBean.setCount(Integer.valueOf(result.getOrder_date().get(0).getOrder_copies()));
		caiDanBean.setNum(result.getOrder_date().get(0).getOrder_mobile());
		caiDanBean.setName(result.getOrder_date().get(0).getOrder_name());
		caiDanBean.setRenshu(result.getOrder_date().get(0).getOrder_dining_num());
		caiDanBean.setTime(Tool.getTimeToStringAll(result.getOrder_date().get(0).getOrder_arrive_time()));
		float t = 0;
		if("".equals(result.getOrder_date().get(0).getOrder_total()) || result.getOrder_date().get(0).getOrder_total()==null){
			t=0;
		}else{
			// An empty or missing total becomes 0.
			t = Float.parseFloat(result.getOrder_date().get(0).getOrder_total());
		}
		caiDanBean.setTotal(t);
		// The food list comes from the last initView run.
		caiDanBean.setCaidan(dataSource);
		caiDanBean.setOrderId(orderId);
		ShopInfoBean shop=new ShopInfoBean();
		shop.setShop_name(result.getOrder_date().get(0).getOrder_shop_name());
		shop.setShop_id(result.getOrder_date().get(0).getOrder_shop_id());
		// Shop hours come from the top level of the reply, not from the order entry.
		shop.setShop_hours(result.getShop_hours());
		// The dish screen gets the mode "sure" along with the menu bean and the shop.
		intent.putExtra("type", "sure");
		intent.putExtra("caidan", caiDanBean);
		intent.putExtra("shop", shop);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // The back key closes the page with the same slide animation as the back button, and the
	    // event still goes on to the superclass.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	finish();
	    	overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
	    }
		return super.onKeyDown(keyCode, event);
	}
}
