package com.selneza.diancaiba.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.HomeListAdapter;
import com.selneza.diancaiba.bean.AppActivity;
import com.selneza.diancaiba.bean.HomeBigImg;
import com.selneza.diancaiba.bean.MessageBean;
import com.selneza.diancaiba.bean.MyLatLng;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.bean.ShopListResult;
import com.selneza.diancaiba.bean.Version;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.dining.DiningDetailActivity1;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.utils.Tool;
import com.selneza.diancaiba.utils.VersionChecker;
import com.selneza.diancaiba.view.library.CustomDialog;
import com.selneza.diancaiba.view.library.CustomDialogProgressBar;
import com.selneza.diancaiba.view.library.PullToRefreshBase;
import com.selneza.diancaiba.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class HomeActivity extends BaseActivity implements View.OnClickListener,
    CustomDialog.OnOperationListener, AdapterView.OnItemClickListener {

  static final int MENU_DEMO = 3;
  static final int MENU_DISABLE_SCROLL = 1;
  static final int MENU_MANUAL_REFRESH = 0;
  static final int MENU_SET_MODE = 2;

  private HomeListAdapter mAdapter;
  private PullToRefreshListView mPullRefreshListView;
  private LinkedList<String> mListItems;
  private List<HomeBigImg> imgList = new ArrayList<HomeBigImg>(); // 广告图片
  private ShopListResult likeDiningList = new ShopListResult(); // 附近餐饮
  private List<ShopInfoBean> diningList = new ArrayList<ShopInfoBean>();
  private List<AppActivity> activityList = new ArrayList<AppActivity>();

  private CustomDialogProgressBar dialogPb;
  private TextView tvCity, tvMessageCount;
  private LinearLayout lyArea, lySearch;
  private ImageView ivSearch;
  private String cityName = "";
  private boolean isFirst = true;
  private boolean isSaveInstanceState = false;
  private Context context;
  private CustomDialog customDialog, customDialogUpdate;
  private RelativeLayout rlSearch;
  private Version version;
  private int count = 0;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A non-null bundle means the activity is being recreated, not started fresh.
    if (savedInstanceState != null) {
      isSaveInstanceState = true;
    }
    context = this;
    Object[] cobjs =
        (Object[]) getIntent().getSerializableExtra("imgList");
    if (cobjs != null) {
      // Every element of the "imgList" extra must be a HomeBigImg, or the cast throws.
      for (int i = 0; i < cobjs.length; i++) {
        HomeBigImg user = (HomeBigImg) cobjs[i];
        imgList.add(user);
      }
    }
    setContentView(R.layout.home_page);
    getScreenDensity();

    mPullRefreshListView =
        (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
    // 监听刷新需要实现的功能
    mPullRefreshListView
        .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

          @Override
          public void onPullDownToRefresh(
              PullToRefreshBase<ListView> refreshView) {
            JSONObject jo = new JSONObject();
            jo.put("cityName", cityName);
            NetManager.getInstance().getHomeBigImgList(jo.toString(),
                handler);
          }

          @Override
          public void onPullUpToRefresh(
              PullToRefreshBase<ListView> refreshView) {
          }
        });

    ListView actualListView = mPullRefreshListView.getRefreshableView();
    registerForContextMenu(actualListView);

    // 设置　Adapter
    List<ShopInfoBean> beanList = new ArrayList<ShopInfoBean>();
    mAdapter = new HomeListAdapter(this, beanList, imgList);
    actualListView.setAdapter(mAdapter);
    // Gives the shop holder an empty list so onItemClick can check its size before any load.
    likeDiningList.setShop_date(new ArrayList<ShopInfoBean>());
    mPullRefreshListView.setOnItemClickListener(this);
    init();

  }

  private void init() {
    lyArea = (LinearLayout) this.findViewById(R.id.ly_area);
    lySearch = (LinearLayout) this.findViewById(R.id.ly_search);
    tvCity = (TextView) this.findViewById(R.id.tv_city);
    lyArea.setOnClickListener(this);
    lySearch.setOnClickListener(this);

    this.cityName = UserPreference.getInstance(context).getSelectCity();

    if (UserPreference.getInstance(getApplicationContext()).getSelectCity() != null
        && !"".equals(UserPreference.getInstance(getApplicationContext()).getSelectCity())) {
      if (!UserPreference.getInstance(getApplicationContext())
          .getSelectCity()
          .equals(UserPreference.getInstance(getApplicationContext()).getCity())) {
      }
      tvCity.setText(UserPreference.getInstance(getApplicationContext())
          .getSelectCity());
    } else {
      tvCity.setText(UserPreference.getInstance(getApplicationContext())
          .getCity());
    }

    // This local variable shadows the field. The field keeps the raw selected city, while the
    // activity request uses the full fallback.
    String cityName;
    if (UserPreference.getInstance(getApplicationContext()).getSelectCity() != null
        && !"".equals(UserPreference.getInstance(getApplicationContext())
            .getSelectCity())) {
      cityName =
          UserPreference.getInstance(getApplicationContext()).getSelectCity();
    } else {
      cityName =
          UserPreference.getInstance(getApplicationContext()).getCity();
    }
    if (cityName == null || "".equals(cityName)) {
      cityName = "上海";
    }

    JSONObject j = new JSONObject();
    j.put("cityName", cityName);
    NetManager.getInstance().getActivityList(j.toString(), handler);

    JSONObject jo = new JSONObject();
    // Sends version "0". The reply arrives as message 5.
    jo.put("versions", "0");
    NetManager.getInstance().getVersionCode(jo.toString(), handler);

    Tool.clearBitmapInfo(this);
  }


  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("a", "a");
  }

  private void getMessageCount() {
    JSONObject j = new JSONObject();
    j.put("userId", UserPreference.getInstance(getApplicationContext())
        .getUserId());
    j.put("msgType", 1);
    j.put("deviceNo",
        AppTools.getDeviceCode(getApplicationContext()));
    NetManager.getInstance().getAllMessageList(j.toString(), handler);

  }

  @Override
  protected void onResume() {
    // City fallback order is the selected city, then the located city, then "上海". onResume and
    // init both follow this order.
    String c = UserPreference.getInstance(context).getSelectCity();
    if (c == null || "".equals(c)) {
      c = UserPreference.getInstance(context).getCity();
    }
    if (c == null || "".equals(c)) {
      c = "上海";
    }
    // Reloads only when the resolved city differs from cityName, or on the first resume. The first
    // resume only updates the label, because init has already requested activities.
    if (!c.equals(cityName) || isFirst) {
      cityName = UserPreference.getInstance(context).getSelectCity();

      if (cityName == null || "".equals(cityName)) {
        cityName = UserPreference.getInstance(context).getCity();
      }

      if (cityName == null || "".equals(cityName)) {
        cityName = "上海";
      }
      tvCity.setText(cityName);

      if (!isFirst){
        this.showLoadingDialog();
        JSONObject jo = new JSONObject();
        jo.put("cityName", cityName);
        NetManager.getInstance().getHomeBigImgList(jo.toString(),
            handler);
      }
      isFirst = false;
    }

    super.onResume();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returns false without calling super, so the default Activity key handling, including Back,
    // is skipped here.
    return false;
  }

  /**
   * Every network reply lands here on the main thread, keyed by msg.what.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Cases 7, 500 and 600 fill this object as their request body.
      JSONObject jo = new JSONObject();
      switch (msg.what) {
        case 1:
          hideLoadingDialog();
          mPullRefreshListView.onRefreshComplete();
          likeDiningList = (ShopListResult) msg.obj;
          mAdapter.setLoveLoadSuccess(true);
          diningList = likeDiningList.getShop_date();
          // An empty shop list switches the adapter to its no-data state. Case 10 and case 700 set
          // it back to false.
          if (diningList.size() == 0) {
            mAdapter.setNoData(true);
          }
          mAdapter.setBeanList(diningList);
          mAdapter.notifyDataSetChanged();
          break;
        case 5:
          // 检查是否有新版本
          version = (Version) msg.obj;
          try {
            // Compares the installed version code with the server's string code. A non-numeric
            // code throws, is caught, and shows no dialog.
            if (AppTools.getVersionCode(HomeActivity.this.getApplicationContext()) < Integer.parseInt(version.getVersionCode())) {
              customDialogUpdate = new CustomDialog(HomeActivity.this, true);
              customDialogUpdate.setTitle("有新版本更新" + version.getVersionName());
              customDialogUpdate.setOperationListener(HomeActivity.this);
              customDialogUpdate.setMessage("更新说明:\n" + version.getDesc());
              customDialogUpdate.setButtonsText("暂不更新", "立即更新");
              customDialogUpdate.show();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        // Banner images arrived. This is the first step of the load chain: images (6), then
        // activities (7), then nearby dining (1).
        case 6:
          // The received list replaces imgList and is handed to the adapter.
          imgList = (List<HomeBigImg>) msg.obj;
          mAdapter.setImgList(imgList);
          mAdapter.notifyDataSetChanged();

          // 获取活动信息.
          JSONObject j = new JSONObject();
          j.put("cityName", cityName);
          NetManager.getInstance().getActivityList(
              j.toString(), handler);
          break;
        case 7:
          activityList = (List<AppActivity>) msg.obj;
          mAdapter.setActivityList(activityList);
          mAdapter.setActivityLoadSuccess(true);
          mAdapter.notifyDataSetChanged();
          // 获取附近餐饮.
          jo.put("cityName", cityName);
          // The first dining request sends sump -1 with couponType and price 0.
          jo.put("sump", -1);
          jo.put("couponType", 0);
          jo.put("price", 0);

          // Stored coordinates go through gaodeToBaiDu before being sent. Without them, fixed
          // fallback coordinates are used instead.
          if(!"".equals(UserPreference.getInstance(getApplicationContext()).getLat()) && !"".equals(UserPreference.getInstance(getApplicationContext()).getLng())){
            MyLatLng latlng = AppTools.gaodeToBaiDu(UserPreference.getInstance(getApplicationContext()).getLat(), UserPreference.getInstance(getApplicationContext()).getLng());
            jo.put("lng", latlng.getLng());
            jo.put("lat", latlng.getLat());

          }else{
            jo.put("lng", "120.299");
            jo.put("lat", "31.568");
          }
          NetManager.getInstance().getNearByDining(
              jo.toString(), handler);
          break;
        case 10:
          // Ends the refresh without new data and clears the no-data state so the list shows its
          // normal content.
          if (dialogPb != null) {
            dialogPb.dismiss();
          }
          mPullRefreshListView.onRefreshComplete();
          mAdapter.setLoveLoadSuccess(true);
          mAdapter.setNoData(false);
          mAdapter.notifyDataSetChanged();
          break;
        case 20:
          tvMessageCount.setVisibility(View.GONE);
          break;
        // Only messages with state "0" count as unread. The badge hides when the count is zero,
        // and the total is kept in the count field.
        case 60:
          // 统计未读消息数
          int count = 0;
          tvMessageCount.setVisibility(View.VISIBLE);
          List<MessageBean> listUser = (List<MessageBean>) msg.obj;
          for (int i = 0; i < listUser.size(); i++) {
            if ("0".equals(listUser.get(i).getState())){
              count++;
            }
          }
          tvMessageCount.setText(count+"");
          if (count == 0) {
            tvMessageCount.setVisibility(View.GONE);
          }
          HomeActivity.this.count = count;
          break;
        case 80:
          tvMessageCount.setVisibility(View.GONE);
          break;
        // No banner images. The list is cleared, but activities are still requested so the rest of
        // the chain runs.
        case 500:
          imgList.clear();
          mAdapter.setImgList(imgList);
          mAdapter.notifyDataSetChanged();

          // 获取活动信息.
          jo.put("cityName", cityName);
          NetManager.getInstance().getActivityList(
              jo.toString(), handler);
          break;
        // No activities. Nearby dining is still requested, but with sump 0, empty coordinates when
        // none are stored, and no couponType or price.
        case 600:
          activityList.clear();
          mAdapter.setActivityList(activityList);
          mAdapter.setActivityLoadSuccess(true);
          mAdapter.notifyDataSetChanged();
          // 获取附近餐饮.
          jo.put("cityName", cityName);
          jo.put("sump", 0);
          if(!"".equals(UserPreference.getInstance(getApplicationContext()).getLat()) && !"".equals(UserPreference.getInstance(getApplicationContext()).getLng())){
            MyLatLng latlng = AppTools.gaodeToBaiDu(UserPreference.getInstance(getApplicationContext()).getLat(), UserPreference.getInstance(getApplicationContext()).getLng());
            jo.put("lng", latlng.getLng());
            jo.put("lat", latlng.getLat());

          }else{
            jo.put("lng", "");
            jo.put("lat", "");
          }
          NetManager.getInstance().getNearByDining(
              jo.toString(), handler);
          break;
        // No nearby dining. The shown list is emptied and noData stays false.
        case 700:
          mPullRefreshListView.onRefreshComplete();
          mAdapter.setLoveLoadSuccess(true);
          diningList.clear();
          mAdapter.setNoData(false);
          mAdapter.setBeanList(diningList);
          mAdapter.notifyDataSetChanged();
          break;
        default:
          break;
      }
      super.handleMessage(msg);
    }
  };

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ly_area:
        Tool.performStartActivity(this, SelectCityActivity.class);
        break;
      case R.id.ly_search:
        Intent i = new Intent(getApplicationContext(), SearchActivity.class);
        startActivity(i);
        // The transition is set on the parent activity. This assumes the activity runs embedded in
        // a parent.
        getParent().overridePendingTransition(R.anim.push_left_in,
            R.anim.push_left_out);
        break;
    }
  }

  @Override
  public void onLeftClick() {
    // The first branch applies only when both dialogs exist and the update dialog is showing. Its
    // left button is "暂不更新".
    if ((customDialog != null && customDialogUpdate != null && customDialogUpdate
        .isShowing())) {
      customDialogUpdate.dismiss();
      // When isForce is "1", declining the update closes this activity after a toast.
      if(version != null && "1".equals(version.getIsForce())){
        ToastUtils.showToast(this.getApplicationContext(),
            "请更新最新版本后再使用,谢谢!");
        finish();
      }
    } else {
      if (customDialog != null && customDialog.isShowing()) {
        customDialog.dismiss();
      }
      if (customDialogUpdate != null && customDialogUpdate.isShowing()) {
        customDialogUpdate.dismiss();
        if(version != null && "1".equals(version.getIsForce())){
          ToastUtils.showToast(this.getApplicationContext(),
              "请更新最新版本后再使用,谢谢!");
          finish();
        }

      }
    }
  }

  @Override
  public void onRightClick() {
    // The right button on the update dialog starts the download from version's URL.
    if ((customDialog != null && customDialogUpdate != null && customDialogUpdate
        .isShowing())) {
      customDialogUpdate.dismiss();
      VersionChecker vc = new VersionChecker(this);
      vc.startUpdate(version.getDownloadUrl());
    } else {
      // Confirming customDialog replaces the selected city with the located city and reloads the
      // chain from the banner images.
      if (customDialog != null && customDialog.isShowing()) {
        customDialog.dismiss();
        tvCity.setText(UserPreference.getInstance(getApplicationContext())
            .getCity());
        UserPreference.getInstance(getApplicationContext()).setSelectCity(
            UserPreference.getInstance(getApplicationContext()).getCity());

        this.cityName =
            UserPreference.getInstance(context).getSelectCity();

        // dialogPb must be set before this point, or show() fails.
        dialogPb.show();
        JSONObject jo = new JSONObject();
        jo.put("cityName", cityName);
        NetManager.getInstance().getHomeBigImgList(jo.toString(),
            handler);
      }
      if (customDialogUpdate != null && customDialogUpdate.isShowing()) {
        customDialogUpdate.dismiss();
        VersionChecker vc = new VersionChecker(this);
        vc.startUpdate(version.getDownloadUrl());
      }
    }

  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {

    // Positions 0 and 1 are treated as non-shop rows, so shop rows are offset by two. For example,
    // position 2 opens shop index 0 and position 5 opens shop index 3.
    if (position > 1  &&
        likeDiningList.getShop_date().size() > 0) {
      Intent in =
          new Intent(getApplicationContext(), DiningDetailActivity1.class);
      in.putExtra("shopId", likeDiningList.getShop_date().get(position - 2)
          .getShop_id());

      startActivity(in);
      // Same transition as search. It is also applied through the parent.
      getParent().overridePendingTransition(R.anim.push_left_in,
          R.anim.push_left_out);
    }
  }

}
