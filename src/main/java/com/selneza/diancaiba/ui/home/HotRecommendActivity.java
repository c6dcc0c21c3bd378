/*
 * Loads recommended shops for one city and shows them in a pull-to-refresh list, and opens a
 * shop's detail screen when a row is tapped. init picks the city, builds a JSON request and sends
 * it through NetManager. The request carries the city, a zero sump, the recommended flag and
 * optional coordinates. The reply comes back to the shared handler on the main thread, which
 * installs a new adapter over the returned shops and hides the loading views. A pull-down, or a
 * tap on the failure view, sends the request again.
 */
package com.selneza.diancaiba.ui.home;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.RecommendDiningListAdapter;
import com.selneza.diancaiba.bean.MyLatLng;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.bean.ShopListResult;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.dining.DiningDetailActivity1;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.view.library.PullToRefreshBase;
import com.selneza.diancaiba.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows recommended shops for the chosen city as a pull-to-refresh list. Tapping a row opens
 * DiningDetailActivity1 with that shop's id.
 */
public class HotRecommendActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	
	private ListView listView;
	public PullToRefreshListView pullToRefreshListView;
	private RecommendDiningListAdapter adapter;
	private List<ShopInfoBean> list=new ArrayList<ShopInfoBean>();
	private LinearLayout load,failed,nodata,loading;
	private ImageView loadingImg;
	private AnimationDrawable loadingAD;
	/**
	 * Latest reply, starting as an empty result object. Case 700 replaces its shop list with an
	 * empty one, and onItemClick reads it to map taps to shops.
	 */
	private ShopListResult result=new ShopListResult();
	private boolean isMore=false;
	private String city = "";
	/**
	 * JSON body built by init and kept so the failure view can resend it. A pull-down builds its
	 * own body and does not update this field.
	 */
	private String requestBody = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_hotrecommend_page);
		init();
		
	}
	
	private void init() {
		load=(LinearLayout) findViewById(R.id.loading_load);
		failed=(LinearLayout) findViewById(R.id.loading_failed);
		// Retry restarts the animation, shows the loading row and hides the failure and no-data
		// views before resending the saved body.
		failed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadingAD.start();
				load.setVisibility(View.VISIBLE);
				failed.setVisibility(View.GONE);
				nodata.setVisibility(View.GONE);
				NetManager.getInstance().getHotRecommendDining(requestBody, handler);
			}
		});
		nodata=(LinearLayout) findViewById(R.id.loading_nodata);
		loading=(LinearLayout) findViewById(R.id.loading);
		loadingImg=(ImageView) findViewById(R.id.loading_bg);
		loadingAD=(AnimationDrawable) loadingImg.getBackground();
		loadingAD.start();
		
		pullToRefreshListView=(PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only pulling from the start is enabled, so onPullUpToRefresh below has nothing to do.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				JSONObject jo=new JSONObject();
				jo.put("cityName",city);
				jo.put("sump", 0);
				jo.put("isRecommended", 1);
				// Coordinates are sent only when both stored latitude and longitude are non-empty,
				// after passing through AppTools.gaodeToBaiDu. Otherwise both keys go out as empty
				// strings.
				if(!"".equals(UserPreference.getInstance(getApplicationContext()).getLat())&&!"".equals(UserPreference.getInstance(getApplicationContext()).getLng())) {
					MyLatLng latlng=AppTools.gaodeToBaiDu(UserPreference.getInstance(getApplicationContext()).getLat(), UserPreference.getInstance(getApplicationContext()).getLng());
					jo.put("lng", latlng.getLng());
					jo.put("lat", latlng.getLat());
				}else {
					jo.put("lng", "");
					jo.put("lat", "");
				}
				NetManager.getInstance().getHotRecommendDining(jo.toString(), handler);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
			}
			
		});
		listView=pullToRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		// A city the user selected wins over the stored city from getCity. A null or empty
		// selection falls back to getCity.
		if(UserPreference.getInstance(getApplicationContext()).getSelectCity()!=null&&!"".equals(UserPreference.getInstance(getApplicationContext()).getSelectCity())){
			city=UserPreference.getInstance(getApplicationContext()).getSelectCity();
		} else {
			city=UserPreference.getInstance(getApplicationContext()).getCity();
		}
		JSONObject jo=new JSONObject();
		jo.put("cityName",city);
		jo.put("sump", 0);
		if(!"".equals(UserPreference.getInstance(getApplicationContext()).getLat())&&!"".equals(UserPreference.getInstance(getApplicationContext()).getLng())) {
			MyLatLng latlng=AppTools.gaodeToBaiDu(UserPreference.getInstance(getApplicationContext()).getLat(), UserPreference.getInstance(getApplicationContext()).getLng());
			jo.put("lng", latlng.getLng());
			jo.put("lat", latlng.getLat());
		}else {
			jo.put("lng", "");
			jo.put("lat", "");
		}
		jo.put("isRecommended", 1);
		requestBody=jo.toString();
		NetManager.getInstance().getHotRecommendDining(jo.toString(), handler);
	
	}
	
	private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
                // Case 1 carries a ShopListResult, or null for a failed request, which swaps the
                // loading row for the retry view. Case 700 clears the list.
                switch (msg.what) {
                case 1:
                	if(msg.obj!=null) {
                		result=(ShopListResult) msg.obj;
                		pullToRefreshListView.setVisibility(View.VISIBLE);
                		// The adapter gets mode 0 when shops came back and 2 when the list is
                		// empty. Case 700 below passes 1.
                		if(result.getShop_date().size() > 0){
                			pullToRefreshListView.setAdapter(new RecommendDiningListAdapter(HotRecommendActivity.this, 0, result.getShop_date()));
                    	}else {
                    		pullToRefreshListView.setAdapter(new RecommendDiningListAdapter(HotRecommendActivity.this, 2, result.getShop_date()));
                    	}
                    	loadingAD.stop();
        		    	loading.setVisibility(View.GONE);	
                	} else {
                		loadingAD.stop();
    		        	load.setVisibility(View.GONE);
    		        	failed.setVisibility(View.VISIBLE);
    		        	nodata.setVisibility(View.GONE);
                	}
    				// Runs on both branches so that a pull-down which triggered this reply ends
    				// its refresh indicator.
    				pullToRefreshListView.onRefreshComplete();
					break;
				case 700:
					pullToRefreshListView.onRefreshComplete();
					loadingAD.stop();
		        	loading.setVisibility(View.GONE);
		        	// With an empty list, onItemClick's size check fails, so taps are ignored
		        	// after this reply.
		        	result.setShop_date(new ArrayList<ShopInfoBean>());
		        	pullToRefreshListView.setAdapter(new RecommendDiningListAdapter(HotRecommendActivity.this, 1, result.getShop_date()));
					break;
                }
                super.handleMessage(msg);
        }
	};
	
	private void initListView() {
		list=new ArrayList<ShopInfoBean>();
		list=result.getShop_date();
		if(isMore) {
			isMore=false;
			adapter.notifyDataSetChanged();
			pullToRefreshListView.onRefreshComplete();
		}else {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int lastVisible = view.getLastVisiblePosition();
				int count = view.getCount();

			}
			
		});
	
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions run one ahead of the shop list, so position 1 opens shop index 0. The size
		// check ignores taps while the list is empty.
		if(result.getShop_date().size() > 0){
			Intent in=new Intent(getApplicationContext(),DiningDetailActivity1.class);
			in.putExtra("shopId", result.getShop_date().get(position-1).getShop_id());
			startActivity(in);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	
}
