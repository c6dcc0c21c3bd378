/*
 * Shows the member's purchase orders in a pull-to-refresh list, loaded once in init and again on
 * every pull-down with an identical memberId request. The handler receives each reply, replaces
 * listSys and installs a new MyBuyOrderListAdapter2. The row click listener is attached only when
 * a reply has rows, and it reads listSys at click time. Only the first load opens the loading
 * dialog, but both paths end in hideLoadingDialog on code 500 or 100. Pulling up does nothing.
 */
package com.selneza.diancaiba.ui.me;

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
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.MyBuyOrderListAdapter2;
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
 * Loads the same buyer order list as MyBuyOrderActivity, on start and on pull-down; a click opens
 * the order's detail screen.
 */
public class MyBuyOrderActivity2 extends BaseActivity{

    private ListView listView;
    public PullToRefreshListView pullToRefreshListView;

    private List<ShopInfoBean> list = new ArrayList<ShopInfoBean>();
    /**
     * Read by the click listener when a row is tapped, not when the listener is attached, so after
     * a refresh taps map into the newest reply.
     */
    private List<OrderCouponPay> listSys = new ArrayList<OrderCouponPay>();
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
    private AnimationDrawable loadingAD;
    private String shopId;
    /**
     * Rebuilt on every code-100 reply and installed on the list. Code 500 builds its own adapter
     * instead and leaves this field as it was.
     */
    private MyBuyOrderListAdapter2 adapterSysMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_buyorder_page);

        init();
    }

    private void init() {
        shopId = getIntent().getStringExtra("shopId");

        load = (LinearLayout) findViewById(R.id.loading_load);
        moreView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.common_loding_more_item, null);;
        moreView.setPadding(0, 25, 0, 25);
        failed = (LinearLayout) findViewById(R.id.loading_failed);
        // loadingAD and nodata are assigned further down in init; the listener can use them only
        // because it runs on a later click, after init has finished.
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
        // Throws ClassCastException if loading_bg's background is not an animation-list drawable.
        loadingAD = (AnimationDrawable) loadingImg.getBackground();
        loadingAD.start();
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    // Pull-down sends the same request as the first load.
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                        // No showLoadingDialog here, unlike the first load. The pull-to-refresh
                        // header is the only indicator, and onRefreshComplete in the handler
                        // clears it.
                        JSONObject jo = new JSONObject();
                        jo.put("memberId", UserPreference.getInstance(getApplicationContext()).getUserId());
                        NetManager.getInstance().user_buyorder_list(jo.toString(), handler);
               }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                    }
                });

        listView = pullToRefreshListView.getRefreshableView();

        // Uses the selected city when it is non-null and non-empty, else the stored city from
        // getCity().
        if (UserPreference.getInstance(getApplicationContext())
                .getSelectCity() != null
                && !"".equals(UserPreference.getInstance(
                getApplicationContext()).getSelectCity())) {
            city = UserPreference.getInstance(getApplicationContext())
                    .getSelectCity();
        } else {
            city = UserPreference.getInstance(getApplicationContext()).getCity();
        }
        // The loading dialog shown here and the loading panel animation started above stay visible
        // until code 500 or 100 arrives.
        showLoadingDialog();
        JSONObject jo = new JSONObject();
        jo.put("memberId", UserPreference.getInstance(getApplicationContext()).getUserId());
        NetManager.getInstance().user_buyorder_list(jo.toString(), handler);
    }

    /**
     * Handles only codes 500 (network error) and 100 (a List<OrderCouponPay> in msg.obj). Any other
     * code goes straight to super.handleMessage.
     */
    private Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500://网络异常
                    // Each outcome closes the dialog and the pull indicator first, so a failed
                    // pull-down does not leave the header spinning.
                    hideLoadingDialog();
                    pullToRefreshListView.onRefreshComplete();
                    ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
                    // The failure adapter (mode 1) is built on the last listSys, which is the
                    // empty initial list before any reply with code 100.
                    pullToRefreshListView.setAdapter(new MyBuyOrderListAdapter2(MyBuyOrderActivity2.this, 1, listSys));
                    // Stopping the animation and hiding the loading panel reveals the list with
                    // its failure adapter.
                    loadingAD.stop();
                    loading.setVisibility(View.GONE);
                    break;
                case 100:
                    hideLoadingDialog();
                    // msg.obj must be a non-null List<OrderCouponPay>, because size() is called on
                    // it below and the click listener keeps reading this field.
                    listSys = (List<OrderCouponPay>) msg.obj;
                    loadingAD.stop();
                    loading.setVisibility(View.GONE);
                    pullToRefreshListView.onRefreshComplete();
                    // Mode 2 for an empty list, mode 0 for rows. The same constructor codes are
                    // used in case 500 above (mode 1).
                    if(listSys.size() == 0){
                        // No click listener is set in this branch, so one attached by an earlier
                        // non-empty reply stays on the view.
                        adapterSysMsg = new MyBuyOrderListAdapter2(MyBuyOrderActivity2.this, 2, listSys);
                    }else{
                        adapterSysMsg = new MyBuyOrderListAdapter2(MyBuyOrderActivity2.this, 0, listSys);

                        pullToRefreshListView
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                                            int position, long id) {
                                        Intent i = new Intent(getApplicationContext(), MyBuyOrderDetaiActivity.class);
                                        // position 1 maps to listSys.get(0).
                                        i.putExtra("id", listSys.get(position - 1).getOrderId());
                                        startActivity(i);
                                        overridePendingTransition(R.anim.push_left_in,
                                                R.anim.push_left_out);
                                    }
                                });
                    }

                    // Runs for both branches, so the list always shows the adapter built from this
                    // reply.
                    pullToRefreshListView.setAdapter(adapterSysMsg);
                    break;

            }

            // Reached after every code, including unmatched ones; the base Handler method does
            // nothing.
            super.handleMessage(msg);
        }

    };


}
