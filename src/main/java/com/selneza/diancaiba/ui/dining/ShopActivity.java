/*
 * Shows a paged list of shops from a remote service, with popups that narrow it by category, area,
 * sort order and two rows of filter buttons. Each list request goes through
 * HttpUtil.getShopListJavaV20 with the current filter fields, and replies come back to mHandler:
 * what 1 carries a ShopListResult, what 2 an area list, what 3 a category list. The shared fields
 * pageNo, isMore and isLoading link a request to its reply, and the handler reads isMore to choose
 * between appending a page and rebuilding the adapter. init must run before onResume, because it
 * creates the views and the adapter that onResume and the handler use; onResume then does the
 * first load and reloads when the chosen city changes.
 */
package com.selneza.diancaiba.ui.dining;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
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
import com.selneza.diancaiba.adapter.HomeSearchResultAdapter2;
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
import com.selneza.diancaiba.view.library.PullToRefreshBase.OnRefreshListener2;
import com.selneza.diancaiba.view.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 全部商家列表
 */
public class ShopActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Set to this activity in init and passed to every HttpUtil call, adapter and preference
	 * lookup below.
	 */
	private Context context;
	
	/**text:搜索的文本；shuaixuanId：分类id；quyuId：区域id；sump：排序id（默认是-1） pageNo：当前页码   pageSize：每页大小*/
	private String text,shuaixuanId="",quyuId="";
	/**
	 * The default -1 matches the first entry built by setPaixuData, so a fresh screen and a tap on
	 * that first sort row send the same sump.
	 */
	private int sump=-1;
	private String sortType="";
	private LinearLayout lyType,lyAllCity,lyAuto,lyFilter;
	private TextView searchText,fenleiTitle,quyuTitle,paixuTitle;
	private ListView listView;
	/**
	 * Child list of the area popup. It is assigned only when showPop builds the "quyu" layout, and
	 * the parent-row handler in that popup swaps its adapter.
	 */
	ListView lvChild;
	private RelativeLayout fenlei,quyu,paixu;
	private ImageView fenleiIcon,quyuIcon,paixuIcon,ditu,top;
	private LinearLayout back,loading;
	private 	List<ShopTypeBean> shaixuanList , quyuList,paixuList;
	/**
	 * Remembered row indexes, passed back to showPop so a reopened popup highlights the last
	 * choice.
	 */
	private int shaixuanSelection=0;
	private int quyuSelection=0,quyuChildSelection=0;
	/**
	 * filter1Pos runs 0 to 4 and filter2Pos 0 to 5, one value per button in the two rows of the
	 * filter popup; both start at 0 and go into every list request.
	 */
	private int paixuSelection=0,filter1Pos,filter2Pos;
	private AnimationDrawable loadingAD;
	private ImageView loadingImg;
	public PullToRefreshListView pullToRefreshListView;
	private View moreView;
	/**
	 * Forces the first onResume to load even though city was already read in init and so matches.
	 */
	private boolean isFirst=true;
	private String city;
	/**
	 * pageNo is 1-based. pageSize starts at 20 but is overwritten by result.getSize() after each
	 * successful page, so later requests use the size the server reported; sum is only logged.
	 */
	private int sum,pageNo = 1,pageSize = 20;
	/**
	 * True while the pending list request is for a further page; the handler then appends instead
	 * of replacing the list.
	 */
	private boolean isMore = false;
	private List<ShopInfoBean> list = new ArrayList<ShopInfoBean>();
	private HomeSearchResultAdapter2 adapter;
	/**
	 * Set when a reply holds no shops; the scroll listener then stops asking for more pages.
	 */
	private boolean isEnd = false;
	/**
	 * The popup currently shown; each showPop replaces it, and the item and button handlers
	 * dismiss it after sending a request.
	 */
	private PopupWindow popWindow;
	
	private ShopListResult result;
	private CityAreaResult areaResult,typeResult;
	/**
	 * Blocks a second area popup or area request while one is pending or open; cleared on dismiss
	 * and on a failed or empty area reply.
	 */
	private boolean isShow = false;
	
	/**
	 * True from a list request until its what 1 reply; it blocks scroll paging and the map and
	 * category buttons meanwhile.
	 */
	public  boolean isLoading = false;
	
	private MyLogger loggerF = MyLogger.fLog();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_page);
		text = getIntent().getStringExtra("search");
		init();
		
	}
	
	/**
	 * Binds views and listeners, creates the first adapter and caches the selected city for
	 * onResume to compare against. It sends no request itself.
	 */
	private void init(){
		context=ShopActivity.this;
		
		top = (ImageView) findViewById(R.id.dining_top);
		top.setOnClickListener(this);
		
		loading = (LinearLayout) findViewById(R.id.loading);
		loadingImg = (ImageView) findViewById(R.id.loading_bg);
		// The loading image's background must be an AnimationDrawable from the layout, or this
		// cast throws.
		loadingAD =(AnimationDrawable) loadingImg.getBackground();
		loadingAD.start();
		
		lyType=(LinearLayout) findViewById(R.id.ly_type);
		lyAllCity=(LinearLayout) findViewById(R.id.ly_allcity);
		lyAuto=(LinearLayout) findViewById(R.id.ly_auto);
		lyFilter=(LinearLayout) findViewById(R.id.ly_filter);
		lyType.setOnClickListener(this);
		lyAllCity.setOnClickListener(this);
		lyAuto.setOnClickListener(this);
		lyFilter.setOnClickListener(this);
		
		pullToRefreshListView=(PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only pulling from the top is enabled; loading at the bottom is done by the scroll
		// listener that initListView installs.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull down restarts at page 1 with isMore false, so the reply replaces the
				// whole list.
				pageNo = 1;
				isLoading = true;
				isMore = false;
				HttpUtil.getInstance(context).getShopListJavaV20(context, text, shuaixuanId, quyuId,  
						sump, filter1Pos, filter2Pos,  mHandler, pageNo, pageSize,
						UserPreference.getInstance(context).getLng(),  UserPreference.getInstance(context).getLat());
			}

			@Override
			public void onPullUpToRefresh(
					final PullToRefreshBase<ListView> refreshView) {
				// Asks for the next page with isMore set, so the reply is appended.
				pageNo ++;
				isMore = true;
				HttpUtil.getInstance(context).getShopListJavaV20(context, text, shuaixuanId, quyuId, 
						sump, filter1Pos, filter2Pos, mHandler, pageNo, pageSize,
						UserPreference.getInstance(context).getLng(),  UserPreference.getInstance(context).getLat());
			}
		});
		listView = pullToRefreshListView.getRefreshableView();
		adapter = new HomeSearchResultAdapter2(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position,
					long arg3) {
				// Rows at position 1 and rows whose item is null open nothing; footers added with
				// addFooterView(View) report a null item, and initListView puts an empty
				// ShopInfoBean at the head of the data. Any other row passes its shop id to the
				// detail screen.
				if (position != 1 && parent.getAdapter().getItem(position) != null) {
					Intent in = new Intent(context,
							DiningDetailActivity1.class);
					in.putExtra(
							"shopId",
							((ShopInfoBean) ((Adapter) parent.getAdapter())
									.getItem(position)).getShop_id());
					startActivity(in);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			}
		});
		
		// Stored so onResume can tell whether the city changed while this screen was in the
		// background.
		city = UserPreference.getInstance(context).getSelectCity();
	}
	
	@Override
	protected void onResume() {
		// Falls back from the selected city to the preference's other city, then to a fixed
		// default. Example: selected city empty and getCity returning a name gives c that name.
		String c = UserPreference.getInstance(context).getSelectCity();
		if(c==null|| "".equals(c)){
			c = UserPreference.getInstance(context).getCity();
		}
		if(c==null||"".equals(c)){
			c="上海";
		}
		// On a new city or the first resume, the category, area and sort choices and page number
		// are reset before loading page 1; filter1Pos, filter2Pos and quyuChildSelection keep
		// their values and go into the request.
		if(!c.equals(city)||isFirst){
			isFirst = false;
			// Recomputes city with the same fallback chain, so it ends up equal to c.
			city = UserPreference.getInstance(context).getSelectCity();
			if(city==null||"".equals(city)){
				city = UserPreference.getInstance(context).getCity();
			}
			if(city==null||"".equals(city)){
				city="上海";
			}
			shaixuanSelection = 0;
			quyuSelection = 0;
			paixuSelection = 0;
			quyuList = null;
			shaixuanList = null;
			shuaixuanId = "";
		    sump = -1;
			quyuId = "";
			pageNo = 1;
			loading.setVisibility(View.VISIBLE);
			loadingAD.start();
			isLoading = true;
			HttpUtil.getInstance(context).getShopListJavaV20(context, text, shuaixuanId, quyuId,
					sump, filter1Pos, filter2Pos, mHandler, pageNo, pageSize,
					UserPreference.getInstance(context).getLng(),  UserPreference.getInstance(context).getLat());
		}
		// Runs on every resume, even when no reload was started.
		adapter.notifyDataSetChanged();
		super.onResume();
	}
	
	/**
	 * 加载失败时的处理
	 * */
	private void chongshi(){
		// Swaps the current footer for a tap-to-retry text. The handler has already moved pageNo
		// back, so a tap increments it to the same page: page 3 fails, pageNo becomes 2, the tap
		// asks for 3 again.
		listView.removeFooterView(moreView);
		moreView = new TextView(context);
		moreView.setPadding(0, 25, 0, 25);
		((TextView)moreView).setText("加载失败，请点击重试");
		((TextView)moreView).setTextColor(0xff000000);
		((TextView)moreView).setGravity(Gravity.CENTER);
		// The retry text must be clickable itself, since as a plain footer it would not get item
		// clicks.
		moreView.setClickable(true);
		moreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pageNo ++;
				isMore = true;
				isLoading = true;
				listView.removeFooterView(moreView);
				// While the retry runs, a loading footer replaces the retry text; the handler
				// removes it when the reply arrives.
				moreView = LayoutInflater.from(context).inflate(R.layout.common_loding_more_item,null);
				moreView.setPadding(0, 25, 0, 25);
				listView.addFooterView(moreView);
				HttpUtil.getInstance(context).getShopListJavaV20(context, "", shuaixuanId,
				quyuId,  sump, filter1Pos, filter2Pos, mHandler, pageNo, pageSize,
				UserPreference.getInstance(context).getLng(),  UserPreference.getInstance(context).getLat());
			}
		});
		listView.addFooterView(moreView);
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://数据
				// Every list reply drops the loading or retry footer first, whichever was added
				// last.
				listView.removeFooterView(moreView);
				isLoading = false;
				result = (ShopListResult) msg.obj;
				// For a further page: success appends through initListView, which also ends the
				// refresh; failure rolls back pageNo, clears isMore and shows the retry footer.
				// Both breaks skip the onRefreshComplete below.
				if(isMore){
					if(result != null && result.isState()){
						initListView();
						break;
					} else {
						isMore = false;
						pageNo--;
						chongshi();
						break;
					}
				}else{
					// For a first page there are three outcomes: shops are shown, an empty reply
					// gives a single blank row with adapter type 1, and a failed or missing reply
					// gives a single blank row with type 2.
					if(result != null && result.isState() ){
						if(result.getShop_date()!=null && result.getShop_date().size()!=0){
							initListView();
							loadingAD.stop();
							loading.setVisibility(View.GONE);
						} else {
							loadingAD.stop();
							loading.setVisibility(View.GONE);
							// A fresh adapter is set so no rows from an earlier search remain.
							adapter = new HomeSearchResultAdapter2(context);
							listView.setAdapter(adapter);
							adapter.clear();
							adapter.setType(1);
							adapter.add(new ShopInfoBean());
							adapter.notifyDataSetChanged();
						}
					} else {
						loadingAD.stop();
						loading.setVisibility(View.GONE);
						adapter = new HomeSearchResultAdapter2(context);
						listView.setAdapter(adapter);
						adapter.clear();
						adapter.setType(2);
						adapter.add(new ShopInfoBean());
						adapter.notifyDataSetChanged();
					}
				}
				pullToRefreshListView.onRefreshComplete();
				break;
			case 2:
				hideLoadingDialog();
				// Area reply, asked for by the ly_allcity click, which also showed the loading
				// dialog hidden above.
				areaResult = (CityAreaResult) msg.obj;
				if(areaResult!=null && areaResult.isState()){
					quyuList = areaResult.getDistrict_date();
					if(quyuList != null && quyuList.size()!=0){
						// Opens the area popup on the area the user picked last time.
						showPop("quyu", lyAllCity, quyuList, quyuSelection);
					} else {
						isShow = false;
						Toast.makeText(context, "城市区域列表为空", Toast.LENGTH_SHORT).show();
					}
				} else {
					isShow = false;
					Toast.makeText(context, "获取城市区域列表失败", Toast.LENGTH_SHORT).show();
				}
				pullToRefreshListView.onRefreshComplete();
				break;
			case 3:
				hideLoadingDialog();
				// Category reply, asked for by the ly_type click.
				typeResult = (CityAreaResult) msg.obj;
				if (typeResult != null && typeResult.isState()) {
					shaixuanList = typeResult.getDistrict_date();
					if (shaixuanList != null && shaixuanList.size() != 0) {
						// An entry with an empty id is put first, so choosing it sets shuaixuanId
						// to "", the same value onResume uses for no category. The list is kept in
						// shaixuanList, so later opens reuse it without adding the entry again.
						ShopTypeBean bean= new ShopTypeBean();
						bean.setId("");
						bean.setShop_type_name("全部分类");
						shaixuanList.add(0, bean);
						showPop("shaixuan", lyType, shaixuanList,
								shaixuanSelection);
					} else {
						isShow = false;
						Toast.makeText(context, "餐厅分类列表为空", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					isShow = false;
					Toast.makeText(context, "获取餐厅分类列表失败", Toast.LENGTH_SHORT)
							.show();
				}
				pullToRefreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Reads the stored result, updates pageSize and isEnd, then either appends the page or
	 * rebuilds the adapter with a blank head row, and installs a fresh scroll listener that
	 * replaces any earlier one. The caller must have checked that result is non-null and
	 * successful.
	 */
	private void initListView() {
		list = new ArrayList<ShopInfoBean>();
		list = result.getShop_date();
		sum =result.getTotal();
		pageSize = result.getSize();
		// An empty page means there is nothing further to fetch.
		if (list.size() < 1) {
			isEnd = true;
		} else {
			isEnd = false;
		}
		loggerF.i("sum====" + sum);
		if (isMore) {
			isMore = false;
			// Appends to the existing adapter, so shops from earlier pages stay in place.
			adapter.addAll(list);
			adapter.notifyDataSetChanged();
			pullToRefreshListView.onRefreshComplete();
		} else {
			ShopInfoBean infoBean = new ShopInfoBean();
			// Adds a blank ShopInfoBean at index 0 of the result's own list; in type 0 the adapter
			// shows shops after this head row.
			list.add(0, infoBean);
			adapter = new HomeSearchResultAdapter2(context);
			listView.setAdapter(adapter);
			adapter.clear();
			adapter.setType(0);
			adapter.addAll(list);
			adapter.notifyDataSetChanged();
		}
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The back-to-top button is shown only once the first visible row index reaches 5.
				if(firstVisibleItem < 5){
					top.setVisibility(View.GONE);
				} else {
					top.setVisibility(View.VISIBLE);
				}
				// Loads the next page only when the last row is visible, the last reply succeeded,
				// the end was not reached, no request is pending and the list has at least 10
				// rows. Example: 20 shops plus the head row give 21 rows, so scrolling to the
				// bottom asks for page 2.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (result != null && result.isState()) {
						if (!isEnd) {
							if (!isLoading) {
								if (view.getCount() >= 10) {
									loggerF.i("onScroll====true");
									pageNo++;
									isMore = true;
									// Set before the request so further scroll events do nothing
									// until the handler clears it.
									isLoading = true;
									moreView = LayoutInflater.from(context)
											.inflate(R.layout.common_loding_more_item,
													null);
									moreView.setPadding(0, 25, 0, 25);
									// A loading footer stays at the bottom until the handler
									// removes it on reply.
									listView.addFooterView(moreView);
									HttpUtil.getInstance(context).getShopListJavaV20(context, text, shuaixuanId,
											quyuId,  sump, filter1Pos, filter2Pos,  mHandler, pageNo, pageSize,
											UserPreference.getInstance(context).getLng(),  UserPreference.getInstance(context).getLat());
								}
							}
						}
					}
				}
			}

		});
	}
	
	/**
	 * Sets the list's bottom margin to 75 pixels; the list's layout params must be
	 * MarginLayoutParams for this cast.
	 */
	public void setMargin75(){
		ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) pullToRefreshListView.getLayoutParams();
		margin.bottomMargin = 75;
		pullToRefreshListView.setLayoutParams(margin);
	}
	
	/**
	 * Puts the list's bottom margin back to 0.
	 */
	public void setMargin0(){
		ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) pullToRefreshListView.getLayoutParams();
		margin.bottomMargin = 0;
		pullToRefreshListView.setLayoutParams(margin);
	}
	
      /**
	   * 选择类型
	   * type为哪个类型的弹窗:"shaixuan"、"quyu"、"paixu"、"filter"
	   **/
	private void showPop(final String type,View view,final List<ShopTypeBean> lists,final int selection) {
		// Builds and shows a full-screen popup under the anchor view. "quyu" shows two lists,
		// areas and the sub-areas of the selected area; "shaixuan" and "paixu" share one list
		// layout; "filter" shows two rows of buttons and a confirm button. The chosen values go
		// into the shared fields before the list request.
		View window;
		LayoutInflater inflater= (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		if("quyu".equals(type)){
			window = inflater.inflate(R.layout.dining_shoplist_allcity,null,false);
			// The child list starts with the sub-areas of the area at selection.
			lvChild = (ListView) window.findViewById(R.id.lv_child);
			final DiningPopChildAdapter adapter = new DiningPopChildAdapter(context);
			// The child highlight comes from the last tapped child row.
			adapter.setCurrent(quyuChildSelection);
			adapter.addAll(lists.get(selection).getListCityArea());
			lvChild.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			lvChild.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id){
					loading.setVisibility(View.VISIBLE);
					loadingAD.start();
					// The child position is stored for highlighting; the request filters by the
					// sub-area's id.
					quyuChildSelection = position;
					quyuId = ((ShopTypeBean) parent.getAdapter().getItem(position)).getId();
					isLoading = true;
					isMore = false;
					pageNo = 1;
					HttpUtil.getInstance(context).getShopListJavaV20(context, text, shuaixuanId, quyuId, 
							sump, filter1Pos, filter2Pos, mHandler, pageNo, pageSize,
							UserPreference.getInstance(context).getLng(),  UserPreference.getInstance(context).getLat());
					popWindow.dismiss();
				}
			});
		}else if("filter".equals(type)) {
			// The first row's buttons tv10 to tv14 stand for filter1Pos 0 to 4, and the second
			// row's tv21 to tv26 for filter2Pos 0 to 5.
			window = inflater.inflate(R.layout.dining_shoplist_filter,null,false);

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
			final Button btn = (Button) window.findViewById(R.id.btn_ok);
			
			// The selected button gets the theme text color and the red round background; every
			// other button in its row gets gray text and no background.
			if(filter1Pos == 0)
			{
				tv10.setTextColor(this.getResources().getColor(R.color.theme_bg) );
				tv11.setTextColor(this.getResources().getColor(R.color.theme_bg_gray) );
				tv12.setTextColor(this.getResources().getColor(R.color.theme_bg_gray) );
				tv13.setTextColor(this.getResources().getColor(R.color.theme_bg_gray));
				tv14.setTextColor(this.getResources().getColor(R.color.theme_bg_gray));
				tv10.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btn_red_round_bg));
				tv12.setBackgroundDrawable(null);
				tv11.setBackgroundDrawable(null);
				tv13.setBackgroundDrawable(null);
				tv14.setBackgroundDrawable(null);
			}
			else if(filter1Pos == 1)
			{
				tv10.setTextColor(this.getResources().getColor(R.color.theme_bg_gray) );
				tv11.setTextColor(this.getResources().getColor(R.color.theme_bg) );
				tv12.setTextColor(this.getResources().getColor(R.color.theme_bg_gray) );
				tv13.setTextColor(this.getResources().getColor(R.color.theme_bg_gray));
				tv14.setTextColor(this.getResources().getColor(R.color.theme_bg_gray));
				tv11.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btn_red_round_bg));
				tv10.setBackgroundDrawable(null);
				tv12.setBackgroundDrawable(null);
				tv13.setBackgroundDrawable(null);
				tv14.setBackgroundDrawable(null);
			}
			else if(filter1Pos == 2)
			{
				tv10.setTextColor(this.getResources().getColor(R.color.theme_bg_gray) );
				tv13.setTextColor(this.getResources().getColor(R.color.theme_bg_gray) );
				tv11.setTextColor(this.getResources().getColor(R.color.theme_bg_gray) );
				tv12.setTextColor(this.getResources().getColor(R.color.theme_bg) );
				tv14.setTextColor(this.getResources().getColor(R.color.theme_bg_gray));
				tv12.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btn_red_round_bg));
				tv10.setBackgroundDrawable(null);
				tv11.setBackgroundDrawable(null);
				tv13.setBackgroundDrawable(null);
				tv14.setBackgroundDrawable(null);
			}
			else if(filter1Pos == 3)
			{
				tv10.setTextColor(this.getResources().getColor(R.color.theme_bg_gray) );
				tv14.setTextColor(this.getResources().getColor(R.color.theme_bg_gray) );
				tv11.setTextColor(this.getResources().getColor(R.color.theme_bg_gray) );
				tv13.setTextColor(this.getResources().getColor(R.color.theme_bg) );
				tv12.setTextColor(this.getResources().getColor(R.color.theme_bg_gray));
				tv13.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btn_red_round_bg));
				tv10.setBackgroundDrawable(null);
				tv11.setBackgroundDrawable(null);
				tv14.setBackgroundDrawable(null);
				tv12.setBackgroundDrawable(null);
			}
			else if(filter1Pos == 4)
			{
				tv10.setTextColor(this.getResources().getColor(R.color.theme_bg_gray) );
				tv14.setTextColor(this.getResources().getColor(R.color.theme_bg) );
				tv11.setTextColor(this.getResources().getColor(R.color.theme_bg_gray) );
				tv13.setTextColor(this.getResources().getColor(R.color.theme_bg_gray) );
				tv12.setTextColor(this.getResources().getColor(R.color.theme_bg_gray));
				tv14.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btn_red_round_bg));
				tv10.setBackgroundDrawable(null);
				tv11.setBackgroundDrawable(null);
				tv13.setBackgroundDrawable(null);
				tv12.setBackgroundDrawable(null);
			}
			// Only filter2Pos 1 to 5 are restyled here; with 0 the second row keeps the layout's
			// own styling when the popup opens.
			if(filter2Pos == 1)
			{
				tv22.setTextColor(this.getResources().getColor(R.color.theme_bg) );
				tv21.setTextColor(this.getResources().getColor(R.color.theme_bg_gray) );
				tv23.setTextColor(this.getResources().getColor(R.color.theme_bg_gray) );
				tv24.setTextColor(this.getResources().getColor(R.color.theme_bg_gray));
				tv25.setTextColor(this.getResources().getColor(R.color.theme_bg_gray));
				tv26.setTextColor(this.getResources().getColor(R.color.theme_bg_gray));
				tv22.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btn_red_round_bg));
				tv21.setBackgroundDrawable(null);
				tv23.setBackgroundDrawable(null);
				tv24.setBackgroundDrawable(null);
				tv25.setBackgroundDrawable(null);
				tv26.setBackgroundDrawable(null);
			}
			else if(filter2Pos == 2)
			{
				tv23.setTextColor(this.getResources().getColor(R.color.theme_bg) );
				tv22.setTextColor(this.getResources().getColor(R.color.theme_bg_gray) );
				tv21.setTextColor(this.getResources().getColor(R.color.theme_bg_gray) );
				tv24.setTextColor(this.getResources().getColor(R.color.theme_bg_gray));
				tv25.setTextColor(this.getResources().getColor(R.color.theme_bg_gray));
				tv26.setTextColor(this.getResources().getColor(R.color.theme_bg_gray));
				tv23.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btn_red_round_bg));
				tv22.setBackgroundDrawable(null);
				tv21.setBackgroundDrawable(null);
				tv24.setBackgroundDrawable(null);
				tv25.setBackgroundDrawable(null);
				tv26.setBackgroundDrawable(null);
			}
			else if(filter2Pos == 3)
			{
				tv24.setTextColor(this.getResources().getColor(R.color.theme_bg) );
				tv22.setTextColor(this.getResources().getColor(R.color.theme_bg_gray) );
				tv23.setTextColor(this.getResources().getColor(R.color.theme_bg_gray) );
				tv21.setTextColor(this.getResources().getColor(R.color.theme_bg_gray));
				tv25.setTextColor(this.getResources().getColor(R.color.theme_bg_gray));
				tv26.setTextColor(this.getResources().getColor(R.color.theme_bg_gray));
				tv24.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btn_red_round_bg));
				tv22.setBackgroundDrawable(null);
				tv23.setBackgroundDrawable(null);
				tv21.setBackgroundDrawable(null);
				tv25.setBackgroundDrawable(null);
				tv26.setBackgroundDrawable(null);
			}
			else if(filter2Pos == 4)
			{
				tv25.setTextColor(this.getResources().getColor(R.color.theme_bg) );
				tv22.setTextColor(this.getResources().getColor(R.color.theme_bg_gray) );
				tv23.setTextColor(this.getResources().getColor(R.color.theme_bg_gray) );
				tv24.setTextColor(this.getResources().getColor(R.color.theme_bg_gray));
				tv21.setTextColor(this.getResources().getColor(R.color.theme_bg_gray));
				tv26.setTextColor(this.getResources().getColor(R.color.theme_bg_gray));
				tv25.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btn_red_round_bg));
				tv22.setBackgroundDrawable(null);
				tv23.setBackgroundDrawable(null);
				tv24.setBackgroundDrawable(null);
				tv21.setBackgroundDrawable(null);
				tv26.setBackgroundDrawable(null);
			}
			else if(filter2Pos == 5)
			{
				tv26.setTextColor(this.getResources().getColor(R.color.theme_bg) );
				tv22.setTextColor(this.getResources().getColor(R.color.theme_bg_gray) );
				tv23.setTextColor(this.getResources().getColor(R.color.theme_bg_gray) );
				tv24.setTextColor(this.getResources().getColor(R.color.theme_bg_gray));
				tv25.setTextColor(this.getResources().getColor(R.color.theme_bg_gray));
				tv21.setTextColor(this.getResources().getColor(R.color.theme_bg_gray));
				tv26.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btn_red_round_bg));
				tv22.setBackgroundDrawable(null);
				tv23.setBackgroundDrawable(null);
				tv24.setBackgroundDrawable(null);
				tv25.setBackgroundDrawable(null);
				tv21.setBackgroundDrawable(null);
			}

			// Taps only change the field and restyle the row; no request goes out until the
			// confirm button.
			tv10.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ShopActivity.this.filter1Pos = 0;

					tv10.setTextColor(getResources().getColor(R.color.theme_bg) );
					tv11.setTextColor(getResources().getColor(R.color.theme_bg_gray) );
					tv12.setTextColor(getResources().getColor(R.color.theme_bg_gray) );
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
					tv10.setTextColor(getResources().getColor(R.color.theme_bg_gray) );
					tv11.setTextColor(getResources().getColor(R.color.theme_bg) );
					tv12.setTextColor(getResources().getColor(R.color.theme_bg_gray) );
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
					tv10.setTextColor(getResources().getColor(R.color.theme_bg_gray) );
					tv13.setTextColor(getResources().getColor(R.color.theme_bg_gray) );
					tv11.setTextColor(getResources().getColor(R.color.theme_bg_gray) );
					tv12.setTextColor(getResources().getColor(R.color.theme_bg) );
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
					tv10.setTextColor(getResources().getColor(R.color.theme_bg_gray) );
					tv14.setTextColor(getResources().getColor(R.color.theme_bg_gray) );
					tv11.setTextColor(getResources().getColor(R.color.theme_bg_gray) );
					tv13.setTextColor(getResources().getColor(R.color.theme_bg) );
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
					tv10.setTextColor(getResources().getColor(R.color.theme_bg_gray) );
					tv14.setTextColor(getResources().getColor(R.color.theme_bg) );
					tv11.setTextColor(getResources().getColor(R.color.theme_bg_gray) );
					tv13.setTextColor(getResources().getColor(R.color.theme_bg_gray) );
					tv12.setTextColor(getResources().getColor(R.color.theme_bg_gray));
					tv14.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_round_bg));
					tv10.setBackgroundDrawable(null);
					tv11.setBackgroundDrawable(null);
					tv13.setBackgroundDrawable(null);
					tv12.setBackgroundDrawable(null);
				}
			});

			// The first button of the second row stands for filter2Pos 0.
			tv21.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					filter2Pos = 0;
					tv21.setTextColor(getResources().getColor(R.color.theme_bg) );
					tv22.setTextColor(getResources().getColor(R.color.theme_bg_gray) );
					tv23.setTextColor(getResources().getColor(R.color.theme_bg_gray) );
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
					tv22.setTextColor(getResources().getColor(R.color.theme_bg) );
					tv21.setTextColor(getResources().getColor(R.color.theme_bg_gray) );
					tv23.setTextColor(getResources().getColor(R.color.theme_bg_gray) );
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
					tv23.setTextColor(getResources().getColor(R.color.theme_bg) );
					tv22.setTextColor(getResources().getColor(R.color.theme_bg_gray) );
					tv21.setTextColor(getResources().getColor(R.color.theme_bg_gray) );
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
					tv24.setTextColor(getResources().getColor(R.color.theme_bg) );
					tv22.setTextColor(getResources().getColor(R.color.theme_bg_gray) );
					tv23.setTextColor(getResources().getColor(R.color.theme_bg_gray) );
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
					tv25.setTextColor(getResources().getColor(R.color.theme_bg) );
					tv22.setTextColor(getResources().getColor(R.color.theme_bg_gray) );
					tv23.setTextColor(getResources().getColor(R.color.theme_bg_gray) );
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
					tv26.setTextColor(getResources().getColor(R.color.theme_bg) );
					tv22.setTextColor(getResources().getColor(R.color.theme_bg_gray) );
					tv23.setTextColor(getResources().getColor(R.color.theme_bg_gray) );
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

			// Confirm sends a first-page request with both filter values and closes the popup.
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loading.setVisibility(View.VISIBLE);
					loadingAD.start();
					// The filter request passes an empty search text, so the keyword from the
					// intent does not apply. It asks for the first page again.
					isLoading = true;
					isMore = false;
					pageNo = 1;
					HttpUtil.getInstance(context).getShopListJavaV20(context, "", shuaixuanId, quyuId, 
							sump,  filter1Pos,  filter2Pos,  mHandler, pageNo, pageSize,
							UserPreference.getInstance(context).getLng(),  UserPreference.getInstance(context).getLat());
					popWindow.dismiss();
				}
			});

		} else {
			window = inflater.inflate(R.layout.dining_shoplist_shaixuan,null,false);
		}
		// Category, area and sort types share the single list built here.
		if(!"filter".equals(type))
		{
			ListView list = (ListView) window
					.findViewById(R.id.dining_shoplist_shaixuan_list);
			final DiningPopAdapter adapter = new DiningPopAdapter(context);
			adapter.setCurrent(selection);
			adapter.addAll(lists);
			list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// These resets skip quyu, which sends no request until a child row is tapped;
					// the child row sets them itself.
					if (!"quyu".equals(type)) {
						isLoading = true;
						isMore = false;
						pageNo = 1;
					}
					if ("shaixuan".equals(type)) {
						loading.setVisibility(View.VISIBLE);
						loadingAD.start();
						shaixuanSelection = arg2;
						// arg2 indexes the list directly, since this popup list has no header;
						// shaixuanList is the same list the popup shows.
						shuaixuanId = shaixuanList.get(arg2).getId();
						HttpUtil.getInstance(context).getShopListJavaV20(
								context, "", shuaixuanId, quyuId, sump,
								filter1Pos, filter2Pos, mHandler, pageNo,
								pageSize,
								UserPreference.getInstance(context).getLng(),
								UserPreference.getInstance(context).getLat());
						popWindow.dismiss();
					} else if ("quyu".equals(type)) {
						// An area tap only highlights the area, sets quyuId to its id and refills
						// the child list with that area's sub-areas, highlighting the first one;
						// no request goes out until a child row is tapped.
						quyuSelection = arg2;
						adapter.setCurrent(quyuSelection);
						adapter.notifyDataSetChanged();
						quyuId = quyuList.get(arg2).getId();
						final DiningPopChildAdapter adapter1 = new DiningPopChildAdapter(context);
						adapter1.setCurrent(0);
						adapter1.addAll(lists.get(arg2).getListCityArea());
						lvChild.setAdapter(adapter1);
						adapter1.notifyDataSetChanged();
					} else if ("paixu".equals(type)) {
						loading.setVisibility(View.VISIBLE);
						loadingAD.start();
						paixuSelection = arg2;
						// The sort value comes from setPaixuData; for example, the fourth row sets
						// sump to 1.
						sump=paixuList.get(arg2).getSump();
						HttpUtil.getInstance(context).getShopListJavaV20(
								context, text, shuaixuanId, quyuId, sump,
								filter1Pos, filter2Pos, mHandler, pageNo,
								pageSize,
								UserPreference.getInstance(context).getLng(),
								UserPreference.getInstance(context).getLat());
						popWindow.dismiss();
					}
				}
			});

			// Measures each row with an unspecified spec, adds the main list's divider height
			// between rows and caps the total at half the screen. Example: 8 rows of 120 px with 2
			// px dividers give 974 px; on a 1920 px screen the cap of 960 applies.
			DisplayMetrics mDisplayMetrics = new DisplayMetrics();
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
			// 列表高度最多为屏幕高度的一半
			int i = totalHeight < H / 2 ? totalHeight : H / 2;
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) list.getLayoutParams();
			lp.height = i;
			list.setLayoutParams(lp);
		}
		// Each of the three popup layouts must contain this close button, or the lookup returns
		// null.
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
		// The popup is as large as the screen. The empty BitmapDrawable background gives the
		// window a background, which PopupWindow needs to close on outside touches and Back on
		// older platforms.
		popWindow = new PopupWindow(window,W ,H,true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setFocusable(true);// 设置允许获取焦点
		popWindow.setOutsideTouchable(true); // 设置允许在外点击消失
		// The -1 y offset pulls the popup up one pixel so it overlaps the anchor's bottom edge.
		popWindow.showAsDropDown(view, 0, -1);	
		popWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Cleared on every dismiss so the area button can open a popup again.
				isShow = false;
				if("shaixuan".equals(type)){
				}else if("quyu".equals(type)){
				}else if("paixu".equals(type)){
				}
			}
		});
	}
	
	/**
	 * Static, so the time is shared by every instance of this activity.
	 */
	private  static long lastClickTime = 0; 
	/**
	 * Returns true when called less than 500 ms after the last recorded time; only a call that
	 * returns false records its time. Example: taps at 1000, 1300 and 1600 ms give false, true,
	 * false, since the 1300 tap is not recorded.
	 */
	public static boolean isFastDoubleClick() {    
	    long time = System.currentTimeMillis();    
	    long timeD = time - lastClickTime;
	    if ( 0 < timeD && timeD < 500 ) {    
	        return true;    
	    }    
	    lastClickTime = time;    
	    return false;    
	} 
	
	/**
	 * Dispatches by view id. The ly_type, ly_allcity, ly_auto, ly_filter and dining_top cases
	 * match the views that init registers with this listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dining_search:// 搜索
			Intent in = new Intent(context, SearchActivity.class);
			startActivity(in);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		case R.id.dining_ditu:// 地图
			if(!isLoading){
				Intent in1 = new Intent(context, DiningInMapActivity.class);
				List<ShopInfoBean> beanlist = new ArrayList<ShopInfoBean>();
				// Copies every adapter row, the blank head row included, into a list for the map
				// screen; its elements must be serializable when the intent is written.
				for (int i = 0; i < adapter.getCount(); i++) {
					beanlist.add(adapter.getItem(i));
				}
				in1.putExtra("list", (Serializable) beanlist);
				startActivity(in1);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
			break;
		case R.id.dining_shoplist_shaixuan:// 筛选
			if(!isLoading){
				// Fetches categories first when none are cached, and the what 3 reply then opens
				// the popup.
				if (shaixuanList == null || shaixuanList.size() == 0) {
					isShow = true;
					HttpUtil.getInstance(context).getShopTypeListJava(context, mHandler);
				} else {
					isShow = true;
					fenleiIcon.setImageResource(R.drawable.dining_shoplist_shaixuan_se);
					fenleiTitle.setTextColor(getResources().getColor(R.color.theme_bg));
					showPop("shaixuan", fenlei, shaixuanList, shaixuanSelection);
				}
			}
			break;
		case R.id.dining_top:
			// Jumps back to the first row of the list.
			listView.setSelection(0);
			break;
		case R.id.ly_type:
			// Unlike the area case there is no isShow guard here, so repeated taps can send
			// repeated category requests.
			if (shaixuanList == null || shaixuanList.size() == 0) {
				isShow = true;
				showLoadingDialog();
				HttpUtil.getInstance(context).getShopTypeListJava(context, mHandler);
			} else {
				isShow = true;
				showPop("shaixuan", lyType, shaixuanList, shaixuanSelection);
			}
			break;
		case R.id.ly_allcity:
			// Area data is fetched once and cached; the isShow check stops a second request or
			// popup while one is pending or open.
			if (quyuList == null || quyuList.size() == 0) {
				if(!isShow){
					isShow = true;
					showLoadingDialog();
					HttpUtil.getInstance(context).getCityAreaListJava(context, mHandler);
				}
			} else {
				if(!isShow){
					isShow = true;
					showPop("quyu", lyAllCity, quyuList, quyuSelection);
				}
			}
			break;
		case R.id.ly_auto:
			// The sort list is rebuilt on each tap, and paixuSelection keeps the highlight.
			setPaixuData();
			showPop("paixu", lyAuto, paixuList, paixuSelection);
			break;
		case R.id.ly_filter:
			// The filter branch of showPop reads neither lists nor selection, so paixuList may
			// still be null here.
			showPop("filter", lyFilter, paixuList, paixuSelection);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置排序选项
	 */
	private void setPaixuData(){
		// Four entries in order with sump -1, 0, 2 and 1, so a row's index is its paixuSelection.
		// Only sump goes into requests; sortType is not passed to getShopListJavaV20.
		paixuList =new ArrayList<ShopTypeBean>();
		ShopTypeBean bean= new ShopTypeBean();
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

	/**
	 * The background step does no work and returns null. onPostExecute runs on the UI thread,
	 * advances pageNo, sets isMore and calls initListView, which appends the shops in the stored
	 * result to the adapter.
	 */
	public class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			pageNo += 1;
			isMore = true;
			initListView();
			super.onPostExecute(result);
		}
	}
}
