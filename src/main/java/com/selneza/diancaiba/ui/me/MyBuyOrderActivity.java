/*
 * Shows the signed-in member's purchase orders in a pull-to-refresh list. init binds the views and
 * sends one list request carrying the member id, and NetManager answers through the handler. Each
 * of the handler's codes 100, 500 and 2 hides the loading dialog and ends the refresh, and may
 * install a MyBuyOrderListAdapter built with mode 0 for rows, 1 on code 500 and 2 for an empty
 * list. Pulling down sends the same request again, while pulling up does nothing. The result list
 * is shared: the handler replaces it and the row click listener reads it to open
 * MyBuyOrderDetaiActivity with the tapped order's id.
 */
package com.selneza.diancaiba.ui.me;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.MyBuyOrderListAdapter;
import com.selneza.diancaiba.bean.OrderCouponPay;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.view.library.PullToRefreshBase;
import com.selneza.diancaiba.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消费记录
 */
public class MyBuyOrderActivity extends BaseActivity{

    private ListView listView;
    public PullToRefreshListView pullToRefreshListView;

    private List<ShopInfoBean> list = new ArrayList<ShopInfoBean>();
    /**
     * Backing rows for the list. Each non-paging code-100 reply replaces it, while the click
     * listener and codes 500 and 2 read whatever was stored last, starting from the empty list.
     */
    private List<OrderCouponPay> result = new ArrayList<OrderCouponPay>();
    private String city = "";
    private int pageNo = 1;
    private int pageSize = 10;
    private boolean isMore = false;
    private boolean isEnd = false;
    private boolean isLoding = false;
    private boolean isInit = false;
    private int pageNum = 1;
    private View moreView;
    private LinearLayout failed;//加载失败
    private LinearLayout nodata;//无数据
    private LinearLayout load;//加载

    private LinearLayout loading;
    private ImageView loadingImg;
    /**
     * Frame animation taken from loadingImg's background. It runs from init until the handler
     * stops it and hides the loading panel, and it restarts when the failure panel is clicked.
     */
    private AnimationDrawable loadingAD;
    private String shopId;
    private MyBuyOrderListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_buyorder_page);

        init();

    }

    private void init() {
        shopId = getIntent().getStringExtra("shopId");

        load = (LinearLayout) findViewById(R.id.loading_load);
        // Inflated without a parent view, so the item's root layout parameters from XML are not
        // applied.
        moreView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.common_loding_more_item, null);;
        moreView.setPadding(0, 25, 0, 25);
        failed = (LinearLayout) findViewById(R.id.loading_failed);
        // This listener uses loadingAD and nodata, which are assigned below it; that works only
        // because the body runs on a later click, after init has returned.
        failed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingAD.start();
                load.setVisibility(View.VISIBLE);
                failed.setVisibility(View.GONE);
                nodata.setVisibility(View.GONE);
            }
        });
        nodata = (LinearLayout) findViewById(R.id.loading_nodata);
        loading = (LinearLayout) findViewById(R.id.loading);
        loadingImg = (ImageView) findViewById(R.id.loading_bg);
        // The cast requires loading_bg to have an animation-list background; any other drawable
        // throws ClassCastException here and the screen fails to open.
        loadingAD = (AnimationDrawable) loadingImg.getBackground();
        loadingAD.start();
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The dialog opened here is closed in each of the handler's codes 100, 500
                        // and 2.
                        MyBuyOrderActivity.this.showLoadingDialog();

                        // Same body as the first load in init, with only memberId from
                        // UserPreference, so a pull-down reloads the whole list rather than a
                        // page.
                        JSONObject j = new JSONObject();
                        j.put("memberId", UserPreference.getInstance(getApplicationContext()).getUserId());
                        NetManager.getInstance().user_buyorder_list(j.toString(), handler);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                    }
                });


        pullToRefreshListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Intent i = new Intent(getApplicationContext(), MyBuyOrderDetaiActivity.class);
                        // ListView positions here run one ahead of indexes into result, so tapping
                        // position 3 opens result.get(2). The order id goes out as the "id" extra,
                        // which MyBuyOrderDetaiActivity sends as disOrderId.
                        i.putExtra("id", result.get(position - 1).getOrderId());
                        startActivity(i);
                        overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    }
                });

        listView = pullToRefreshListView.getRefreshableView();

        // The selected city wins only when it is non-null and non-empty; otherwise getCity() is
        // used.
        if (UserPreference.getInstance(getApplicationContext())
                .getSelectCity() != null
                && !"".equals(UserPreference.getInstance(
                getApplicationContext()).getSelectCity())) {
            city = UserPreference.getInstance(getApplicationContext())
                    .getSelectCity();
        } else {
            city = UserPreference.getInstance(getApplicationContext()).getCity();
        }
        showLoadingDialog();

        JSONObject j = new JSONObject();
        j.put("memberId", UserPreference.getInstance(getApplicationContext()).getUserId());
        NetManager.getInstance().user_buyorder_list(j.toString(), handler);

    }

    /**
     * Built by the no-argument constructor while the activity is being created on the main thread,
     * so messages run on that thread and may touch views directly.
     */
    private Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 100 carries a List<OrderCouponPay> in msg.obj. It must not be null, since
                // size() is called on it in both branches.
                case 100:
                    hideLoadingDialog();
                    isLoding = false;
                    pullToRefreshListView.onRefreshComplete();
                    if (isMore) {
                        pullToRefreshListView.getRefreshableView().removeFooterView(moreView);
                        List<OrderCouponPay> ol = (List<OrderCouponPay>) msg.obj;
                        if (ol.size() > 0) {
                            adapter.setList(ol);
                            adapter.notifyDataSetChanged();
                        } else {
                            isEnd = true;
                        }
                    } else {
                        loadingAD.stop();
                        loading.setVisibility(View.GONE);
                        result = (List<OrderCouponPay>) msg.obj;

                        // An empty reply gets a throwaway mode-2 adapter and leaves the adapter
                        // field untouched, so the field stays null if no rows have arrived yet.
                        if(result.size() == 0){
                            pullToRefreshListView.setAdapter(new MyBuyOrderListAdapter(MyBuyOrderActivity.this, 2, result));
                        }else{
                            adapter = new MyBuyOrderListAdapter(
                                    MyBuyOrderActivity.this, 0, result);
                            pullToRefreshListView.getRefreshableView()
                                    .setOnScrollListener(new AbsListView.OnScrollListener() {

                                        @Override
                                        public void onScrollStateChanged(
                                                AbsListView view, int scrollState) {
                                        }

                                        @Override
                                        public void onScroll(AbsListView view,
                                                             int firstVisibleItem, int visibleItemCount,
                                                             int totalItemCount) {
                                        }
                                    });
                            pullToRefreshListView.setAdapter(adapter);

                        }

                    }

                    break;
                // On failure the mode-1 adapter wraps the current result, so rows from an earlier
                // successful load are handed to it rather than dropped.
                case 500:
                    if (isMore) {
                        pullToRefreshListView.getRefreshableView().removeFooterView(moreView);
                    }
                    hideLoadingDialog();
                    pullToRefreshListView.onRefreshComplete();
                    pullToRefreshListView.setAdapter(new MyBuyOrderListAdapter(MyBuyOrderActivity.this, 1, result));
                    loadingAD.stop();
                    loading.setVisibility(View.GONE);
                    break;
                case 2:
                    hideLoadingDialog();
                    pullToRefreshListView.onRefreshComplete();
                    // When rows are already shown, code 2 keeps them and only toasts. When there
                    // are none, it clears the loading panel and shows the mode-2 adapter over the
                    // empty list.
                    if(result.size() > 0){
                        ToastUtils.showToast(getApplicationContext(), "没有更多评价了!");
                    }else{
                        loadingAD.stop();
                        loading.setVisibility(View.GONE);
                        pullToRefreshListView.setAdapter(new MyBuyOrderListAdapter(MyBuyOrderActivity.this, 2, result));
                    }
                    break;

            }

            // Every message ends here after its case, including codes with no case; the base
            // Handler method does nothing.
            super.handleMessage(msg);
        }
    };

}
