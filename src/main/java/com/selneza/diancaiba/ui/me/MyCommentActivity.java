/*
 * Shows the signed-in user's comments in a pull-to-refresh list that is loaded one page at a time.
 * init wires up the views and listeners, then asks NetManager.user_comment_list for the first
 * page, sending only the userId. Every reply comes back to the single handler, which picks a
 * branch by msg.what. The flags isMore, isLoding, isEnd and isInit, together with pageNum, are
 * shared by the scroll listener, the pull-down listener and the handler. The handler's reply
 * decides which flags are cleared or reset.
 */
package com.selneza.diancaiba.ui.me;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.CommentListAdapter;
import com.selneza.diancaiba.adapter.MyCommentListAdapter;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.bean.ShopInfoPingJiaBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.view.library.PullToRefreshBase;
import com.selneza.diancaiba.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评价列表
 */
public class MyCommentActivity extends BaseActivity {

    private List<ShopInfoBean> list = new ArrayList<ShopInfoBean>();
	private List<ShopInfoPingJiaBean> result = new ArrayList<ShopInfoPingJiaBean>();
	private String city = "";
	private int pageNo = 1 ;
	private int pageSize = 10;
	private boolean isMore = false;//是否是更多查询
	private boolean isEnd = false;//是否已经没有更多数据
	/**
	 * Set when a next-page request is sent and cleared by the handler on 100 or 500, so the scroll
	 * listener sends no second request while one is pending.
	 */
	private boolean isLoding = false;
	
	/**
	 * The first time the last row is reached, only this flag flips; paging starts on the next
	 * qualifying onScroll call.
	 */
	private boolean isInit = false;//更多中的初始化
	/**
	 * Page number sent with next-page requests: reset to 1 on pull-down, raised before each
	 * next-page request and lowered if that request fails.
	 */
	private int pageNum = 1 ;
	private LinearLayout load ;
	private LinearLayout failed ;
	private LinearLayout nodata ;
	private LinearLayout loading ;
	private ImageView loadingImg ;
	private AnimationDrawable loadingAD ;
	public PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private MyCommentListAdapter adapter;
	private View moreView;
	private String shopId;

	/**
	 * Created on the activity's main thread, so replies are handled there; 100 carries a
	 * List<ShopInfoPingJiaBean> in msg.obj, 500 marks a failure and 2 marks no more data.
	 */
	private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100 :
                    hideLoadingDialog();
                    isLoding=false;
                    pullToRefreshListView.onRefreshComplete();
                    // isMore separates a next-page reply from a first-page or pull-down reply; in
                    // either outcome the footer added by the scroll listener is removed first.
                    if(isMore){
                    	pullToRefreshListView.getRefreshableView().removeFooterView(moreView);
                    	@SuppressWarnings("unchecked")
                    	List<ShopInfoPingJiaBean> newList = (List<ShopInfoPingJiaBean>)msg.obj;
                    	if(newList.size()>0){
                    		adapter.setList(newList);
                    		adapter.notifyDataSetChanged();
                    	}else{
                    		// An empty page sets isEnd so the scroll listener stops asking for
                    		// more; only a pull-down clears it.
                    		isEnd = true;
                    	}
                    }else {
                    	loadingAD.stop();
            			loading.setVisibility(View.GONE);
            			@SuppressWarnings("unchecked")
						List<ShopInfoPingJiaBean> resultb = (List<ShopInfoPingJiaBean>) msg.obj;
            			// A first-page reply replaces result, which the scroll listener checks for
            			// at least 10 rows before paging.
            			result = resultb;
            			if(result.size()==0){
            				pullToRefreshListView.setAdapter(new CommentListAdapter(MyCommentActivity.this, 2, result));
            			}else{
							adapter = new MyCommentListAdapter(MyCommentActivity.this, 0, result);
							// Each non-empty first-page reply installs a new listener in place of
							// the old one, while isInit keeps its current value.
							pullToRefreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

								@Override
								public void onScrollStateChanged(AbsListView view, int scrollState) {

								}

								@Override
								public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
									// 容器滑动监听器
									// 进行是否加载更多判断
									// 滚动最后一个数据，并可以可以完全显示
									if (view.getLastVisiblePosition() == view.getCount() - 1 && result.size() >= 10) {

										if (!isInit) {//解决重加载
											isInit = true;
										} else if (!isLoding && !isEnd) {
											isMore = true;
											isLoding = true;
											// Raised before the request so the payload asks for
											// the following page, e.g. 1 becomes 2 on the first
											// scroll past the end.
											pageNum++;
											pullToRefreshListView.getRefreshableView().addFooterView(moreView);
                                            JSONObject j = new JSONObject();
                                            j.put("userId",UserPreference.getInstance(getApplicationContext()).getUserId());
                                            j.put("pageNo",pageNum);
                                            j.put("size",null);
											NetManager.getInstance().user_comment_list(j.toString(), handler);
										}
									}
								}
							});
							pullToRefreshListView.setAdapter(adapter);
                    	}
                    }
                    break;
                case 500:
                    isLoding=false;
                    if(isMore){
                    	pullToRefreshListView.getRefreshableView().removeFooterView(moreView);
                    	// Undoes the increment so the next scroll asks for the same page again.
                    	pageNum--;
                    }
                    pullToRefreshListView.onRefreshComplete();
                	// On any failure the list is swapped for a CommentListAdapter built with
                	// argument 1 over the current result.
                	pullToRefreshListView.setAdapter(new CommentListAdapter(MyCommentActivity.this, 1, result));
                	loadingAD.stop();
        			loading.setVisibility(View.GONE);
        			break;
                case 2://没有更多
                	pullToRefreshListView.onRefreshComplete();
                	// A toast appears only when rows are already shown; otherwise the adapter
                	// built with argument 2, as in the empty case of branch 100, is installed.
                	if(result.size()>0){
                		ToastUtils.showToast(getApplicationContext(), "没有更多评价了!");
                	}else{
                		loadingAD.stop();
            			loading.setVisibility(View.GONE);
        				pullToRefreshListView.setAdapter(new CommentListAdapter(MyCommentActivity.this, 2, result));
                	}
                	break;
            }
            super.handleMessage(msg);
        }
	};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.me_comment_page);
        init();
    }

    private void init() {
        shopId = getIntent().getStringExtra("shopId");
		load = (LinearLayout) findViewById(R.id.loading_load);
		moreView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.common_loding_more_item, null);
		moreView.setPadding(0, 25, 0, 25);
		failed = (LinearLayout) findViewById(R.id.loading_failed);
		failed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only restarts the animation and toggles panel visibility; no request is sent
				// from here.
				loadingAD.start();
				load.setVisibility(View.VISIBLE);
				failed.setVisibility(View.GONE);
				nodata.setVisibility(View.GONE);
			}
		});
		nodata = (LinearLayout) findViewById(R.id.loading_nodata);
		loading = (LinearLayout) findViewById(R.id.loading);
		loadingImg = (ImageView) findViewById(R.id.loading_bg);

		// The cast requires loading_bg's background to be an AnimationDrawable; it keeps running
		// until a handler branch stops it.
		loadingAD = (AnimationDrawable) loadingImg.getBackground();
		loadingAD.start();

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// 添加下拉刷新监听器
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets paging state so the reply takes the non-isMore path and rebuilds the list
				// from page one.
				isMore = false;
				isEnd = false;
				pageNum = 1;
                JSONObject j = new JSONObject();
                j.put("userId",UserPreference.getInstance(getApplicationContext()).getUserId());
				NetManager.getInstance().user_comment_list(j.toString(), handler);
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
			
		});
		
		listView = pullToRefreshListView.getRefreshableView();
		// A non-empty selected city takes priority over the stored city.
		if(UserPreference.getInstance(getApplicationContext()).getSelectCity()!=null 
				&& !"".equals(UserPreference.getInstance(getApplicationContext()).getSelectCity())){
			city = UserPreference.getInstance(getApplicationContext()).getSelectCity();
		}else{
			city = UserPreference.getInstance(getApplicationContext()).getCity();
		}
        // First request; the loading animation started above stays visible until the handler's
        // first reply.
        JSONObject j = new JSONObject();
        j.put("userId",UserPreference.getInstance(getApplicationContext()).getUserId());
        NetManager.getInstance().user_comment_list(j.toString(), handler);
    }
}
