/*
 * Shows the signed-in user's saved shops and saved coupons as two swipeable pages, each a
 * pull-to-refresh list with its own loading animation. onResume, page switches and pulls send a
 * request through NetManager with the user id. Every reply arrives on the shared handler, which
 * picks its case by msg.what; list replies install a fresh adapter and hide the loading views. A
 * tap opens a shop's detail screen or, for a coupon, first fetches its shop. A long press
 * remembers the row and opens a confirm dialog whose right button sends the removal request, and
 * currentPage decides which list every click, dialog and reply acts on.
 */
package com.selneza.diancaiba.ui.me;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.GuidePagerAdapter;
import com.selneza.diancaiba.adapter.MyCollectionCouponListAdapter;
import com.selneza.diancaiba.adapter.MyCollectionShopListAdapter;
import com.selneza.diancaiba.bean.ShopCoupon;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.bean.ShopListResult;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.dining.DiningDetailActivity1;
import com.selneza.diancaiba.ui.dining.DiningDetailCouponDetailActivity;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.view.library.CustomDialog;
import com.selneza.diancaiba.view.library.CustomDialogProgressBar;
import com.selneza.diancaiba.view.library.PullToRefreshBase;
import com.selneza.diancaiba.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 * 
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener,
	AdapterView.OnItemClickListener, CustomDialog.OnOperationListener {

    private ViewPager pager;

    private CustomDialogProgressBar pbDialog;
    private MyCollectionShopListAdapter adapterUserMsg;
    private MyCollectionCouponListAdapter adapterSysMsg;
    private PullToRefreshListView lvUserMsg, lvSysMsg;
    private Button buttonUserMessage, buttonSystemMessage;
    private LinearLayout lyLoad1, lyLoad2, lyLoad3, lyLoad4;
    private ImageView ivLoad1, ivLoad2, ivLoad3, ivLoad4;
    private AnimationDrawable adLoad1, adLoad2, adLoad3, adLoad4;

    /**
     * Backing data for the shop page; each successful load in case 6 replaces it outright, which
     * is why a new adapter is built each time.
     */
    private List<ShopInfoBean> listUser = new ArrayList<ShopInfoBean>();
    private List<ShopCoupon> listSys = new ArrayList<ShopCoupon>();

    private boolean isUserInit = false;
    /**
     * Set after the first coupon load finishes, whether it succeeds or fails; until then,
     * selecting the coupon page or its tab triggers a load.
     */
    private boolean isSysInit = false;

    private List<View> guides = new ArrayList<View>();

    ImageView ivBack;

    private LinearLayout load;

    private ImageView loadingImg;
    private AnimationDrawable loadingAD;

    private CustomDialog delDialog;
    /**
     * Data-list index of the row last tapped or long-pressed, already shifted down by one from the
     * list view position; case 3 removes at this index.
     */
    private int currPosition;
    /**
     * Shop and coupon remembered by the last long press (and, for coupons, the last tap) so the
     * dialog callback and the handler replies know which entry they act on.
     */
    private ShopInfoBean currBean;
    private ShopCoupon currBean_coupon;
    private String error;
    private int state;
    /**
     * 0 for the shop page, 1 for the coupon page; onPageSelected keeps it in step with the pager,
     * and onResume, the click handlers and the handler all read it.
     */
    private int currentPage = 0;
    private boolean isZhong = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.me_collection_page);
	init();
    }

    /**
     * Both pages inflate the same layout, so each list and loading view is looked up inside its
     * own page view, not the activity; the loading animations start here and the handler stops
     * them when a list reply arrives.
     */
    private void init() {
	pager = (ViewPager) findViewById(R.id.pager);

	LayoutInflater layoutIn = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View view1 = layoutIn.inflate(R.layout.order_viewpage_item, null);
	View view2 = layoutIn.inflate(R.layout.order_viewpage_item, null);

	pbDialog = new CustomDialogProgressBar(this);
	lvUserMsg = (PullToRefreshListView) view1.findViewById(R.id.ptr_list);
	lyLoad1 = (LinearLayout) view1.findViewById(R.id.ly_load);
	ivLoad1 = (ImageView) view1.findViewById(R.id.iv_load);
	// The image's background must be an AnimationDrawable in the layout, or this cast fails.
	adLoad1 = (AnimationDrawable) ivLoad1.getBackground();
	adLoad1.start();

	lvSysMsg = (PullToRefreshListView) view2.findViewById(R.id.ptr_list);
	lyLoad2 = (LinearLayout) view2.findViewById(R.id.ly_load);
	ivLoad2 = (ImageView) view2.findViewById(R.id.iv_load);
	adLoad2 = (AnimationDrawable) ivLoad2.getBackground();
	adLoad2.start();

	buttonUserMessage = (Button) findViewById(R.id.button_message_user);
	buttonSystemMessage = (Button) findViewById(R.id.button_message_system);

	guides.add(view1);
	guides.add(view2);

	// Page order follows guides: index 0 is shops and 1 is coupons, matching the values of
	// currentPage.
	pager.setAdapter(new GuidePagerAdapter(guides));
	pager.setOnPageChangeListener(new PageListener());
	lvUserMsg.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

	    @Override
	    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 刷新收藏的商店列表（从后台获取）
		getShopCollection();
	    }
	});

	lvSysMsg.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

	    @Override
	    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 刷新收藏的优惠券列表（从后台获取）
		getCouponCollection();
	    }
	});

	lvUserMsg.getRefreshableView().setOnItemClickListener(this);
	lvUserMsg.getRefreshableView().setOnItemLongClickListener(this);

	lvSysMsg.getRefreshableView().setOnItemClickListener(this);
	lvSysMsg.getRefreshableView().setOnItemLongClickListener(this);

	buttonUserMessage.setOnClickListener(this);
	buttonSystemMessage.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
	// Reloads only the visible page each time the activity returns to the foreground, so changes
	// made on screens opened from here show up on return; the coupon page's first load otherwise
	// waits until it is selected.
	if (currentPage == 0) {
	    getShopCollection();//获取收藏的商店
	} else {
	    getCouponCollection();//获取收藏的优惠卷
	}
	super.onResume();
    }

    @SuppressWarnings("deprecation")
	void getShopCollection() {
	// The reply is handled by handler, whose cases 6 and 0 cover the shop list.
	JSONObject jo = new JSONObject();
	jo.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());
	jo.put("pageNo", null);
	NetManager.getInstance().getCollectionList(jo.toString(), getApplicationContext(), handler);

    }

    @SuppressWarnings("deprecation")
	void getCouponCollection() {
	JSONObject jo = new JSONObject();
	jo.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());
	jo.put("pageNo", null);
	NetManager.getInstance().user_collection_couponlist(jo.toString(), getApplicationContext(), handler);
    }

    /**
     * Created on the thread that builds the activity, so replies run on the main looper and may
     * touch views. The what codes are shared by every request this screen sends: 0/6 shop list,
     * 2/7 coupon list, 1 shop detail for a tapped coupon, 3 and 10 removals, and 8, 9, 11 and 200,
     * which only close dialogs and toast.
     */
    private Handler handler = new Handler() {
	public void handleMessage(Message msg) {
	    Intent in;
	    switch (msg.what) {
	    case 0:
		// 获取收藏的商店列表失败(由于网络或者服务器异常返回错误信息)
		hideLoadingDialog();
		isUserInit = true;
		lvUserMsg.onRefreshComplete();
		ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
		adLoad1.stop();
		lyLoad1.setVisibility(View.GONE);
		lvUserMsg.onRefreshComplete();
		// Installs an adapter with mode 1 over whatever listUser currently holds, so the page
		// leaves its loading state even on failure; case 6 uses mode 0 for a non-empty list and 2
		// for an empty one.
		lvUserMsg.setAdapter(new MyCollectionShopListAdapter(MyCollectionActivity.this,
			1, listUser));
		break;
	    case 1:
		// 取得商店详细信息成功,跳转到优惠券详情
		hideLoadingDialog();
		ShopListResult result = (ShopListResult) msg.obj;
		// Only the first shop of the reply is passed on, together with the coupon id from
		// currBean_coupon, which onItemClick set before sending the request.
		ShopInfoBean diningInfo = result.getShop_date().get(0);
		in = new Intent(getApplicationContext(), DiningDetailCouponDetailActivity.class);
		in.putExtra("id", currBean_coupon.getId());
		in.putExtra("bean", diningInfo);
		startActivity(in);
		MyCollectionActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		break;
	    case 2:
		// 获取收藏的优惠券列表失败(由于网络或者服务器异常返回错误信息)
		isSysInit = true;
		lvSysMsg.onRefreshComplete();
		ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
		adLoad2.stop();
		lyLoad2.setVisibility(View.GONE);
		lvSysMsg.setAdapter(new MyCollectionCouponListAdapter(MyCollectionActivity.this,
			1, listSys));
		break;
	    case 3:
		// 取消收藏成功
		hideLoadingDialog();
		ToastUtils.showToast(getApplicationContext(), "收藏已取消!");
		// currentPage decides which list loses the entry; for example, long-pressing list position
		// 3 on the shop page stored currPosition 2, so listUser.remove(2) drops that row before
		// the adapter is refreshed.
		if (currentPage == 0) {
		    listUser.remove(currPosition);
		    adapterUserMsg.setList(listUser);
		    adapterUserMsg.notifyDataSetChanged();
		} else {
		    listSys.remove(currPosition);
		    adapterSysMsg.setList(listSys);
		    adapterSysMsg.notifyDataSetChanged();
		}
		break;
	    case 6:
		// 商店收藏列表成功刷新(init)
		hideLoadingDialog();
		// The new list replaces the old one, and a new adapter is built around it with mode 2 when
		// empty and 0 otherwise.
		listUser = (List<ShopInfoBean>) msg.obj;
		isUserInit = true;
		adLoad1.stop();
		lyLoad1.setVisibility(View.GONE);
		lvUserMsg.onRefreshComplete();
		if (listUser.size() == 0) {
		    adapterUserMsg = new MyCollectionShopListAdapter(MyCollectionActivity.this,
			    2, listUser);
		} else {
		    adapterUserMsg = new MyCollectionShopListAdapter(MyCollectionActivity.this,
			    0, listUser);
		}
		lvUserMsg.setAdapter(adapterUserMsg);
		break;
	    case 7:
		// 优惠券收藏列表成功刷新(init)
		hideLoadingDialog();
		listSys = (List<ShopCoupon>) msg.obj;
		isSysInit = true;
		adLoad2.stop();
		lyLoad2.setVisibility(View.GONE);
		lvSysMsg.onRefreshComplete();
		if (listSys.size() == 0) {
		    adapterSysMsg = new MyCollectionCouponListAdapter(MyCollectionActivity.this,
			    2, listSys);
		} else {
		    adapterSysMsg = new MyCollectionCouponListAdapter(MyCollectionActivity.this,
			    0, listSys);
		}
		lvSysMsg.setAdapter(adapterSysMsg);
		break;

	    case 8:
		// 网络异常
		pbDialog.dismiss();
		ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
		break;
	    case 9:
		// 删除收藏失败
		pbDialog.dismiss();
		ToastUtils.showToast(getApplicationContext(), "删除失败!");
		break;
	    case 10:
		// 删除收藏成功
		pbDialog.dismiss();
		ToastUtils.showToast(getApplicationContext(), "删除成功!");
		if (currentPage == 0) {
		    listUser.remove(currBean);
		} else {
		    listSys.remove(currBean_coupon);
		    adapterSysMsg.setList(listSys);
		    adapterSysMsg.notifyDataSetChanged();
		}
		break;
	    case 200:
	    // Codes 200 and 11 share one branch, which closes both the progress dialog and the loading
	    // dialog because either kind of request may be pending.
	    case 11:
		// 请求失败
		pbDialog.dismiss();
		hideLoadingDialog();
		ToastUtils.showToast(getApplicationContext(), "请求失败!");
		break;
	    default:
		break;
	    }
	    super.handleMessage(msg);
	}
    };

    public class PageListener implements ViewPager.OnPageChangeListener {

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	    // The page is stored first because refreshButtonState and every later click and reply read
	    // currentPage.
	    currentPage = arg0;
	    // 切换ViewPager时设置Tab按钮的选中状态
	    refreshButtonState(currentPage);
	    // Only the coupon page loads lazily here; the shop page is loaded by onResume at start,
	    // since currentPage begins at 0.
	    if (!isSysInit) {
		getCouponCollection();
	    }
	}
    }

    /**
     * 刷新Tab按钮状态
     * 
     * @param state
     */
    private void refreshButtonState(int state) {
	// State 0 highlights the shop tab with theme_bg and greys the coupon tab; any other value does
	// the reverse.
	if (state == 0) {
	    buttonUserMessage.setTextColor(getResources().getColor(R.color.theme_bg));
	    buttonSystemMessage.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
	} else {
	    buttonUserMessage.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
	    buttonSystemMessage.setTextColor(getResources().getColor(R.color.theme_bg));
	}
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Handles back on key down, finishing with the slide-right animation pair, and returns true so
	// the default back handling does not also run.
	if ((KeyEvent.ACTION_DOWN == event.getAction()) && (KeyEvent.KEYCODE_BACK == keyCode)) {
	    this.finish();
	    this.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	    return true;
	}
	return super.onKeyDown(keyCode, event);
    }

    @Override
    public void back(View view) {
	// Same exit path as the hardware back key.
	this.finish();
	this.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.button_message_user:
	    buttonUserMessage.setTextColor(getResources().getColor(R.color.theme_bg));
	    buttonSystemMessage.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
	    // setCurrentItem fires onPageSelected when the page actually changes, which updates
	    // currentPage.
	    pager.setCurrentItem(0);
	    break;
	case R.id.button_message_system:
	    buttonUserMessage.setTextColor(getResources().getColor(R.color.TextColorGrayDeep));
	    buttonSystemMessage.setTextColor(getResources().getColor(R.color.theme_bg));
	    pager.setCurrentItem(1);
	    if (!isSysInit) {
		getCouponCollection();
	    }
	    break;
	default:
	    break;
	}
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
	if (currentPage == 0) {
	    if (listUser.size() > 0) {
		// List view positions run one ahead of the data list, so position 1 maps to index 0; on an
		// empty list the long press is consumed without opening the dialog.
		currPosition = position - 1;
		currBean = listUser.get(position - 1);
	    } else {
		return true;
	    }
	} else {
	    if (listSys.size() > 0) {
		currPosition = position - 1;
		currBean_coupon = listSys.get(position - 1);
	    } else {
		return true;
	    }
	}
	// A new dialog is built on each long press; onLeftClick and onRightClick below receive its
	// button presses.
	delDialog = new CustomDialog(this, false);
	delDialog.setOperationListener(this);
	delDialog.setMessage("是否删除该收藏?");
	delDialog.setButtonsText("取消", "确定");
	delDialog.show();
	return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	if (currentPage == 0) {
	    if (listUser.size() > 0) {
		currPosition = position - 1;
		// Shops open directly by shop id; coupons instead need their shop's details first, which
		// case 1 of the handler turns into the coupon detail screen.
		Intent in = new Intent(getApplicationContext(), DiningDetailActivity1.class);
		in.putExtra("shopId", listUser.get(position - 1).getShop_id());
		startActivity(in);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	    }
	} else {
	    if (listSys.size() > 0) {
		currPosition = position - 1;
		currBean_coupon = listSys.get(position - 1);
		showLoadingDialog();
		JSONObject j = new JSONObject();
		j.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());
		j.put("shopId", currBean_coupon.getShopId());
		NetManager.getInstance().getDiningDetailV20(j.toString(), getApplicationContext(), handler);
	    }
	}
    }

    @Override
    public void onLeftClick() {
	delDialog.dismiss();
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onRightClick() {
	delDialog.dismiss();
	showLoadingDialog();
	// Both branches send type "0" with the user and shop ids, and the coupon branch adds the
	// coupon id; the handler's removal cases then use currBean, currBean_coupon or currPosition
	// stored by the long press.
	if (currentPage == 0) {
	    JSONObject j = new JSONObject();
	    j.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());
	    j.put("shopId", currBean.getShop_id());
	    j.put("type", "0");
	    NetManager.getInstance().updateCollection(j.toString(), getApplicationContext(), handler);
	} else {
	    JSONObject j = new JSONObject();
	    j.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());
	    j.put("shopId", currBean_coupon.getShopId());
	    j.put("type", "0");
	    j.put("couponId", currBean_coupon.getId());
	    NetManager.getInstance().user_update_collection_coupon(j.toString(), getApplicationContext(), handler);
	}
    }
}
