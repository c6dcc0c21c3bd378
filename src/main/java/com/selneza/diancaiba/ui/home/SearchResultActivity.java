/*
 * Shows shop search results for the query passed in the "search" intent extra, fetching them page
 * by page through HttpUtil.getShopListJavaV20 and receiving each reply in mHandler. The filter
 * state held in fields (shuaixuanId, quyuId, sump, filter1Pos, filter2Pos) is re-sent with every
 * request, and the popups built by showPop change that state and restart from page 1. mHandler's
 * message 1 carries a shop page, message 2 the district list and message 3 the shop-type list.
 * pageNo, isMore and isLoading tie each request to its reply: isMore tells the handler whether to
 * append to the adapter or rebuild it, and isLoading stops new scroll-triggered pages while one is
 * still in flight.
 */
package com.selneza.diancaiba.ui.home;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.DiningPopAdapter;
import com.selneza.diancaiba.adapter.DiningPopChildAdapter;
import com.selneza.diancaiba.adapter.HomeSearchResultAdapter;
import com.selneza.diancaiba.bean.CityAreaResult;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.bean.ShopListResult;
import com.selneza.diancaiba.bean.ShopTypeBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.dining.DiningDetailActivity1;
import com.selneza.diancaiba.ui.dining.DiningInMapActivity;
import com.selneza.diancaiba.utils.HttpUtil;
import com.selneza.diancaiba.utils.MyLogger;
import com.selneza.diancaiba.view.library.PullToRefreshBase;
import com.selneza.diancaiba.view.library.PullToRefreshBase.Mode;
import com.selneza.diancaiba.view.library.PullToRefreshBase.OnRefreshListener2;
import com.selneza.diancaiba.view.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the header views that init registers, and dispatches by view id
 * in onClick.
 */
public class SearchResultActivity extends BaseActivity implements OnClickListener{

	private RelativeLayout fenlei,paixu,quyu;
	private PopupWindow popWindow;
	private ImageView top,ditu,fenleiIcon,quyuIcon,paixuIcon;
	private TextView fenleiTitle,quyuTitle,paixuTitle;
	private Context context;
	private LinearLayout back;
	private LinearLayout lyType,lyAllCity,lyAuto,lyFilter;
	private LinearLayout loading;
	private ImageView loadingImg;
	private AnimationDrawable loadingAD;
	private TextView searchText;
	/**
	 * Indexes of the highlighted rows in the type, district, sub-district and sort popups. They
	 * are passed to the adapters' setCurrent each time a popup is rebuilt, so the previous choice
	 * shows again.
	 */
	private int shaixuanSelection = 0,quyuSelection = 0 , quyuChildSelection = 0, paixuSelection = 0;
	private List<ShopTypeBean> paixuList,shaixuanList,quyuList;
	ListView lvChild;
	/**
	 * filter1Pos ranges over 0–4 (tv10–tv14) and filter2Pos over 0–5 (tv21–tv26). Both start at 0
	 * and are sent with every request. When the popup opens, filter2Pos 0 has no highlighting
	 * branch, so tv21 keeps its layout styling.
	 */
	private int filter1Pos,filter2Pos;//筛选条件
	private CityAreaResult areaResult,typeResult;
	private String shuaixuanId = "";
	/**
	 * -1 matches the first entry ("智能排序") built in setPaixuData, so the initial request uses the
	 * same sort value as that option.
	 */
	private int sump = -1;
	private String sortType = "";
	private String quyuId = "";
	public PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private HomeSearchResultAdapter adapter;
	/**
	 * Requests start at page 1. pageSize is replaced by the server-reported size in initListView
	 * and reused for later requests.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	private View moreView;
	/**
	 * true while the pending shop request is for a following page, so mHandler appends to the
	 * adapter instead of rebuilding it; initListView resets it to false after appending.
	 */
	private boolean isMore = false;
	private ShopListResult result;
	private int sum;
	private List<ShopInfoBean> list = new ArrayList<ShopInfoBean>();
	/**
	 * Set when a page comes back with no rows; it stops the scroll listener from requesting
	 * further pages until a non-empty page arrives.
	 */
	private boolean isEnd = false;
	/**
	 * Static, so the double-click window in isFastDoubleClick is shared by every instance of this
	 * activity.
	 */
	private static long lastClickTime;
	
	/**
	 * Marks a popup as open or being fetched. The district button checks it to avoid opening
	 * twice, and it is cleared on dismiss or when a list fetch fails.
	 */
	private boolean isShow = false;
	private String text;
	
	/**
	 * true from the moment a shop request is sent until mHandler receives message 1. The scroll
	 * listener, the map button and the type button are inert while it is set.
	 */
	public boolean isLoading = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_search_result);
		// Read before init, because init sends the first request using text.
		text = getIntent().getStringExtra("search");
		init();
		
	}
	
	private void init(){
		context = this;
		top = (ImageView) findViewById(R.id.dining_top);
		top.setOnClickListener(this);
		loading = (LinearLayout) findViewById(R.id.loading);
		loadingImg = (ImageView)findViewById(R.id.loading_bg);
		// The loading drawable animates until the first full (non-append) reply arrives; mHandler
		// stops it and hides the loading view in every non-append branch.
		loadingAD = (AnimationDrawable) loadingImg.getBackground();
		loadingAD.start();
		lyType = (LinearLayout) findViewById(R.id.ly_type);
		lyAllCity = (LinearLayout) findViewById(R.id.ly_allcity);
		lyAuto = (LinearLayout) findViewById(R.id.ly_auto);
		lyFilter = (LinearLayout) findViewById(R.id.ly_filter);
		lyType.setOnClickListener(this);
		lyAllCity.setOnClickListener(this);
		lyAuto.setOnClickListener(this);
		lyFilter.setOnClickListener(this);
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// 设置PullRefreshListView下拉和上拉监听
		pullToRefreshListView.setMode(Mode.PULL_FROM_START);
		// 刷新监听
		pullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// A pull-down resets to page 1 with isMore false, so the reply rebuilds
						// the adapter instead of appending to it.
						pageNo = 1;
						isLoading = true;
						isMore = false;
						HttpUtil.getInstance(context).getShopListJavaV20(context, text, shuaixuanId, quyuId,sump,filter1Pos,filter2Pos, mHandler, pageNo, pageSize, UserPreference.getInstance(context).getLng(), UserPreference.getInstance(context).getLat());
					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						
						// Advances the page and marks the request as an append; mHandler undoes
						// the increment if this page fails.
						pageNo++;
						isMore = true;
						HttpUtil.getInstance(context).getShopListJavaV20(context, text, shuaixuanId, quyuId,sump,filter1Pos,filter2Pos, mHandler, pageNo, pageSize, UserPreference.getInstance(context).getLng(), UserPreference.getInstance(context).getLat());
					}
				});
		listView = pullToRefreshListView.getRefreshableView();
		adapter = new HomeSearchResultAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				// Position 1 and null rows do not open anything. Any other row is cast to
				// ShopInfoBean and its shop id is passed to the detail screen.
				if(position!=1 && parent.getAdapter().getItem(position) != null){
					Intent in = new Intent(context, DiningDetailActivity1.class);
					in.putExtra("shopId",((ShopInfoBean)parent.getAdapter().getItem(position)).getShop_id());
					startActivity(in);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
			}
		});
		
		// First page request with all filters at their defaults; the reply arrives as message 1
		// with isMore false.
		isLoading = true;
		HttpUtil.getInstance(context).getShopListJavaV20(context, text, shuaixuanId, quyuId,sump,filter1Pos,filter2Pos, mHandler, pageNo, pageSize, UserPreference.getInstance(context).getLng(), UserPreference.getInstance(context).getLat());
		
		
	}
	
	/**
	 * Replaces the loading footer with a tap-to-retry footer after a failed append. mHandler has
	 * already decremented pageNo, so the retry's pageNo++ requests the same page again; for
	 * example, a failed page 3 leaves pageNo at 2, and the tap asks for page 3 again.
	 */
	private void chongshi(){
		// The old footer is removed first so that only one footer is ever attached.
		listView.removeFooterView(moreView);
		moreView = new TextView(context);
		moreView.setPadding(0, 25, 0, 25);
		((TextView) moreView).setText("加载失败，请点击重试");
		((TextView) moreView).setTextColor(Color.BLACK);
		((TextView) moreView).setGravity(Gravity.CENTER);
		moreView.setClickable(true);
		moreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				pageNo++;
				isMore = true;
				isLoading = true;
				// Swaps the retry text for the loading footer before sending; mHandler removes it
				// again when message 1 arrives.
				listView.removeFooterView(moreView);
				moreView = LayoutInflater.from(context).inflate(R.layout.common_loding_more_item, null);
				moreView.setPadding(0, 25, 0, 25);
				listView.addFooterView(moreView);
				HttpUtil.getInstance(context).getShopListJavaV20(context, text, shuaixuanId, quyuId,sump,filter1Pos,filter2Pos, mHandler, pageNo, pageSize, UserPreference.getInstance(context).getLng(), UserPreference.getInstance(context).getLat());
			}
		});
		listView.addFooterView(moreView);
		
	}
	
	private MyLogger loggerF = MyLogger.fLog();
	/**
	 * doInBackground does no work. onPostExecute advances the page and appends whatever is
	 * currently held in result through initListView.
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
    @SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Every shop reply clears the footer and the loading flag, whatever its outcome.
				listView.removeFooterView(moreView);
				isLoading = false;
				result = (ShopListResult) msg.obj;
				// Append path: on failure the page increment is rolled back and the retry footer
				// is shown; on success the rows are appended.
				if (isMore) {
					if (result == null || !result.isState()) {
						isMore = false;
						pageNo--;
						chongshi();
						
					} else {
						initListView();
					}
				} else {
					// Full-load path with failure: a fresh adapter of type 2 holding one blank
					// bean gives the list a single row through which the adapter renders this
					// state.
					if (result == null || !result.isState()) {
						loadingAD.stop();
						loading.setVisibility(View.GONE);
						adapter = new HomeSearchResultAdapter(context);
			    		listView.setAdapter(adapter);
			    		adapter.clear();
			    		adapter.setType(2);
						adapter.add(new ShopInfoBean());
						adapter.notifyDataSetChanged();
					}else if(result.getShop_date() == null || result.getShop_date().size() == 0){
						loadingAD.stop();
						loading.setVisibility(View.GONE);
						adapter = new HomeSearchResultAdapter(context);
			    		listView.setAdapter(adapter);
			    		adapter.clear();
			    		adapter.setType(1);
						adapter.add(new ShopInfoBean());
						adapter.notifyDataSetChanged();
					}else{
						// Rows are installed before the loading overlay is stopped and hidden.
						initListView();
						loadingAD.stop();
						loading.setVisibility(View.GONE);
					}
				}
				// Ends any pull-down refresh indicator, whichever branch was taken.
				pullToRefreshListView.onRefreshComplete();
				break;
			// District list reply. On failure or an empty list, isShow is cleared so the next tap
			// on the district button fetches again.
			case 2:
				hideLoadingDialog();
				areaResult = (CityAreaResult) msg.obj;
				if(areaResult == null || !areaResult.isState()){
					isShow = false;
					Toast.makeText(context,"获取城市区域列表失败",Toast.LENGTH_SHORT).show();
				}else{
					quyuList = areaResult.getDistrict_date();
					if(quyuList != null && quyuList.size() != 0){
						showPop("quyu",lyAllCity,quyuList,quyuSelection);
					}else{
						isShow = false;
						Toast.makeText(context,"城市区域列表为空",Toast.LENGTH_SHORT).show();
					}
				}
				pullToRefreshListView.onRefreshComplete();
				break;
			// Shop-type list reply. A "全部分类" entry with an empty id is inserted at index 0, so
			// choosing row 0 sends an empty type id. The list is cached in shaixuanList, so later
			// taps reuse it without refetching.
			case 3:
				hideLoadingDialog();
				typeResult = (CityAreaResult) msg.obj;
				if (typeResult == null || !typeResult.isState()) {
					isShow = false;
					Toast.makeText(context, "获取餐厅分类列表失败", Toast.LENGTH_SHORT).show();
				} else {
					shaixuanList = typeResult.getDistrict_date();
					if (shaixuanList != null && shaixuanList.size() != 0) {
						ShopTypeBean bean = new ShopTypeBean();
						bean.setId("");
						bean.setShop_type_name("全部分类");
						shaixuanList.add(0, bean);
						showPop("shaixuan", lyType, shaixuanList,shaixuanSelection);
					} else {
						isShow = false;
						Toast.makeText(context, "餐厅分类列表为空", Toast.LENGTH_SHORT).show();
					}
				}
				pullToRefreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
	private void initListView() {
		list = new ArrayList<ShopInfoBean>();
		// The page rows, total and page size all come from the reply held in result, which
		// mHandler has already checked as successful.
		list = result.getShop_date();
		sum = result.getTotal();
		pageSize = result.getSize();
		// An empty page sets isEnd and stops scroll paging; any non-empty page clears it.
		if(list.size() < 1){
			isEnd = true;
		}else{
			isEnd = false;
		}
		loggerF.i("sum===="+sum);
		
		// Append: the new rows go to the end of the existing adapter and isMore is reset for the
		// next request.
		if (isMore) {
			isMore = false;
			adapter.addAll(list);
			adapter.notifyDataSetChanged();
			pullToRefreshListView.onRefreshComplete();
		} else {
			// Full reload: a blank bean is inserted at index 0 so the list starts with an extra
			// row, and a new adapter of type 0 replaces the old rows.
			ShopInfoBean infoBean = new ShopInfoBean();
			list.add(0, infoBean);
			adapter = new HomeSearchResultAdapter(context);
			listView.setAdapter(adapter);
			adapter.clear();
			adapter.setType(0);
			adapter.addAll(list);
			adapter.notifyDataSetChanged();
		}
		// The listener is installed again on every call. The top button appears once the first
		// visible item index reaches 5. A next page is requested when the last row is visible, the
		// last reply succeeded, the end has not been reached, nothing is loading and the list
		// holds at least 10 rows. For example, 21 rows (20 shops plus the blank row) with index 20
		// visible request page 2.
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem < 5) {
					top.setVisibility(View.GONE);
				} else {
					top.setVisibility(View.VISIBLE);
				}
				if (view.getLastVisiblePosition() == view.getCount() - 1 && result != null && result.isState() && !isEnd && !isLoading && view.getCount() >= 10) {
					loggerF.i("onScroll====true");
					pageNo ++;
					isMore = true;
					isLoading = true;
					// A loading footer is added before the request; mHandler removes it when
					// message 1 arrives.
					moreView = LayoutInflater.from(context).inflate(R.layout.common_loding_more_item, null);
					moreView.setPadding(0, 25, 0, 25);
					listView.addFooterView(moreView);
					HttpUtil.getInstance(context).getShopListJavaV20(context, text, shuaixuanId, quyuId,sump,filter1Pos,filter2Pos, mHandler, pageNo, pageSize, UserPreference.getInstance(context).getLng(), UserPreference.getInstance(context).getLat());
				}
			}
		});
	}

	/**
	 * Sets the list's bottom margin to 75 px; setMargin0 sets it back to 0.
	 */
	public void setMargin75(){
		MarginLayoutParams margin=(MarginLayoutParams) pullToRefreshListView.getLayoutParams();
		margin.bottomMargin=75;
		pullToRefreshListView.setLayoutParams(margin);
	}
	public void setMargin0(){
		MarginLayoutParams margin= (MarginLayoutParams) pullToRefreshListView.getLayoutParams();
		margin.bottomMargin=0;
		pullToRefreshListView.setLayoutParams(margin);
	}
	/**
	 * Builds and shows a full-screen popup below view. "quyu" shows districts with a sub-area
	 * list, "filter" shows the two option groups with a confirm button, and any other type
	 * ("shaixuan" or "paixu") shows a single list. lists and selection feed the list layouts; the
	 * filter layout reads only filter1Pos and filter2Pos.
	 */
	private void showPop(final String type,View view,final List<ShopTypeBean> lists,int selection) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View window=null;
		if("quyu".equals(type)){
			window = inflater.inflate(R.layout.dining_shoplist_allcity, null, false);
			// Kept in a field so that a tap on a top-level district in the shared list handler can
			// refill this sub-area list.
			lvChild = (ListView) window.findViewById(R.id.lv_child);
			DiningPopChildAdapter adapter = new DiningPopChildAdapter(context);
			adapter.setCurrent(quyuChildSelection);
			// The sub-areas come from the district at selection; selection must be a valid index
			// into lists.
			adapter.addAll(lists.get(selection).getListCityArea());
			lvChild.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			lvChild.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A sub-area tap reloads from page 1 with the full-screen loading view.
					loading.setVisibility(View.VISIBLE);
					loadingAD.start();
					quyuChildSelection = position;
					isLoading = true;
					isMore = false;
					// The request filters by the tapped sub-area's id, from page 1.
					quyuId = ((ShopTypeBean) parent.getAdapter().getItem(position)).getId();
					pageNo = 1;
					HttpUtil.getInstance(context).getShopListJavaV20(context, text, shuaixuanId, quyuId,sump,filter1Pos,filter2Pos, mHandler, pageNo, pageSize, UserPreference.getInstance(context).getLng(), UserPreference.getInstance(context).getLat());
					// Dismissing runs the dismiss listener, which clears isShow.
					popWindow.dismiss();
				}
			});
		}else if ("filter".equals(type)){
			window = inflater.inflate(R.layout.dining_shoplist_filter,null, false);
			final TextView tv10 = (TextView) window.findViewById(R.id.tv_filter1_0);
			final TextView tv11 = (TextView) window.findViewById(R.id.tv_filter1_1);
			final TextView tv12 = (TextView) window.findViewById(R.id.tv_filter1_2);
			final TextView tv13 = (TextView) window.findViewById(R.id.tv_filter1_3);
			final TextView tv14 = (TextView) window.findViewById(R.id.tv_filter1_4);
			final TextView tv21 = (TextView) window.findViewById(R.id.tv_filter2_1);
			final TextView tv22 = (TextView) window.findViewById(R.id.tv_filter2_2);
			final TextView tv23 = (TextView) window.findViewById(R.id.tv_filter2_3);
			final TextView tv24 = (TextView) window.findViewById(R.id.tv_filter2_4);
			final TextView tv25 = (TextView) window.findViewById(R.id.tv_filter2_5);
			final TextView tv26 = (TextView) window.findViewById(R.id.tv_filter2_6);
			Button btn = (Button) window.findViewById(R.id.btn_ok);
			
			// Highlights the stored filter1Pos option in theme_bg with the red round background
			// and greys out the other four; values outside 0–4 leave the layout styling unchanged.
			if(filter1Pos == 0){
				tv10.setTextColor(getResources().getColor(R.color.theme_bg));
				tv11.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv12.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv13.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv14.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv10.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_round_bg));
				tv12.setBackgroundDrawable(null);
				tv11.setBackgroundDrawable(null);
				tv13.setBackgroundDrawable(null);
				tv14.setBackgroundDrawable(null);
			}else if(filter1Pos == 1){
				tv10.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv11.setTextColor(getResources().getColor(R.color.theme_bg));
				tv12.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv13.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv14.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv11.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_round_bg));
				tv10.setBackgroundDrawable(null);
				tv12.setBackgroundDrawable(null);
				tv13.setBackgroundDrawable(null);
				tv14.setBackgroundDrawable(null);
			}else if(filter1Pos == 2){
				tv10.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv13.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv11.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv12.setTextColor(getResources().getColor(R.color.theme_bg));
				tv14.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv12.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_round_bg));
				tv10.setBackgroundDrawable(null);
				tv11.setBackgroundDrawable(null);
				tv13.setBackgroundDrawable(null);
				tv14.setBackgroundDrawable(null);
			}else if(filter1Pos == 3){
				tv10.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv14.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv11.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv13.setTextColor(getResources().getColor(R.color.theme_bg));
				tv12.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv13.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_round_bg));
				tv10.setBackgroundDrawable(null);
				tv11.setBackgroundDrawable(null);
				tv14.setBackgroundDrawable(null);
				tv12.setBackgroundDrawable(null);
			}else if(filter1Pos == 4){
				tv10.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv14.setTextColor(getResources().getColor(R.color.theme_bg));
				tv11.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv13.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv12.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv14.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_round_bg));
				tv10.setBackgroundDrawable(null);
				tv11.setBackgroundDrawable(null);
				tv13.setBackgroundDrawable(null);
				tv12.setBackgroundDrawable(null);
			}
			// Same highlighting for the second group, where filter2Pos 1–5 map to tv22–tv26.
			if(filter2Pos == 1){
				tv22.setTextColor(getResources().getColor(R.color.theme_bg));
				tv21.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv23.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv24.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv25.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv26.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv22.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_round_bg));
				tv21.setBackgroundDrawable(null);
				tv23.setBackgroundDrawable(null);
				tv24.setBackgroundDrawable(null);
				tv25.setBackgroundDrawable(null);
				tv26.setBackgroundDrawable(null);
			}else if(filter2Pos == 2){
				tv23.setTextColor(getResources().getColor(R.color.theme_bg));
				tv22.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv21.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv24.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv25.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv26.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv23.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_round_bg));
				tv22.setBackgroundDrawable(null);
				tv21.setBackgroundDrawable(null);
				tv24.setBackgroundDrawable(null);
				tv25.setBackgroundDrawable(null);
				tv26.setBackgroundDrawable(null);
			}else if(filter2Pos == 3){
				tv24.setTextColor(getResources().getColor(R.color.theme_bg));
				tv22.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv23.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv21.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv25.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv26.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv24.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_round_bg));
				tv22.setBackgroundDrawable(null);
				tv23.setBackgroundDrawable(null);
				tv21.setBackgroundDrawable(null);
				tv25.setBackgroundDrawable(null);
				tv26.setBackgroundDrawable(null);
			}else if(filter2Pos == 4){
				tv25.setTextColor(getResources().getColor(R.color.theme_bg));
				tv22.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv23.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv24.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv21.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv26.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv25.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_round_bg));
				tv22.setBackgroundDrawable(null);
				tv23.setBackgroundDrawable(null);
				tv24.setBackgroundDrawable(null);
				tv21.setBackgroundDrawable(null);
				tv26.setBackgroundDrawable(null);
			}else if(filter2Pos == 5){
				tv26.setTextColor(getResources().getColor(R.color.theme_bg));
				tv22.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv23.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv24.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv25.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv21.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tv26.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_round_bg));
				tv22.setBackgroundDrawable(null);
				tv23.setBackgroundDrawable(null);
				tv24.setBackgroundDrawable(null);
				tv25.setBackgroundDrawable(null);
				tv21.setBackgroundDrawable(null);
			}
			// Tapping an option only stores its index and moves the highlight. Nothing is sent
			// until the confirm button is pressed, and the stored values persist after dismissal.
			tv10.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					filter1Pos = 0;
					tv10.setTextColor(getResources().getColor(R.color.theme_bg));
					tv11.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv12.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv13.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv14.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv10.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_round_bg));
					tv12.setBackgroundDrawable(null);
					tv11.setBackgroundDrawable(null);
					tv13.setBackgroundDrawable(null);
					tv14.setBackgroundDrawable(null);
				}
			});
			tv11.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					filter1Pos = 1;
					tv10.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv11.setTextColor(getResources().getColor(R.color.theme_bg));
					tv12.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv13.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv14.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv11.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_round_bg));
					tv10.setBackgroundDrawable(null);
					tv12.setBackgroundDrawable(null);
					tv13.setBackgroundDrawable(null);
					tv14.setBackgroundDrawable(null);
					
				}
			});
			tv12.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					filter1Pos = 2;
					tv10.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv13.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv11.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv12.setTextColor(getResources().getColor(R.color.theme_bg));
					tv14.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv12.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_round_bg));
					tv10.setBackgroundDrawable(null);
					tv11.setBackgroundDrawable(null);
					tv13.setBackgroundDrawable(null);
					tv14.setBackgroundDrawable(null);
				}
			});
			tv13.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					filter1Pos = 3;
					tv10.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv14.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv11.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv13.setTextColor(getResources().getColor(R.color.theme_bg));
					tv12.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv13.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_round_bg));
					tv10.setBackgroundDrawable(null);
					tv11.setBackgroundDrawable(null);
					tv14.setBackgroundDrawable(null);
					tv12.setBackgroundDrawable(null);
				}
			});
			tv14.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					filter1Pos = 4;
					tv10.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv14.setTextColor(getResources().getColor(R.color.theme_bg));
					tv11.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv13.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv12.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv14.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_round_bg));
					tv10.setBackgroundDrawable(null);
					tv11.setBackgroundDrawable(null);
					tv13.setBackgroundDrawable(null);
					tv12.setBackgroundDrawable(null);
				}
			});
			// The second group maps tv21 through tv26 to filter2Pos 0 through 5.
			tv21.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					filter2Pos = 0;
					tv21.setTextColor(getResources().getColor(R.color.theme_bg));
					tv22.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv23.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv24.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv25.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv26.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv21.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_round_bg));
					tv22.setBackgroundDrawable(null);
					tv23.setBackgroundDrawable(null);
					tv24.setBackgroundDrawable(null);
					tv25.setBackgroundDrawable(null);
					tv26.setBackgroundDrawable(null);
					
				}
			});
			tv22.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					filter2Pos = 1;
					tv22.setTextColor(getResources().getColor(R.color.theme_bg));
					tv21.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv23.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv24.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv25.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv26.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv22.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_round_bg));
					tv21.setBackgroundDrawable(null);
					tv23.setBackgroundDrawable(null);
					tv24.setBackgroundDrawable(null);
					tv25.setBackgroundDrawable(null);
					tv26.setBackgroundDrawable(null);
				}
			});
			tv23.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					filter2Pos = 2;
					tv23.setTextColor(getResources().getColor(R.color.theme_bg));
					tv22.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv21.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv24.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv25.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv26.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv23.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_round_bg));
					tv22.setBackgroundDrawable(null);
					tv21.setBackgroundDrawable(null);
					tv24.setBackgroundDrawable(null);
					tv25.setBackgroundDrawable(null);
					tv26.setBackgroundDrawable(null);
				}
			});
			tv24.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					filter2Pos = 3;
					tv24.setTextColor(getResources().getColor(R.color.theme_bg));
					tv22.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv23.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv21.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv25.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv26.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv24.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_round_bg));
					tv22.setBackgroundDrawable(null);
					tv23.setBackgroundDrawable(null);
					tv21.setBackgroundDrawable(null);
					tv25.setBackgroundDrawable(null);
					tv26.setBackgroundDrawable(null);
				}
			});
			tv25.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					filter2Pos = 4;
					tv25.setTextColor(getResources().getColor(R.color.theme_bg));
					tv22.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv23.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv24.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv21.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv26.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv25.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_round_bg));
					tv22.setBackgroundDrawable(null);
					tv23.setBackgroundDrawable(null);
					tv24.setBackgroundDrawable(null);
					tv21.setBackgroundDrawable(null);
					tv26.setBackgroundDrawable(null);
				}
			});
			tv26.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					filter2Pos = 5;
					tv26.setTextColor(getResources().getColor(R.color.theme_bg));
					tv22.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv23.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv24.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv25.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv21.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv26.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_round_bg));
					tv22.setBackgroundDrawable(null);
					tv23.setBackgroundDrawable(null);
					tv24.setBackgroundDrawable(null);
					tv25.setBackgroundDrawable(null);
					tv21.setBackgroundDrawable(null);
				}
			});
			// Confirm sends one request from page 1 that carries both filter indexes together with
			// the current type, district and sort.
			btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loading.setVisibility(View.VISIBLE);
					loadingAD.start();
					isLoading = true;
					isMore = false;
					pageNo = 1;
					HttpUtil.getInstance(context).getShopListJavaV20(context, text, shuaixuanId, quyuId,sump,filter1Pos,filter2Pos, mHandler, pageNo, pageSize, UserPreference.getInstance(context).getLng(), UserPreference.getInstance(context).getLat());
					popWindow.dismiss();
				}
			});
		}else{
			// The type and sort popups share this layout; only the list contents differ.
			window = inflater.inflate(R.layout.dining_shoplist_shaixuan, null, false);
		}
		
		
		// Every type except "filter" has a list with the id dining_shoplist_shaixuan_list in its
		// layout.
		if(!"filter".equals(type)){
			ListView list = (ListView) window.findViewById(R.id.dining_shoplist_shaixuan_list);
			final DiningPopAdapter adapter = new DiningPopAdapter(context);
			adapter.setCurrent(selection);
			adapter.addAll(lists);
			list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					// These resets happen for every tap that sends a request, so the next result
					// is treated as a full reload from page 1. A district tap sends nothing.
					if (!"quyu".equals(type)) {
						isLoading = true;
						isMore = false;
						pageNo = 1;
					}
					// A type choice stores the row's id (empty for the inserted "全部分类" row) and
					// reloads.
					if ("shaixuan".equals(type)) {
						loading.setVisibility(View.VISIBLE);
						loadingAD.start();
						shaixuanSelection = arg2;
						shuaixuanId = shaixuanList.get(arg2).getId();
						HttpUtil.getInstance(context).getShopListJavaV20(context, text, shuaixuanId, quyuId,sump,filter1Pos,filter2Pos, mHandler, pageNo, pageSize, UserPreference.getInstance(context).getLng(), UserPreference.getInstance(context).getLat());
						popWindow.dismiss();
					} else if ("quyu".equals(type)) {
						// A top-level district tap sets quyuId to that district, moves the
						// highlight and refills the sub-area list with row 0 highlighted. No
						// request is sent and the popup stays open until a sub-area is tapped.
						quyuSelection = arg2;
						adapter.setCurrent(quyuSelection);
						adapter.notifyDataSetChanged();
						quyuId = quyuList.get(arg2).getId();
						DiningPopChildAdapter adapter1 = new DiningPopChildAdapter(context);
						adapter1.setCurrent(0);
						adapter1.addAll(lists.get(arg2).getListCityArea());
						lvChild.setAdapter(adapter1);
						adapter1.notifyDataSetChanged();
					} else if("paixu".equals(type)){
						loading.setVisibility(View.VISIBLE);
						loadingAD.start();
						paixuSelection = arg2;
						// The sort request sends the chosen entry's sump value; for example, row 2
						// ("人气最高") sends 2.
						sump = paixuList.get(arg2).getSump();
						HttpUtil.getInstance(context).getShopListJavaV20(context, text, shuaixuanId, quyuId,sump,filter1Pos,filter2Pos, mHandler, pageNo, pageSize, UserPreference.getInstance(context).getLng(), UserPreference.getInstance(context).getLat());
						popWindow.dismiss();
					}
				}
			});
			// 列表高度不超过屏幕高度的一半
			DisplayMetrics mDisplayMetrics = new DisplayMetrics();
			// Sums each row's unconstrained measured height, adds divider heights taken from the
			// results list, and caps the total at half the screen height. For example, 8 rows of
			// 100 px with 1 px dividers give 807; on a 1280 px tall screen the cap of 640 is used
			// instead.
			getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
			int widthPixels = mDisplayMetrics.widthPixels;
			int H = mDisplayMetrics.heightPixels;
			int totalHeight = 0;
			int len = adapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);
			int i = totalHeight < H / 2 ? totalHeight : H / 2;
			MarginLayoutParams lp = (MarginLayoutParams) list.getLayoutParams();
			lp.height = i;
			list.setLayoutParams(lp);
		}
		// Each of the three layouts has this close button, which simply dismisses the popup.
		Button xiaoshi = (Button) window.findViewById(R.id.dining_shoplist_shaixuan_xiaoshi);
		xiaoshi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int W = mDisplayMetrics.widthPixels;
		int H = mDisplayMetrics.heightPixels;
		// The popup is sized to the whole screen and is focusable. A background drawable is set so
		// that outside touches and the back key can dismiss it.
		popWindow = new PopupWindow(window, W, H, true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// Anchored directly under the tapped view, shifted up 1 px.
		popWindow.showAsDropDown(view, 0, -1);
		popWindow.setOnDismissListener(new OnDismissListener() {
			@Override public void onDismiss() {
				// Clears isShow on every dismissal, whichever type was shown.
				SearchResultActivity.this.isShow = false;
				if ("shaixuan".equals(type)) {

				} else if ("quyu".equals(type)) {
				} else if ("paixu".equals(type)) {
				}
			}
		});
	}
	
	/**
	 * Returns true if less than 500 ms have passed since the last accepted click. Only accepted
	 * clicks update lastClickTime, so a burst is measured from its first tap: clicks at 1000, 1300
	 * and 1600 ms give false, true, false. A zero or negative difference counts as accepted.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dining_search:
			Intent in = new Intent(context,SearchActivity.class);
			startActivity(in);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		case R.id.dining_ditu:
			// Copies every adapter row, including any blank first row, into an ArrayList, which is
			// serializable, and hands it to the map screen. The tap is ignored while a shop
			// request is pending.
			if(!isLoading){
				in = new Intent(context, DiningInMapActivity.class);
				List<ShopInfoBean> beanlist = new ArrayList<ShopInfoBean>();
				for (int i = 0; i < adapter.getCount(); i++) {
					beanlist.add(adapter.getItem(i));
				}
				in.putExtra("list", (Serializable)beanlist);
				startActivity(in);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
			break;
		case R.id.dining_shoplist_shaixuan:// 分类
			if(!isLoading){
				// The type list is fetched only while it is not cached; otherwise the popup opens
				// at once with the saved selection.
				if (shaixuanList == null || shaixuanList.size() == 0) {
					isShow = true;
					HttpUtil.getInstance(context).getShopTypeListJava(context, mHandler);
				} else {
					isShow = true;
					fenleiIcon.setImageResource(R.drawable.dining_shoplist_shaixuan_se);
					fenleiTitle.setTextColor(getResources().getColor(R.color.theme_bg));
					showPop("shaixuan", fenlei, shaixuanList,shaixuanSelection);
				}
			}
			break;
		case R.id.dining_top:
			listView.setSelection(0);
			break;
		case R.id.ly_type://分类
			// When the type list is not cached, a loading dialog is shown while it is fetched;
			// message 3 hides the dialog and opens the popup.
			if(shaixuanList == null || shaixuanList.size() == 0){
				isShow = true;
				showLoadingDialog();
				HttpUtil.getInstance(context).getShopTypeListJava(context, mHandler);
			}else{
				isShow = true;
				showPop("shaixuan",lyType,shaixuanList,shaixuanSelection);
			}
			break;
		case R.id.ly_allcity:
			// Both branches respect isShow, so repeated taps neither send a second district fetch
			// nor stack popups.
			if(quyuList == null || quyuList.size() == 0){
				if(!isShow){
					isShow = true;
					showLoadingDialog();
					HttpUtil.getInstance(context).getCityAreaListJava(context, mHandler);
				}
			}else{
				if(!isShow){
					isShow = true;
					showPop("quyu", lyAllCity, quyuList,quyuSelection);
				}
			}
			break;
		case R.id.ly_auto:	
			// The sort options are rebuilt on every open, then shown with the saved
			// paixuSelection.
			setPaixuData();
			showPop("paixu", lyAuto,paixuList,paixuSelection);
			break;
		case R.id.ly_filter:
			// The filter layout does not read paixuList or paixuSelection; they only fill the
			// shared parameters.
			showPop("filter", lyFilter,paixuList,paixuSelection);
			break;
		default:
			break;
		}
		
	}
	/**
	 * Builds the four sort options; their list order is the index stored in paixuSelection. sump
	 * is -1, 0, 2 and 1 in that order, and only sump is read back by the sort click handler.
	 */
	private void setPaixuData(){
		paixuList = new ArrayList<ShopTypeBean>();
		ShopTypeBean bean = new ShopTypeBean();
		bean.setShop_type_name("智能排序");
		bean.setSump(-1);
		bean.setSortType("");
		paixuList.add(bean);
		ShopTypeBean bean1 = new ShopTypeBean();
		bean1.setShop_type_name("离我最近");
		bean1.setSump(0);
		bean1.setSortType("");
		paixuList.add(bean1);
		ShopTypeBean bean2 = new ShopTypeBean();
		bean2.setShop_type_name("人气最高");
		bean2.setSump(2);
		bean2.setSortType("SORT_ASC");
		paixuList.add(bean2);
		ShopTypeBean bean3 = new ShopTypeBean();
		bean3.setShop_type_name("评价最好");
		bean3.setSump(1);
		bean3.setSortType("SORT_DESC");
		paixuList.add(bean3);
	}
}
