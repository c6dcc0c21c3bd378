/*
 * Shows a paged list of shops from HttpUtil.getShopListJava, with three filter pop-ups
 * (fenlei/shaixuan, quyu, paixu) that each reset paging and query again. Every request passes
 * mHandler, whose msg.what 1 branch takes shop pages, 2 takes the area list and 3 takes the type
 * list. The flags pageNo, isMore, isLoading and isRefresh are shared by the request sites and the
 * handler, and decide whether a reply is appended, replaces the adapter or is dropped. onResume
 * sends the first load and loads again, with every filter cleared, when the resolved city changes.
 * Scrolling to the last row in initListView's listener asks for the next page.
 */
package com.selneza.diancaiba.ui.dining;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.DiningPopAdapter;
import com.selneza.diancaiba.adapter.DiningShopListAdapter;
import com.selneza.diancaiba.bean.CityAreaResult;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.bean.ShopListResult;
import com.selneza.diancaiba.bean.ShopTypeBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.home.SearchActivity;
import com.selneza.diancaiba.utils.HttpUtil;
import com.selneza.diancaiba.utils.MyLogger;
import com.selneza.diancaiba.view.library.PullToRefreshBase;
import com.selneza.diancaiba.view.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi") public class DiningActivity extends BaseActivity implements View.OnClickListener{

	public PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private ShopListResult result;
	private DiningShopListAdapter adapter;
	private View moreView;
	private RelativeLayout fenlei;
	private RelativeLayout quyu;
	private RelativeLayout paixu;
	private LinearLayout loading;
	private TextView fenleiTitle,quyuTitle,paixuTitle,title;
	private ImageView fenleiIcon,quyuIcon,paixuIcon,loadingImg,ditu,top,search;
	private AnimationDrawable loadingAD;
	private Context context;
	private CityAreaResult typeResult,areaResult;
	private List<ShopTypeBean> shaixuanList,quyuList,paixuList;
	/**
	 * Indexes of the chosen row in each pop-up, passed to showPop so the current row is marked;
	 * onResume sets them back to 0 on a city change.
	 */
	private int shaixuanSelection = 0,quyuSelection = 0,paixuSelection = 0;
	/**
	 * An empty id matches the "all" beans the handler puts at index 0 of each list, so picking
	 * that row sends the same request as the initial load.
	 */
	private String shuaixuanId = "",quyuId = "";
	/**
	 * -1 is the sump of the first option built by setPaixuData, so the initial state matches
	 * selecting that row.
	 */
	private int sump = -1;
	/**
	 * pageNo counts from 1; pageSize is replaced by result.getSize() in initListView, so later
	 * pages use the size the server reported.
	 */
	private int pageNo = 1,pageSize = 20;
	/**
	 * True while the pending request is for a further page; the handler then appends to the list
	 * or rolls back pageNo instead of rebuilding the list.
	 */
	private boolean isMore = false;
	/**
	 * Only logged.
	 */
	private int sum = -1;
	private List<ShopInfoBean> list = new ArrayList<ShopInfoBean>();
	/**
	 * Set when a returned page has no items; the scroll listener then stops asking for more pages.
	 */
	private boolean isEnd = false;
	/**
	 * isFirst forces the first onResume to load. isShow stays true from a filter tap until the
	 * pop-up is dismissed or its list fails to arrive.
	 */
	private boolean isFirst = true,isShow = false;
	/**
	 * True from sending a shop-list request until the msg.what 1 reply; it blocks scroll paging
	 * and the map and filter buttons.
	 */
	public boolean isLoading = false;
	/**
	 * Static, so the 500 ms window in isFastDoubleClick is shared by every instance.
	 */
	private static long lastClickTime;
	private MyLogger loggerF = MyLogger.fLog();
	private String city;
	/**
	 * Set by pull-down so that a failed refresh keeps the rows already shown instead of swapping
	 * in the error row.
	 */
	private boolean isRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dining_page);
		init();
	}
	private void init(){
		context = this;
		top = (ImageView)findViewById(R.id.dining_top);
		top.setOnClickListener(this);
		search = (ImageView)findViewById(R.id.dining_search);
		search.setOnClickListener(this);
		ditu = (ImageView)findViewById(R.id.dining_ditu);
		ditu.setOnClickListener(this);
		title  = (TextView)findViewById(R.id.common_first_title_tv);
		loading = (LinearLayout)findViewById(R.id.loading);
		loadingImg = (ImageView)findViewById(R.id.loading_bg);
		// The cast requires the loading_bg view's background to be an AnimationDrawable.
		loadingAD = (AnimationDrawable)loadingImg.getBackground();
		loadingAD.start();
		fenlei = (RelativeLayout)findViewById(R.id.dining_shoplist_shaixuan);
		fenlei.setOnClickListener(this);
		quyu = (RelativeLayout)findViewById(R.id.dining_shoplist_quyu);
		quyu.setOnClickListener(this);
		fenleiIcon = (ImageView)findViewById(R.id.dining_shoplist_shaixuan_icon);
		fenleiTitle = (TextView)findViewById(R.id.dining_shoplist_shaixuan_title);
		quyuIcon = (ImageView)findViewById(R.id.dining_shoplist_quyu_icon);
		quyuTitle = (TextView)findViewById(R.id.dining_shoplist_quyu_title);
		paixuIcon = (ImageView)findViewById(R.id.dining_shoplist_paixu_icon);
		paixuTitle = (TextView)findViewById(R.id.dining_shoplist_paixu_title);
		paixu = (RelativeLayout)findViewById(R.id.dining_shoplist_paixu);
		paixu.setOnClickListener(this);

		pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		// Only pulling from the top is enabled; further pages come from the scroll listener set in
		// initListView or from the retry footer.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Page 1 with isMore false makes the handler rebuild the adapter from the reply
				// instead of appending.
				isRefresh = true;
				pageNo = 1;
				isLoading = true;
				isMore = false;
				HttpUtil.getInstance(context).getShopListJava(context,"",shuaixuanId,quyuId,sump,mHandler,pageNo,pageSize,UserPreference.getInstance(context).getLng(),UserPreference.getInstance(context).getLat());
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loggerF.i("onPullUpToRefresh====true");
				pageNo ++;
				isMore = true;
				HttpUtil.getInstance(context).getShopListJava(context,"",shuaixuanId,quyuId,sump,mHandler,pageNo,pageSize,UserPreference.getInstance(context).getLng(),UserPreference.getInstance(context).getLat());
			}
		});

		listView = pullToRefreshListView.getRefreshableView();
		adapter = new DiningShopListAdapter(DiningActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				// Row 1 is never opened, and rows whose item is null through the list's wrapped
				// adapter are skipped as well.
				if(position != 1 && parent.getAdapter().getItem(position) != null){
					Intent in = new Intent(context, DiningDetailActivity1.class);
					in.putExtra("shopId", ((ShopInfoBean)parent.getAdapter().getItem(position)).getShop_id());
					context.startActivity(in);
					((Activity)context).getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
		// Only a first value; onResume resolves the city again with fallbacks and compares against
		// this field.
		city = UserPreference.getInstance(context).getSelectCity();
	}
	/**
	 * Adds a clickable retry footer after a failed next-page load; the handler has already put
	 * pageNo back to the last loaded page.
	 */
	private void chongshi(){
		moreView = new TextView(context);
		moreView.setPadding(0, 25, 0, 25);
		((TextView)moreView).setText("加载失败，请点击重试");
		((TextView)moreView).setTextColor(Color.BLACK);
		((TextView)moreView).setGravity(Gravity.CENTER);
		moreView.setClickable(true);
		moreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Because the failure rolled pageNo back, this asks for the same page again: page
				// 3 fails, pageNo returns to 2, the tap requests 3.
				pageNo = pageNo + 1;
				isMore = true;
				isLoading = true;
				// The retry footer is swapped for the loading footer, which the msg.what 1 branch
				// removes when the reply arrives.
				listView.removeFooterView(moreView);
				moreView = LayoutInflater.from(context).inflate(R.layout.common_loding_more_item, null);
				moreView.setPadding(0, 25, 0, 25);
				listView.addFooterView(moreView);
				HttpUtil.getInstance(context).getShopListJava(context,"",shuaixuanId,quyuId,sump,mHandler,pageNo,pageSize,UserPreference.getInstance(context).getLng(),UserPreference.getInstance(context).getLat());
			}
		});
		listView.addFooterView(moreView);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The city falls back from the selected city to getCity() and then to "上海", so c is never
		// null or empty below.
		String c = UserPreference.getInstance(context).getSelectCity();
		if(c == null || "".equals(c)){
			c = UserPreference.getInstance(context).getCity();
		}
		if(c == null || "".equals(c)){
			c = "上海";
		}

		// Loads only on the first resume or when the resolved city differs from the cached one;
		// returning from another screen in the same city keeps the list and filters.
		if(!c.equals(city) || isFirst){
			isFirst = false;
			// Repeats the same fallback chain, so city ends equal to c.
			city = UserPreference.getInstance(context).getSelectCity();
			if(city == null || "".equals(city)){
				city = UserPreference.getInstance(context).getCity();
			}
			if(city == null || "".equals(city)){
				city = "上海";
			}
			title.setText("餐厅·"+city);
			fenleiTitle.setText("全部分类");
			quyuTitle.setText("全部区域");
			paixuTitle.setText("默认排序");
			shaixuanSelection = 0;
			quyuSelection = 0;
			paixuSelection = 0;
			// Clearing the cached lists makes the next tap on those buttons fetch them again for
			// the new city.
			quyuList = null;
			shaixuanList = null;
			shuaixuanId = "";
			sump = -1;
			quyuId = "";
			pageNo = 1;
			loading.setVisibility(View.VISIBLE);
			loadingAD.start();
			isLoading = true;
			HttpUtil.getInstance(context).getShopListJava(context,"",shuaixuanId,quyuId,sump,mHandler,pageNo,pageSize,UserPreference.getInstance(context).getLng(),UserPreference.getInstance(context).getLat());
		}
		// Runs on every resume, so rows are redrawn even when nothing was reloaded.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Created on the thread that builds the activity, so replies run on the UI thread and may
	 * touch views directly.
	 */
	@SuppressLint("HandlerLeak") Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The loading footer added for paging is removed before the reply is examined,
				// whatever the outcome.
				listView.removeFooterView(moreView);
				isLoading = false;
				result = (ShopListResult)msg.obj;
				if(isMore){// 滚动加载更多数据
					// A failed next page undoes the pageNo increment and shows the retry footer,
					// keeping the rows already loaded.
					if(result != null && result.isState()){
						initListView();
					}else{
						isMore = false;
						pageNo --;
						chongshi();
					}
				}else{ // 初始加载和切换加载

					if(result != null && result.isState()){
						isRefresh = false;
						// A successful reply with shops shows the map button and rebuilds the
						// list. An empty one gets a fresh adapter of type 1 holding one blank
						// ShopInfoBean.
						if(result.getShop_date() != null && result.getShop_date().size() != 0){
							ditu.setVisibility(View.VISIBLE);
							initListView();
							loadingAD.stop();
							loading.setVisibility(View.GONE);
						}else{
							ditu.setVisibility(View.GONE);
							loadingAD.stop();
							loading.setVisibility(View.GONE);
							adapter = new DiningShopListAdapter(context);
							listView.setAdapter(adapter);
							adapter.clear();
							adapter.setType(1);
							adapter.add(new ShopInfoBean());
							adapter.notifyDataSetChanged();
						}
					}else{
						// A failed pull-down only clears isRefresh and keeps the current rows; any
						// other failed load gets a fresh adapter of type 2 with one blank bean.
						if(isRefresh){
							isRefresh = false;
						}else{
							ditu.setVisibility(View.GONE);
							loadingAD.stop();
							loading.setVisibility(View.GONE);
							adapter = new DiningShopListAdapter(context);
							listView.setAdapter(adapter);
							adapter.clear();
							adapter.setType(2);
							adapter.add(new ShopInfoBean());
							adapter.notifyDataSetChanged();
						}
					}
				}
				// Always called so the pull-to-refresh header closes, whichever branch ran.
				pullToRefreshListView.onRefreshComplete();
				break;
			case 2: // 城市区域列表
				areaResult = (CityAreaResult)msg.obj;
				// The list is kept in quyuList, so later taps open the pop-up without fetching
				// again.
				if(areaResult != null && areaResult.isState()){
					quyuList = areaResult.getDistrict_date();
					if(quyuList != null && quyuList.size() != 0){
						ShopTypeBean bean = new ShopTypeBean();
						bean.setId("");
						bean.setShop_type_name("全部区域");
						// The inserted "全部区域" bean with id "" makes index 0 mean no area filter,
						// matching quyuSelection's start value of 0.
						quyuList.add(0,bean);
						quyuIcon.setImageResource(R.drawable.dining_shoplist_area_se);
						quyuTitle.setTextColor(getResources().getColor(R.color.theme_bg));
						showPop("quyu",quyu,quyuList,quyuSelection);
					}else{
						// Clearing isShow on an empty or failed reply lets the next tap on the
						// area bar try the request again.
						isShow = false;
						Toast.makeText(context, "城市区域列表为空", Toast.LENGTH_SHORT).show();
					}
				}else{
					isShow = false;
					Toast.makeText(context, "获取城市区域列表失败", Toast.LENGTH_SHORT).show();
				}
				pullToRefreshListView.onRefreshComplete();
				break;
			case 3: // 餐厅分类列表
				typeResult = (CityAreaResult)msg.obj;
				if(typeResult != null && typeResult.isState()){
					// Same handling as the area list: cached in shaixuanList, an "all" bean with
					// id "" added at index 0, then the pop-up opened.
					shaixuanList = typeResult.getDistrict_date();
					if(shaixuanList != null && shaixuanList.size() != 0){
						ShopTypeBean bean = new ShopTypeBean();
						bean.setId("");
						bean.setShop_type_name("全部分类");
						shaixuanList.add(0,bean);
						fenleiIcon.setImageResource(R.drawable.dining_shoplist_shaixuan_se);
						fenleiTitle.setTextColor(getResources().getColor(R.color.theme_bg));
						showPop("shaixuan",fenlei,shaixuanList,shaixuanSelection);
					}else{
						isShow = false;
						Toast.makeText(context, "餐厅分类列表为空", Toast.LENGTH_SHORT).show();
					}
				}else{
					isShow = false;
					Toast.makeText(context, "获取餐厅分类列表失败", Toast.LENGTH_SHORT).show();
				}
				pullToRefreshListView.onRefreshComplete();
				break;
			}
		}
	};

	private void initListView(){
		list = new ArrayList<ShopInfoBean>();
		list = result.getShop_date();
		sum = result.getTotal();
		// The server's page size is reused for every later request.
		pageSize = result.getSize();
		// Only an empty page marks the end; a short page still lets the next scroll request
		// another page.
		if(list.size() < 1){
			isEnd = true;
		}else{
			isEnd = false;
		}
		loggerF.i("sum===="+sum);
		// Appending a further page keeps the current adapter and rows.
		if(isMore){
			isMore = false;
			adapter.addAll(list);
			adapter.notifyDataSetChanged();
			pullToRefreshListView.onRefreshComplete();
		}else{
			ShopInfoBean infoBean = new ShopInfoBean();
			// A blank bean is put at index 0 of the result's own list before it is loaded into a
			// new adapter of type 0, so the first data row belongs to this bean.
			list.add(0,infoBean);
			adapter = new DiningShopListAdapter(context);
			listView.setAdapter(adapter);
			adapter.clear();
			adapter.setType(0);
			adapter.addAll(list);
			adapter.notifyDataSetChanged();
		}

		// A new listener replaces the previous one on every call.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// The back-to-top button shows once the first visible row index reaches 5.
				if(firstVisibleItem < 5){
					top.setVisibility(View.GONE);
				}else{
					top.setVisibility(View.VISIBLE);
				}
				// Loads the next page when the last row is visible, the last reply succeeded, the
				// end has not been reached, no load is running and the list counts at least 10
				// rows. Example: 21 rows with row 20 visible requests page 2.
				if(view.getLastVisiblePosition() == view.getCount() - 1) {
					if(result != null && result.isState()){
						if(!isEnd && !isLoading && (view.getCount() >= 10)){
							loggerF.i("onScroll====true");
							pageNo ++;
							isMore = true;
							isLoading = true;
							// The loading footer is added here and removed by the handler's
							// msg.what 1 branch.
							moreView = LayoutInflater.from(context).inflate(R.layout.common_loding_more_item, null);
							moreView.setPadding(0, 25, 0, 25);
							listView.addFooterView(moreView);
							HttpUtil.getInstance(context).getShopListJava(context,"",shuaixuanId,quyuId,sump,mHandler,pageNo,pageSize,UserPreference.getInstance(context).getLng(),UserPreference.getInstance(context).getLat());
						}
					}
				}
			}
		});
	}

	/**
	 * The loading view's layout params must be MarginLayoutParams, or the cast throws.
	 */
	public void setMargin(int m){//设置外边距
		ViewGroup.MarginLayoutParams margin=(ViewGroup.MarginLayoutParams)loading.getLayoutParams();
		margin.topMargin=m;
		loading.setLayoutParams(margin);
	}
	/**
	 * 75 is raw pixels, not scaled by screen density.
	 */
	public void setMargin75(){//设置外边距75
		ViewGroup.MarginLayoutParams margin=(ViewGroup.MarginLayoutParams)pullToRefreshListView.getLayoutParams();
		margin.bottomMargin = 75;
		pullToRefreshListView.setLayoutParams(margin);
	}
	public void setMargin0(){//设置外边距0
		ViewGroup.MarginLayoutParams margin=(ViewGroup.MarginLayoutParams)pullToRefreshListView.getLayoutParams();
		margin.bottomMargin = 0;
		pullToRefreshListView.setLayoutParams(margin);
	}
	/**
	 * Returns false without calling super, so this activity handles no key itself, Back included.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	private PopupWindow popWindow;

	/**
	 * Builds a pop-up list of options for one filter bar, sizes it to at most half the screen
	 * height, and shows it under the tapped bar; type decides which selection and id a tap
	 * updates.
	 */
	private void showPop(final String type,View view ,List<ShopTypeBean> lists, int selection){
		//加载popWindow的布局文件
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View window = inflater.inflate(R.layout.dining_shoplist_shaixuan, null,false);
		ListView list = (ListView)window.findViewById(R.id.dining_shoplist_shaixuan_list);
		DiningPopAdapter adapter = new DiningPopAdapter(context);
		// The pop-up adapter marks the row given as the current selection.
		adapter.setCurrent(selection);
		adapter.addAll(lists);
		list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Any choice starts over at page 1 in replace mode and shows the loading view; the
				// new value is combined with the other two filters already stored.
				isLoading = true;
				isMore = false;
				pageNo = 1;
				loading.setVisibility(View.VISIBLE);
				loadingAD.start();
				if("shaixuan".equals(type)){
					shaixuanSelection = arg2;
					fenleiTitle.setText(shaixuanList.get(arg2).getShop_type_name());
					shuaixuanId = shaixuanList.get(arg2).getId();
					HttpUtil.getInstance(context).getShopListJava(context,"",shuaixuanId,quyuId,sump,mHandler,pageNo,pageSize,UserPreference.getInstance(context).getLng(),UserPreference.getInstance(context).getLat());
				}else if("quyu".equals(type)){
					quyuSelection = arg2;
					quyuTitle.setText(quyuList.get(arg2).getShop_type_name());
					quyuId = quyuList.get(arg2).getId();
					HttpUtil.getInstance(context).getShopListJava(context,"",shuaixuanId,quyuId,sump,mHandler,pageNo,pageSize,UserPreference.getInstance(context).getLng(),UserPreference.getInstance(context).getLat());
				}else if("paixu".equals(type)){
					paixuSelection = arg2;
					paixuTitle.setText(paixuList.get(arg2).getShop_type_name());
					// Sort options carry their value in sump, unlike the other two lists, which
					// send an id.
					sump = paixuList.get(arg2).getSump();
					HttpUtil.getInstance(context).getShopListJava(context,"",shuaixuanId,quyuId,sump,mHandler,pageNo,pageSize,UserPreference.getInstance(context).getLng(),UserPreference.getInstance(context).getLat());
				}
				// Dismissing runs the dismiss listener below, which clears isShow and greys the
				// bar again.
				popWindow.dismiss();
			}
		});
		Button xiaoshi = (Button)window.findViewById(R.id.dining_shoplist_shaixuan_xiaoshi);
		xiaoshi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		DisplayMetrics mDisplayMetrics = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int W = mDisplayMetrics.widthPixels;
		int H = mDisplayMetrics.heightPixels;
		// Each row is measured unconstrained and the heights are added, plus the divider height of
		// the shop list view between rows. Example: 5 rows of 100 px with 1 px dividers give 504,
		// under half of a 1920 px screen.
		int totalHeight = 0;
		int len = adapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		totalHeight += listView.getDividerHeight() * (adapter.getCount() -1);
		int i;
		if(totalHeight < H / 2){
			i = totalHeight;
		}else{
			i = H / 2;
		}
		ViewGroup.MarginLayoutParams lp =(ViewGroup.MarginLayoutParams) list.getLayoutParams();
		lp.height = i;
		list.setLayoutParams(lp);
		// The window is created at full screen width and height, with the option list inside it
		// limited to the height computed above.
		popWindow = new PopupWindow(window,W,H,true);
		// Setting a background drawable lets touches outside the window and the Back key dismiss a
		// PopupWindow on older platform versions.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.showAsDropDown(view, 0, -1);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isShow = false;
				if("shaixuan".equals(type)){
					fenleiIcon.setImageResource(R.drawable.dining_shoplist_shaixuan);
					fenleiTitle.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				}else if("quyu".equals(type)){
					quyuIcon.setImageResource(R.drawable.dining_shoplist_area);
					quyuTitle.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				}else if("paixu".equals(type)){
					paixuIcon.setImageResource(R.drawable.dining_shoplist_paixu);
					paixuTitle.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				}
			}
		});
	}
	/**
	 * Returns true for a click less than 500 ms after the last accepted one. lastClickTime changes
	 * only on accepted clicks: clicks at 1000, 1300 and 1600 ms give accepted, rejected, accepted.
	 * A zero or negative gap counts as accepted.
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
		Intent in;
		switch(v.getId()){
		case R.id.dining_search://  搜索
			in = new Intent(context, SearchActivity.class);
			startActivity(in);
			getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.dining_ditu://  地图
			// Passes every adapter item, the blank bean at index 0 included; the list is written
			// as a Serializable extra, so its items must be serializable.
			if(!isLoading){
				in = new Intent(context, DiningInMapActivity.class);
				List<ShopInfoBean> beanlist = new ArrayList<ShopInfoBean>();
				for(int i = 0 ; i < adapter.getCount() ; i ++){
					beanlist.add(adapter.getItem(i));
				}
				in.putExtra("list", (Serializable)beanlist);
				startActivity(in);
				getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		case R.id.dining_shoplist_shaixuan://  餐厅分类筛选
			if(!isLoading && !isFastDoubleClick()){
				// Uses the cached type list when present; otherwise it fetches it, and the
				// msg.what 3 branch opens the pop-up. This branch does not check isShow.
				if(shaixuanList != null && shaixuanList.size() != 0){
					isShow = true;
					fenleiIcon.setImageResource(R.drawable.dining_shoplist_shaixuan_se);
					fenleiTitle.setTextColor(getResources().getColor(R.color.theme_bg));
					showPop("shaixuan",fenlei,shaixuanList,shaixuanSelection);
				}else{
					isShow = true;
					HttpUtil.getInstance(context).getShopTypeListJava(context,mHandler);
				}
			}
			break;
		case R.id.dining_shoplist_quyu://  区域筛选
			if(!isLoading && !isFastDoubleClick()){
				if(quyuList != null && quyuList.size() != 0){
					// isShow stops a second pop-up or a second fetch while one is already open or
					// pending.
					if(!isShow){
						isShow = true;
						quyuIcon.setImageResource(R.drawable.dining_shoplist_area_se);
						quyuTitle.setTextColor(getResources().getColor(R.color.theme_bg));
						showPop("quyu",quyu,quyuList,quyuSelection);
					}
				}else{
					if(!isShow){
						isShow = true;
						HttpUtil.getInstance(context).getCityAreaListJava(context,mHandler);
					}
				}
			}
			break;
		case R.id.dining_shoplist_paixu://  排列
			if(!isLoading && !isFastDoubleClick()){
				// The sort options are built locally on each tap, with no request.
				setPaixuData();
				paixuIcon.setImageResource(R.drawable.dining_shoplist_paixu_se);
				paixuTitle.setTextColor(getResources().getColor(R.color.theme_bg));
				showPop("paixu",paixu,paixuList,paixuSelection);
			}
			break;
		case R.id.dining_top:
			listView.setSelection(0);
			break;
		}
	}
	/**
	 * Four fixed options whose sump values -1 to 2 equal their row index minus one, so
	 * paixuSelection and sump stay in step; sortType is set but not read in this class.
	 */
	private void setPaixuData(){
		paixuList = new ArrayList<ShopTypeBean>();
		ShopTypeBean bean = new ShopTypeBean();
		bean.setShop_type_name("默认排序");
		bean.setSump(-1);
		bean.setSortType("");
		paixuList.add(bean);
		bean = new ShopTypeBean();
		bean.setShop_type_name("离我最近");
		bean.setSump(0);
		bean.setSortType("");
		paixuList.add(bean);
		bean = new ShopTypeBean();
		bean.setShop_type_name("评分降序");
		bean.setSump(1);
		bean.setSortType("SORT_DESC");
		paixuList.add(bean);
		bean = new ShopTypeBean();
		bean.setShop_type_name("消费升序");
		bean.setSump(2);
		bean.setSortType("SORT_ASC");
		paixuList.add(bean);
	}
	/**
	 * Does no work in the background, then on the UI thread advances pageNo and runs initListView
	 * in append mode with the last stored result.
	 */
	public class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) { 
			pageNo++;
			isMore = true;
			initListView();
			super.onPostExecute(result);
		}
	}
}
