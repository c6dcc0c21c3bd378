/*
 * Shows one restaurant's detail page for the shopId passed in the launching intent, and lets the
 * user collect it, call it, open a map, book a seat, pay with a coupon, order dishes and share it.
 * init() sends only the detail request. Each reply that reaches handler fills one section of the
 * page and sends the request for the next one, so the sections load in a fixed order. The
 * diningInfo bean filled by the first reply is the state that every click branch and share method
 * reads. WeChat and Weibo shares download the shop picture on a background thread and post a 150
 * by 150 thumbnail back to the same handler, which builds and sends the share request on the main
 * thread.
 */
package com.selneza.diancaiba.ui.dining;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.CommentListAdapter2;
import com.selneza.diancaiba.adapter.DiningCouponListAdapter;
import com.selneza.diancaiba.adapter.DiningDetailRecommendDishesGridAdapter;
import com.selneza.diancaiba.adapter.MyCollectionShopListAdapter;
import com.selneza.diancaiba.bean.HotCaiPinBean;
import com.selneza.diancaiba.bean.ShopCoupon;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.bean.ShopInfoPingJiaBean;
import com.selneza.diancaiba.bean.ShopListResult;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.me.LoginActivity;
import com.selneza.diancaiba.ui.order.CouponPayActivity;
import com.selneza.diancaiba.ui.seat.SeatWriteActivity;
import com.selneza.diancaiba.utils.AccessTokenKeeper;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.ListViewInScrllViewUtil;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.utils.wxpay.Util;
import com.selneza.diancaiba.view.library.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements IWeiboHandler.Response so the Weibo client's share result reaches onResponse. That
 * happens through handleWeiboResponse, called from onNewIntent and also from onCreate when the
 * activity is being recreated.
 */
public class DiningDetailActivity1 extends BaseActivity implements OnClickListener,IWeiboHandler.Response{

	private ImageView ivBack,ivShare,ivPhoto,ivCollect,ivWifi,ivParking,ivTel,ivMoreArrow;
	private TextView tvDesc,tvPicnum,tvPingfen,tvAverprice,tvShopinfo;
	private TextView tvAddr;
	private TextView tvCouponpayDesc;
	private Button btnDiancai,btnCouponPay;
	private RatingBar rb;
	private RelativeLayout rlCouponpay;
	private RelativeLayout rlOrderseat;
	private RelativeLayout rlAddr;
	private TextView tvOrderseattips,tvAddrtips,tvTel;
	
	private ListView lvCoupon,lvComment,lvRecommendDining;
	private MyGridView gvRecommendDishes;
	
	/**
	 * Holds the last detail reply. Its first shop entry becomes diningInfo, and case 1 also reads
	 * the wifi, parking, seat and collection flags straight from that entry.
	 */
	private ShopListResult result = new ShopListResult();
	private List<HotCaiPinBean> hotCaiPinList = new ArrayList<HotCaiPinBean>();
	private List<ShopInfoPingJiaBean> commentList = new ArrayList<ShopInfoPingJiaBean>();
	private List<ShopCoupon> shopCouponList = new ArrayList<ShopCoupon>();
	/**
	 * Starts as an empty bean, so a click that arrives before the detail reply reads its unset
	 * fields rather than a null reference. Handler case 1 replaces it.
	 */
	private ShopInfoBean diningInfo = new ShopInfoBean();
	private DiningCouponListAdapter adapterCoupon;
	private LinearLayout lyCoupon,lyCouponMore,lyHotdishes,lyHotdishesParent,lyComment;
	/**
	 * Set from the launching intent in init() and reused for the coupon and hot-dish requests and
	 * for every share link.
	 */
	private String  shopId = "";
	private LinkedList< String > mListItems;
	/**
	 * The collection state the icon should show. It is flipped in onClick before the request is
	 * sent, and handler case 200 flips it back on failure.
	 */
	private boolean isCollect = false;
	/**
	 * True while the coupon list shows every coupon, and false while it shows only the first two.
	 */
	private boolean isShowCoupon = false;
	/**
	 * A new popup is created on each showSharePop call. The cancel area dismisses whichever popup
	 * this field holds at that moment.
	 */
	PopupWindow popWindow;
	
	/**
	 * Sent as the type field of the collection request: 1 to collect, 0 to cancel. It always
	 * matches the new value of isCollect.
	 */
	private int isCollectValue = 0;
	static String APP_ID = "YOUR_QQ_APP_ID";  
	Tencent mTencent;
	/**
	 * Created and registered in onCreate before init() runs. onNewIntent and handler case 5 both
	 * use it.
	 */
	private IWeiboShareAPI  mWeiboShareAPI = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dining_detail_page1);
		
		// 创建微博分享接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();	// 注册到新浪微博
        
        // 当 Activity 被重新初始化时（该 Activity 处于后台时，可能会由于内存不足被杀掉了），
        // 需要调用 {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据。
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
        
		init();
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }
	
	/**
	 * 初始化
	 */
	private void init(){
		
		// If the extra is absent, shopId is null, and that value goes into the detail request as
		// it is.
		shopId = getIntent().getStringExtra("shopId");
		
		// The WeChat and QQ API objects are created here, before the share popup can be opened.
		// Handler case 4 and the QQ share methods call them directly.
		api = WXAPIFactory.createWXAPI(DiningDetailActivity1.this, "YOUR_WX_APP_ID");
		mTencent = Tencent.createInstance(APP_ID, DiningDetailActivity1.this);
		
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivShare = (ImageView) findViewById(R.id.iv_share);
		ivPhoto = (ImageView) findViewById(R.id.iv_photo);
		ivCollect = (ImageView) findViewById(R.id.iv_collect);
		ivWifi = (ImageView) findViewById(R.id.iv_wifi);
		ivParking = (ImageView) findViewById(R.id.iv_parking);
		ivTel = (ImageView) findViewById(R.id.iv_tel);
		ivMoreArrow = (ImageView) findViewById(R.id.iv_more_arrow);
		
		tvDesc = (TextView) findViewById(R.id.tv_desc);
		tvPicnum = (TextView) findViewById(R.id.tv_picnum);
		tvPingfen = (TextView) findViewById(R.id.tv_pingfen);
		tvAverprice = (TextView) findViewById(R.id.tv_aver);
		tvShopinfo = (TextView) findViewById(R.id.tv_shop_info);
		tvCouponpayDesc = (TextView) findViewById(R.id.tv_couponpay_desc);
		btnCouponPay = (Button) findViewById(R.id.btn_couponpay);
		btnDiancai = (Button) findViewById(R.id.btn_diancai);
		
		rb = (RatingBar) findViewById(R.id.rb);
		rlOrderseat = (RelativeLayout) findViewById(R.id.rl_orderseat);
		rlAddr = (RelativeLayout) findViewById(R.id.rl_addr);
		rlCouponpay = (RelativeLayout) findViewById(R.id.rl_couponpay);
		tvOrderseattips = (TextView) findViewById(R.id.tv_orderseat_tips);
		tvAddr = (TextView) findViewById(R.id.tv_addr);
		lvCoupon = (ListView) findViewById(R.id.lv_coupon);
		lvComment = (ListView) findViewById(R.id.lv_comment);
		lvRecommendDining = (ListView) findViewById(R.id.lv_recommend_dining);
		gvRecommendDishes = (MyGridView) findViewById(R.id.gv);
		
		lyCoupon = (LinearLayout) findViewById(R.id.ly_coupon);
		lyHotdishes = (LinearLayout) findViewById(R.id.ly_hotdishes);
		lyHotdishesParent = (LinearLayout) findViewById(R.id.ly_hotdishes_parent);
		lyComment = (LinearLayout) findViewById(R.id.ly_comment);
		lyCouponMore = (LinearLayout) findViewById(R.id.ly_coupon_more);
		

		ivBack.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		btnCouponPay.setOnClickListener(this);
		ivCollect.setOnClickListener(this);
		rlOrderseat.setOnClickListener(this);
		tvPicnum.setOnClickListener(this);
		rlAddr.setOnClickListener(this);
		ivTel.setOnClickListener(this);
		lyHotdishes.setOnClickListener(this);
		lyComment.setOnClickListener(this);
		lyCouponMore.setOnClickListener(this);
		btnDiancai.setOnClickListener(this);
		
		// The JSON body carries the stored user id and the shopId. The reply reaches handler case
		// 1 as a ShopListResult, or arrives as case 0 on failure.
		showLoadingDialog();
		JSONObject j = new JSONObject();
		j.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());
		j.put("shopId", shopId);
		NetManager.getInstance().getDiningDetailV20(j.toString(), getApplicationContext(), handler);
	}
	
	/**
	 * Handles every view registered in init(). Each branch either toggles collection, opens
	 * another screen with diningInfo or its shop id, or shows a toast.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			break;
		case R.id.iv_collect:
			// A user who is not logged in is sent to LoginActivity, and isCollect stays unchanged
			// for them.
			if(UserPreference.getInstance(getApplicationContext()).isLogin()){
				// The flag flips before the request so that case 3 can show the new state. For
				// example, with isCollect false, isCollectValue becomes 1, isCollect becomes true
				// and the request goes out with type 1.
				if(isCollect){
					isCollectValue = 0;
					isCollect = false;
				}else{
					isCollectValue = 1;
					isCollect = true;
				}
				showLoadingDialog();
				JSONObject j = new JSONObject();
				j.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());
				j.put("shopId", shopId);
				j.put("type", isCollectValue);
				NetManager.getInstance().updateCollection(j.toString(), getApplicationContext(), handler);
			}else{
				Intent shopinfoIntent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(shopinfoIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			
			break;
		case R.id.iv_share:
			showSharePop();
			break;
		case R.id.iv_tel:
			// A null phone number and an empty one are both treated as missing, and either shows a
			// toast instead of dialing.
			if(diningInfo.getShop_tel()!=null && !"".equals(diningInfo.getShop_tel())){
				AppTools.callTel(getApplicationContext(), "tel:"+diningInfo.getShop_tel());
			}else{
				ToastUtils.showToast(getApplicationContext(), "该商家未留电话，无法拨打!");
			}
			break;
		case R.id.ly_comment:
			Intent i = new Intent(getApplicationContext(), CommentListActivity.class);
			// Uses diningInfo's shop id rather than shopId, so the right list opens only after the
			// detail reply has filled diningInfo.
			i.putExtra("shopId", diningInfo.getShop_id());
			startActivity(i);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.tv_picnum:
			Intent i2 = new Intent(getApplicationContext(), ShopPic1Activity.class);
			i2.putExtra("shopId", diningInfo.getShop_id());
			startActivity(i2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.btn_couponpay:
			Intent payIntent = new Intent(getApplicationContext(), CouponPayActivity.class);
			// The whole ShopInfoBean goes along as the extra, so the pay screen sees exactly the
			// fields that the detail reply filled.
			payIntent.putExtra("bean", diningInfo);
			startActivity(payIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.rl_orderseat:
			Intent i1 = new Intent(getApplicationContext(), SeatWriteActivity.class);
			i1.putExtra("bean", diningInfo);
			startActivity(i1);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.rl_addr://打开地图
			// The shop's longitude and latitude must each be non-null, non-empty and not the
			// literal text null. Otherwise the address counts as unclear and a toast is shown.
			if(diningInfo.getShop_lng()!= null && !"".equals(diningInfo.getShop_lng()) && !"null".equals(diningInfo.getShop_lng())&& diningInfo.getShop_lat()!= null && !"".equals(diningInfo.getShop_lat())&& !"null".equals(diningInfo.getShop_lat())){
				// The user's stored longitude and latitude get the same three checks. If either
				// fails, a location-failed toast is shown instead of the map.
				if(UserPreference.getInstance(getApplicationContext()).getLng()!=null && !"".equals(UserPreference.getInstance(getApplicationContext()).getLng()) && !"null".equals(UserPreference.getInstance(getApplicationContext()).getLng())&& UserPreference.getInstance(getApplicationContext()).getLat()!=null && !"".equals(UserPreference.getInstance(getApplicationContext()).getLat())&& !"null".equals(UserPreference.getInstance(getApplicationContext()).getLat())){
					Intent mapIntent = new Intent(getApplicationContext(), MapOfDiningActivity.class);
					mapIntent.putExtra("name", diningInfo.getShop_name());
					mapIntent.putExtra("addr", diningInfo.getShop_address());
					// Both coordinate pairs are parsed as doubles and passed with longitude before
					// latitude, the user's position first and the shop's second.
					double distance = AppTools.transformDistance1(Double.parseDouble(UserPreference.getInstance(getApplicationContext()).getLng()), Double.parseDouble(UserPreference.getInstance(getApplicationContext()).getLat()), Double.parseDouble(diningInfo.getShop_lng()), Double.parseDouble(diningInfo.getShop_lat()));
					// The distance picks the map mode. Below 1 sends type 2, 30 or more sends type
					// 1, and anything in between sends type 0. For example, 0.4 gives 2, 12 gives
					// 0 and exactly 30 gives 1.
					if(distance<1){
						mapIntent.putExtra("type", "2");
					}else if(distance>=30){
						mapIntent.putExtra("type", "1");
					}else{
						mapIntent.putExtra("type", "0");
					}
					mapIntent.putExtra("startLat", UserPreference.getInstance(getApplicationContext()).getLat());
					mapIntent.putExtra("startLng", UserPreference.getInstance(getApplicationContext()).getLng());
					mapIntent.putExtra("endLat", diningInfo.getShop_lat());
					mapIntent.putExtra("endLng", diningInfo.getShop_lng());
					startActivity(mapIntent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else{
					ToastUtils.showToast(getApplicationContext(), "定位失败!");
				}
			}else{
				ToastUtils.showToast(getApplicationContext(), "该餐厅地址不明确!");
			}
			
			break;
		case R.id.ly_coupon_more:
			// Expanding rebuilds the adapter over the full list. Collapsing rebuilds it over a new
			// list holding just the first two entries.
			if(!isShowCoupon){
				ivMoreArrow.setImageResource(R.drawable.up);
				isShowCoupon = true;
				adapterCoupon = new DiningCouponListAdapter(getApplicationContext(), shopCouponList);
				lvCoupon.setAdapter(adapterCoupon);
			}else{
				ivMoreArrow.setImageResource(R.drawable.down);
				isShowCoupon = false;
				List<ShopCoupon> list = new ArrayList<ShopCoupon>();
				// This toggle is visible only when case 11 received three or more coupons, because
				// it is hidden for fewer. So indexes 0 and 1 always exist here.
				list.add(shopCouponList.get(0));
				list.add(shopCouponList.get(1));
				adapterCoupon = new DiningCouponListAdapter(getApplicationContext(), list);
				lvCoupon.setAdapter(adapterCoupon);
			}
			// The list height is recomputed from the new rows after every adapter swap, so the
			// whole list shows in both states.
			ListViewInScrllViewUtil.setListViewHeightBasedOnChildren(lvCoupon);
			break;
		case R.id.btn_diancai:
			// Case 1 makes this button unclickable for shops whose can-order flag is not 1. So
			// this branch runs only for shops that take orders, or before the detail reply has
			// arrived.
			Intent i4 = new Intent(getApplicationContext(), DiningCaiPinActivity.class);
			i4.putExtra("type", "info");
			i4.putExtra("shop", diningInfo);
			i4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i4);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.ly_hotdishes:
			Intent i3 = new Intent(getApplicationContext(), RecommendDishesActivity.class);
			i3.putExtra("shopId", diningInfo.getShop_id());
			startActivity(i3);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}
	
	/**
	 * All network replies arrive here on the main thread. Loading is a fixed chain, where each
	 * reply starts the next request: detail (1), coupons (11), hot dishes (2), comments (100),
	 * recommended shops (101). If one reply never comes, the later sections are not requested. The
	 * loading dialog from init() is hidden at 101, at 0 when a request fails, or at 3 and 200 for
	 * the collect toggle.
	 */
	private Handler handler = new Handler() {
		// Each case casts msg.obj to the type its request returns. j is a fresh JSON body used for
		// the next request in the chain.
		public void handleMessage(Message msg) {
			JSONObject j = new JSONObject();
			switch (msg.what) {
			// No next request is sent from a failure, so sections that have not loaded yet keep
			// the state their layout gives them.
			case 0:
				hideLoadingDialog();
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试！");
				break;
			case 1://餐厅信息返回
				result = (ShopListResult) msg.obj;
				// Only the first entry of shop_date is used. It becomes the diningInfo that every
				// click branch and share method later reads.
				diningInfo = result.getShop_date().get(0);
				// An empty picture name shows the bundled no-picture drawable. Otherwise the name
				// is appended to the image host and loaded with options scaled to the screen
				// density.
				if(diningInfo.getShop_pic().isEmpty()){
					ivPhoto.setImageResource(R.drawable.d_nopic);
				}else{
					ImageLoader.getInstance().displayImage("http://img.shopapp.example/" + diningInfo.getShop_pic(), ivPhoto, AppTools.getDisplayImageOptions2(getScreenDensity()));
				}
				tvDesc.setText(diningInfo.getShop_desc());
				// Only the exact string 1 keeps ordering enabled. Any other value, null included,
				// greys out the order button and makes it unclickable.
				if (!"1".equals(diningInfo.getShop_is_canorder())) {
					btnDiancai.setClickable(false);
					btnDiancai.setBackgroundResource(R.drawable.btn_gray);
				}
				tvPicnum.setText(diningInfo.getShop_pic_num()+"张");
				
				// The rating falls back to 0 when it is null, empty or the text null. For example,
				// 4.5 sets four and a half stars and shows 4.5 points.
				float pinfeng = 0.0f;
				if(!(diningInfo.getPinfeng()==null || "".equals(diningInfo.getPinfeng()) || "null".equals(diningInfo.getPinfeng()))){
					pinfeng = Float.valueOf(diningInfo.getPinfeng());
				}
				rb.setRating(pinfeng);
				
				// The pattern requires one fraction digit and no integer digit, so 4 formats as
				// 4.0 and 3.5 stays 3.5.
				DecimalFormat df = new DecimalFormat(".0");
				tvPingfen.setText(df.format(pinfeng)+"分");
				
				// A usable price is passed to AppTools.doubleFormat with 1 before the per-person
				// suffix is added. A null, empty or null-text price shows 0.
				String price = diningInfo.getPerson_agin();
				if(!("".equals(price) || price==null || "null".equals(price))){
					tvAverprice.setText("¥ "+ AppTools.doubleFormat(price,1)+"/人");
				}else{
					tvAverprice.setText("¥ "+ 0+"/人");
				}
				// The seat tip is cleared only when the seat flag is the string 1. For any other
				// value, the tip text from the layout stays.
				if("1".equals(diningInfo.getShop_is_canorderseat())){
					tvOrderseattips.setText("");
				}
				
				// The coupon-pay row appears only when the flag is set and the description is
				// non-empty. In every other case it keeps its layout visibility.
				if(diningInfo.isHasCouponPay() && !diningInfo.getCouponPayDesc().isEmpty()){
					//显示优惠支付区域
					rlCouponpay.setVisibility(View.VISIBLE);
					tvCouponpayDesc.setText(diningInfo.getCouponPayDesc());
				}
				
				tvAddr.setText(diningInfo.getShop_address());
				// The services line lists free wifi and free parking from the two flags. If
				// neither is set, the line ends right after its label.
				tvShopinfo.setText("营业时间："+diningInfo.getShop_hours()+"\n"+"其他服务：" + (result.getShop_date().get(0).isHasWifi()?"免费Wifi,":"")+ (result.getShop_date().get(0).isHasParking()?"免费停车":""));
				
				//判断是否可以在线预订座位
				if(result.getShop_date().get(0).isCanOrderSeat()){
					rlOrderseat.setVisibility(View.VISIBLE);
				}
				// Only the collected state is applied here. The default icon and a false isCollect
				// already stand for not collected.
				if(result.getShop_date().get(0).isCollectionstate()){
					isCollect = true;
					ivCollect.setImageResource(R.drawable.d_03_1);
				}
				if (result.getShop_date().get(0).isHasWifi()) {
					ivWifi.setVisibility(View.VISIBLE);
				}
				if (result.getShop_date().get(0).isHasParking()) {
					ivParking.setVisibility(View.VISIBLE);
				}
				
				// Requests the coupon list with num 4. The reply returns as case 11.
				j.put("num", 4);
				j.put("shopId", shopId);
				NetManager.getInstance().getDiningCouponList(j.toString(), handler);
				break;
			case 2://获取推荐菜品返回
				// An empty hot-dish list hides the whole section. The comments request is sent
				// either way.
				hotCaiPinList = (List<HotCaiPinBean>) msg.obj;
				if(hotCaiPinList.size()>0){
					gvRecommendDishes.setAdapter(new DiningDetailRecommendDishesGridAdapter(DiningDetailActivity1.this, hotCaiPinList));
				}else{
					//隐藏区域
					lyHotdishesParent.setVisibility(View.GONE);
				}
				j.put("shopId",shopId);
				// Asks for comments with pageNo null and size 6. The reply returns as case 100.
				j.put("pageNo", null);
				j.put("size", 6);
				NetManager.getInstance().getCommentList(j.toString(), handler);
				break;
			// isCollect was already flipped in onClick, so here it holds the state the server has
			// just accepted, and the icon and toast follow it.
			case 3://收藏返回
				hideLoadingDialog();
				String str = "";
				if(isCollect){
					ivCollect.setImageResource(R.drawable.d_03_1);
					str = "收藏成功!";
				}else{
					str = "收藏已取消!";
					ivCollect.setImageResource(R.drawable.d_03);
				}
				ToastUtils.showToast(getApplicationContext(), str);
				break;
			// Reached from wxShare's download thread with the thumbnail in msg.obj. The page link
			// is built from shopId, and the title and description come from diningInfo.
			case 4://分享到微信
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://wx.shopapp.example/shop/info.do?shopId=" + shopId;
				final WXMediaMessage msg1 = new WXMediaMessage(webpage);
		        msg1.title =  diningInfo.getShop_name();
		        msg1.description = diningInfo.getShop_desc();
		        msg1.thumbData = Util.bmpToByteArray((Bitmap)msg.obj, true);
		 
		        SendMessageToWX.Req req1 = new SendMessageToWX.Req();
		        // The transaction id is the word webpage followed by the current millisecond
		        // count, built by buildTransaction.
		        req1.transaction = buildTransaction("webpage");
		        req1.message = msg1;

		        // A wxShareType of 0 posts to the timeline, and any other value sends to a chat.
		        // The share popup sets it just before calling wxShare.
		        if(wxShareType ==0){
		        	req1.scene = SendMessageToWX.Req.WXSceneTimeline;//朋友圈
		        }else{
		        	req1.scene = SendMessageToWX.Req.WXSceneSession;//好友
		        }
		        api.sendReq(req1);
				break;
			// Reached from sendMultiMessage's download thread. The same thumbnail serves as both
			// the image object and the web page thumbnail.
			case 5://分享sina
				// 初始化微博的分享消息
		        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		        weiboMessage.textObject = getTextObj();
		        weiboMessage.imageObject = getImageObj((Bitmap)msg.obj);
		        weiboMessage.mediaObject = getWebpageObj((Bitmap)msg.obj);
		        
		        // 初始化从第三方到微博的消息请求
		        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		        // 用transaction唯一标识一个请求
		        request.transaction = String.valueOf(System.currentTimeMillis());
		        request.multiMessage = weiboMessage;
		        
		        // 发送请求到微博，需要接收微博授权回调
		    	AuthInfo authInfo = new AuthInfo(DiningDetailActivity1.this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		        // A stored token is reused if there is one. Otherwise an empty string is passed,
		        // and any token returned later through onComplete is saved for the next share.
		        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
		        String token = "";
		        if (accessToken != null) {
		            token = accessToken.getToken();
		        }

		        mWeiboShareAPI.sendRequest(DiningDetailActivity1.this, request, authInfo, token, new WeiboAuthListener() {
	                
		        	@Override
	                public void onWeiboException( WeiboException arg0 ) {
	                }
	                
	                @Override
	                public void onComplete( Bundle bundle ) {
	                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
	                    AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
	                }
	                
	                @Override
	                public void onCancel() {
	                }
	            });  //WeiboAuthListener()

		        
				break;
			// Picture download failures from either share thread arrive here. No share request is
			// built for them.
			case 10:
				ToastUtils.showToast(getApplicationContext(), "餐厅图片获取失败！");
				break;
			// Fewer than three coupons are all shown and the more toggle is hidden. Three or more
			// show the first two and keep the toggle. For example, 2 coupons show both, and 5 show
			// only 2 until the list is expanded.
			case 11://优惠信息返回
				shopCouponList = (List<ShopCoupon>) msg.obj;
				if(shopCouponList.size()>0){
					if(shopCouponList.size()<3){
						//隐藏展示更多
						lyCouponMore.setVisibility(View.GONE);
						
						adapterCoupon = new DiningCouponListAdapter(getApplicationContext(), shopCouponList);
						lvCoupon.setAdapter(adapterCoupon);
					}else{
						List<ShopCoupon> list = new ArrayList<ShopCoupon>();
						list.add(shopCouponList.get(0));
						list.add(shopCouponList.get(1));
						adapterCoupon = new DiningCouponListAdapter(getApplicationContext(), list);
						lvCoupon.setAdapter(adapterCoupon);
					}
					// position indexes shopCouponList directly. This works in both the collapsed
					// and expanded views because both list the coupons from the first entry in the
					// same order.
					lvCoupon.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
							Intent i = new Intent(getApplicationContext(), DiningDetailCouponDetailActivity.class);
							i.putExtra("id", shopCouponList.get(position).getId());
							i.putExtra("bean", diningInfo);
							
							startActivity(i);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					});
					//listview动态设置高度
					ListViewInScrllViewUtil.setListViewHeightBasedOnChildren(lvCoupon);
				}else{
					//隐藏区域
					lyCoupon.setVisibility(View.GONE);
				}
				
				// Requests hot dishes with num 8. The reply returns as case 2.
				j.put("num", 8);
				j.put("shopId", shopId);
				NetManager.getInstance().getHotCaiPin(j.toString(), handler);
				break;
			// The collection request failed, so the flip made in onClick is undone and isCollect
			// again matches the icon, which was never changed.
			case 200:
				hideLoadingDialog();
				isCollect = !isCollect;
				ToastUtils.showToast(getApplicationContext(), "收藏失败!");
				ivCollect.setVisibility(View.VISIBLE);
				break;
			case 100://评论列表返回
				commentList = (List<ShopInfoPingJiaBean>) msg.obj;
				if(commentList.size()>0){
					lvComment.setAdapter(new CommentListAdapter2(
							DiningDetailActivity1.this,
							0, commentList));
					
					ListViewInScrllViewUtil.setListViewHeightBasedOnChildren(lvComment);
				}else{
					//隐藏区域
					lyComment.setVisibility(View.GONE);
				}
				
				// Uses the category id and shop id from diningInfo, filled in case 1, to ask for
				// recommended shops. The reply returns as case 101.
				j.put("ctgId", diningInfo.getShop_type_id());
				j.put("shopId", diningInfo.getShop_id());
				NetManager.getInstance().shop_recommend_list(j.toString(), handler);
				break;
			case 101://推荐餐厅返回
				hideLoadingDialog();
				// An empty list leaves the recommended section as the layout draws it. Unlike the
				// other sections, nothing is hidden here.
				final List<ShopInfoBean> listUser = (List<ShopInfoBean>) msg.obj;
				if(listUser.size()>0){
					MyCollectionShopListAdapter adapterUserMsg = new MyCollectionShopListAdapter(DiningDetailActivity1.this, 0,
							listUser);
					lvRecommendDining.setAdapter(adapterUserMsg);
					ListViewInScrllViewUtil.setListViewHeightBasedOnChildren(lvRecommendDining);
					lvRecommendDining.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							
							// Opens another instance of this same activity for the tapped shop, on
							// top of the current one, and that instance starts its own load chain.
							Intent detailIntent = new Intent(
									getApplicationContext(),
									DiningDetailActivity1.class);
							detailIntent.putExtra("shopId",
									listUser.get(position).getShop_id());
							startActivity(detailIntent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					});
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	//分享视图
	private void showSharePop(){
		// Builds a full-screen popup of six share tiles whose sizes come from the screen width,
		// then shows it at the bottom of the root layout.
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();	
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int W = mDisplayMetrics.widthPixels;//宽
        int H = mDisplayMetrics.heightPixels;//高
        
        Log.i("wh", "宽===" +W + "高===" + H);
		LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
		
		View window = inflater.inflate(R.layout.dining_detail_share, null, false);
		
		LinearLayout miss = (LinearLayout) window.findViewById(R.id.share_miss);
		miss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		
		LinearLayout toQQ = (LinearLayout) window.findViewById(R.id.share_to_qq);
		ViewGroup.MarginLayoutParams toqqLp = (ViewGroup.MarginLayoutParams) toQQ.getLayoutParams();
		// Each tile is a square one third of the screen width, and each icon is one fifth. On a
		// 1080-pixel-wide screen that gives 360 and 216 pixels.
		toqqLp.width = W/3;
		toqqLp.height = W/3;
		toQQ.setLayoutParams(toqqLp);
		
		ImageView qqIcon = (ImageView) window.findViewById(R.id.share_to_qq_icon);
		ViewGroup.MarginLayoutParams qqIconLp = (ViewGroup.MarginLayoutParams) qqIcon.getLayoutParams();
		qqIconLp.width = W/5;
		qqIconLp.height = W/5;
		qqIcon.setLayoutParams(qqIconLp);
		
		toQQ.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToQQ();
			}
		});
		
		LinearLayout toWechat = (LinearLayout) window.findViewById(R.id.share_to_wechat);
		ViewGroup.MarginLayoutParams toWechatLp = (ViewGroup.MarginLayoutParams) toWechat.getLayoutParams();
		toWechatLp.width = W/3;
		toWechatLp.height = W/3;
		toWechat.setLayoutParams(toWechatLp);
		
		ImageView wechatIcon = (ImageView) window.findViewById(R.id.share_to_wechat_icon);
		ViewGroup.MarginLayoutParams wechatIconLp = (ViewGroup.MarginLayoutParams) wechatIcon.getLayoutParams();
		wechatIconLp.width = W/5;
		wechatIconLp.height = W/5;
		wechatIcon.setLayoutParams(wechatIconLp);
		toWechat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This tile sets type 1 before calling wxShare, so case 4 sends the link to a
				// WeChat chat.
				wxShareType = 1;
				wxShare();
			}
		});
		
		LinearLayout toSina = (LinearLayout) window.findViewById(R.id.share_to_sina);
		ViewGroup.MarginLayoutParams toSinaLp = (ViewGroup.MarginLayoutParams) toSina.getLayoutParams();
		toSinaLp.width = W/3;
		toSinaLp.height = W/3;
		toSina.setLayoutParams(toSinaLp);
		
		ImageView sinaIcon = (ImageView) window.findViewById(R.id.share_to_sina_icon);
		ViewGroup.MarginLayoutParams sinaIconLp = (ViewGroup.MarginLayoutParams) sinaIcon.getLayoutParams();
		sinaIconLp.width = W/5;
		sinaIconLp.height = W/5;
		sinaIcon.setLayoutParams(sinaIconLp);
		toSina.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMultiMessage();
			}
		});
		
		LinearLayout toQzone = (LinearLayout) window.findViewById(R.id.share_to_qzone);
		ViewGroup.MarginLayoutParams toQzoneLp = (ViewGroup.MarginLayoutParams) toQzone.getLayoutParams();
		toQzoneLp.width = W/3;
		toQzoneLp.height = W/3;
		toQzone.setLayoutParams(toQzoneLp);
		
		ImageView qzoneIcon = (ImageView) window.findViewById(R.id.share_to_qzone_icon);
		ViewGroup.MarginLayoutParams qzoneIconLp = (ViewGroup.MarginLayoutParams) qzoneIcon.getLayoutParams();
		// In integer math W*2/10 equals W/5, so these icons match the first two. For example, both
		// give 216 for a width of 1080.
		qzoneIconLp.width = W*2/10;
		qzoneIconLp.height = W*2/10;
		qzoneIcon.setLayoutParams(qzoneIconLp);
		
		toQzone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToQzone();
			}
		});
		
		LinearLayout toFriend = (LinearLayout) window.findViewById(R.id.share_to_friend);
		ViewGroup.MarginLayoutParams toFriendLp = (ViewGroup.MarginLayoutParams) toFriend.getLayoutParams();
		toFriendLp.width = W/3;
		toFriendLp.height = W/3;
		toFriend.setLayoutParams(toFriendLp);
		
		ImageView friendIcon = (ImageView) window.findViewById(R.id.share_to_friend_icon);
		ViewGroup.MarginLayoutParams friendIconLp = (ViewGroup.MarginLayoutParams) friendIcon.getLayoutParams();
		friendIconLp.width = W*2/10;
		friendIconLp.height = W*2/10;
		friendIcon.setLayoutParams(friendIconLp);
		toFriend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This tile sets type 0, which case 4 sends to the WeChat timeline.
				wxShareType = 0;
				wxShare();
			}
		});
		
		LinearLayout toEmail = (LinearLayout) window.findViewById(R.id.share_to_email);
		ViewGroup.MarginLayoutParams toEmailLp = (ViewGroup.MarginLayoutParams) toEmail.getLayoutParams();
		toEmailLp.width = W/3;
		toEmailLp.height = W/3;
		toEmail.setLayoutParams(toEmailLp);
		
		ImageView emailIcon = (ImageView) window.findViewById(R.id.share_to_email_icon);
		ViewGroup.MarginLayoutParams emailIconLp = (ViewGroup.MarginLayoutParams) emailIcon.getLayoutParams();
		emailIconLp.width = W*2/10;
		emailIconLp.height = W*2/10;
		emailIcon.setLayoutParams(emailIconLp);
		toEmail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToEmail();
			}
		});
		
		// The popup is sized to the full screen and focusable. The non-null background drawable is
		// what lets touches outside it and the back key dismiss it.
		popWindow = new PopupWindow(window, W, H, true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());  
		popWindow.setFocusable(true);  
		popWindow.setOutsideTouchable(true); 
		popWindow.setAnimationStyle(R.style.AnimationFade);
		// Anchored to the view with id content, which the cast requires to be a RelativeLayout.
		popWindow.showAtLocation((RelativeLayout) findViewById(R.id.content), Gravity.BOTTOM, 0, 0);
		
	}
	
	//QQ好友
	public void tofriend(View v){
		shareToQQ();
	}
	
	/**
	 * 分享到QQ好友
	 */
	private void shareToQQ(){
		// Sharing needs a picture name that is not empty and not the text null. Otherwise a toast
		// is shown and nothing is sent.
		if(!"".equals(diningInfo.getShop_pic()) && !"null".equals(diningInfo.getShop_pic())){
			//分享图片到QQ
			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title",diningInfo.getShop_name());
			// The summary uses the intro unless it is null, empty or the text null, in which case
			// it falls back to the shop name.
			if(!"".equals(diningInfo.getShop_intro()) && !"null".equals(diningInfo.getShop_intro()) && diningInfo.getShop_intro()!=null){
				params.putString("summary",diningInfo.getShop_intro());
			}else{
				params.putString("summary", diningInfo.getShop_name());
			}
			
			params.putString("targetUrl","http://wx.shopapp.example/shop/info.do?shopId="+shopId);
			params.putString("imageUrl","http://img.shopapp.example/"+diningInfo.getShop_pic());
			params.putString("appName","点点美意");
			
			// All three listener callbacks are empty, so the outcome of a QQ share is not reported
			// to the user.
			mTencent.shareToQQ(this, params, new IUiListener() {  
				@Override  
				public void onError(UiError e) {  
				}  
				@Override
				public void onComplete(Object response) {  
    	            }  
				@Override  
	            public void onCancel() {  
    	            }  
        	});
		}else{
			ToastUtils.showToast(getApplicationContext(), "餐厅图片为空,无法分享！");
		}
	}
	
	/**
	 * 分享到QZone
	 */
	private void shareToQzone(){
		// Uses the same picture check as shareToQQ. QZone takes the image URL as a one-item list
		// and receives the intro as the summary without a fallback.
		if(!"".equals(diningInfo.getShop_pic()) && !"null".equals(diningInfo.getShop_pic())){
			//分享到QQ空间
			final ArrayList<String> imageUrls =new ArrayList<String>();
			imageUrls.add("http://img.shopapp.example/"+diningInfo.getShop_pic());
			  
			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", diningInfo.getShop_name());
			params.putString("summary", diningInfo.getShop_intro());
			params.putString("targetUrl","http://wx.shopapp.example/shop/info.do?shopId="+shopId);
			params.putStringArrayList("imageUrl", imageUrls);
			mTencent.shareToQzone(DiningDetailActivity1.this, params, new IUiListener() {
				@Override  
				public void onError(UiError e) {  
				}  
				@Override
				public void onComplete(Object response) {  
		               }  
				@Override
				public void onCancel() {  
		               }  
        	});
		}else{
			ToastUtils.showToast(getApplicationContext(), "餐厅图片为空,无法分享！");
		}
	}
	
	//QQ空间
	public void toqzone(View v){
		shareToQzone();
	}
	
	//新浪微博
	public void tosina(View v){
		sendMultiMessage();
	}
	
	/**
	 * 分享图文到微博
	 */
	private void sendMultiMessage(){
		// The picture is downloaded on a new thread because Android does not allow network access
		// on the main thread. The outcome comes back through handler as case 5, or as case 10.
		if(!"".equals(diningInfo.getShop_pic()) && !"null".equals(diningInfo.getShop_pic())){
			new Thread(){

				@Override
				public void run() {
					try {
						URL url = new URL("http://img.shopapp.example/"+diningInfo.getShop_pic());
						Bitmap bmp = AppTools.getBitmap(url);
						// An undecodable image is reported as what 10, and so is an
						// IOException.
						if(bmp==null){
							handler.sendEmptyMessage(10);
							return ;
						}
						
						// The full image is scaled to a 150 by 150 thumbnail and recycled at once,
						// so only the small copy is kept and handed to the handler.
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
						bmp.recycle();
						Message msg2 = new Message();
						msg2.obj = thumbBmp;
						msg2.what = 5;
						handler.sendMessage(msg2);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(10);
					}
					super.run();
				}
			}.start();
		}else{
			ToastUtils.showToast(getApplicationContext(), "餐厅图片为空,无法分享！");
		}
	}
	
	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
	    // The text part of the Weibo message is just the shop name.
	    TextObject textObject = new TextObject();
	    textObject.text = diningInfo.getShop_name();
	    return textObject;
	}

	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj(Bitmap bitmap) {
	    ImageObject imageObject = new ImageObject();
	    imageObject.setImageObject(bitmap);
	    return imageObject;
	}

	/**
	 * 创建多媒体（网页）消息对象。
	 * 
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj(Bitmap bitmap) {
		WebpageObject mediaObject = new WebpageObject();
	    // Each call gets a fresh GUID as the object identifier. The description and default text
	    // both use the intro, or the shop name when the intro is null, empty or the text null.
	    mediaObject.identify = Utility.generateGUID();
	    mediaObject.title = diningInfo.getShop_name();
	    
	    if(!"null".equals(diningInfo.getShop_intro()) && !"".equals(diningInfo.getShop_intro()) && diningInfo.getShop_intro()!=null){
	    	mediaObject.description = diningInfo.getShop_intro();
	    }else{
	    	mediaObject.description = diningInfo.getShop_name();
	    }
	    
	    mediaObject.actionUrl = "http://wx.shopapp.example/shop/info.do?shopId="+shopId;
	    if(!"null".equals(diningInfo.getShop_intro()) && !"".equals(diningInfo.getShop_intro()) && diningInfo.getShop_intro()!=null){
	    	mediaObject.defaultText = diningInfo.getShop_intro();
	    }else{
	    	mediaObject.defaultText = diningInfo.getShop_name();
	    }
	    
	    // The thumbnail is the same bitmap that case 5 passes in for the image object.
	    mediaObject.setThumbImage(bitmap);
	    return mediaObject;
	    
	}
	
	/**
	 * Builds a fixed promotional page object with the launcher icon as thumbnail and the app's
	 * home link. Its content does not depend on the shop.
	 */
	private WebpageObject getWebpageObj() {
	    WebpageObject mediaObject = new WebpageObject();
	    mediaObject.identify = Utility.generateGUID();
	    mediaObject.title = "点点美意";
	    mediaObject.description = "这是一个关于美食的盛宴，你做好准备迎接它了吗，就在今晚！";
	    
	    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
	    
	    mediaObject.setThumbImage(bmp);
	    mediaObject.actionUrl = "http://www.shopapp.example";
	    mediaObject.defaultText = "这是一个关于美食的盛宴，你做好准备迎接它了吗，就在今晚！";
	    return mediaObject;
	}
	
	private ImageObject getImageObj() {
	    ImageObject imageObject = new ImageObject();
	    // Reads the launcher icon as a raw stream and wraps it in a BitmapDrawable to get a bitmap
	    // for the Weibo image object.
	    InputStream is =  (InputStream) getResources().openRawResource(R.drawable.ic_launcher);
	    BitmapDrawable bd = new BitmapDrawable(is);
	    
	    imageObject.setImageObject(bd.getBitmap());
	    return imageObject;
	}
	
	//邮件
	private void shareToEmail() {
		// Saves a bundled icon into the media store and attaches the returned URI to a send intent
		// addressed to a fixed contact. Any exception here, including having no app to handle the
		// chooser, ends in the no-email-client toast.
		try {  
            Bitmap bitmap = BitmapFactory.decodeResource(DiningDetailActivity1.this.getResources(), R.drawable.friend_icon);  
            Intent intent = new Intent(Intent.ACTION_SEND);  
            intent.putExtra(Intent.EXTRA_EMAIL,  
                    new String[] { "contact@shopapp.example" });  
            intent.putExtra(Intent.EXTRA_SUBJECT, "点点美意");  
            intent.putExtra(Intent.EXTRA_TEXT, "这是一个关于美食的盛宴，你做好准备迎接它了吗，就在今晚！http://www.shopapp.example");  
            intent.putExtra(  
                    Intent.EXTRA_STREAM,  
                    Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "2", "ee")));  
            intent.setType("image/*");  
            startActivity(Intent.createChooser(intent, "Choose Email Client"));  
        } catch (Exception e) {  
            Toast.makeText(getApplicationContext(),  
                    "您没有安装邮件客户端！", 2000).show();  
        }  
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
        case 0://成功
            Toast.makeText(this, "成功", Toast.LENGTH_LONG).show();
            break;
        case 1://取消
            Toast.makeText(this, "取消", Toast.LENGTH_LONG).show();
            break;
        case 2://失败
            Toast.makeText(this, "失败：" + "Error Message: " + baseResp.errMsg,
                    Toast.LENGTH_LONG).show();
            break;
        }
	}
	
	/**
	 * The share popup sets this right before calling wxShare, and handler case 4 reads it to pick
	 * the WeChat scene.
	 */
	private int wxShareType = 0;//0朋友圈  1好友
	/**
	 * Created in init() and used only in handler case 4 to send the request.
	 */
	private IWXAPI api;
	
	//微信
	private void wxShare(){

		// WeChat must be installed and the picture name must be usable before any download starts.
		// Each unmet condition shows its own toast.
		if(AppTools.isInstallByread("com.tencent.mm")){
			if(!"".equals(diningInfo.getShop_pic()) && !"null".equals(diningInfo.getShop_pic())){
				try {
					new Thread() {
						public void run() {
							try {
									URL url = new URL("http://img.shopapp.example/" + diningInfo.getShop_pic());
									Bitmap bmp = AppTools.getBitmap(url);
									
									if(bmp==null){
										handler.sendEmptyMessage(10);
										return ;
									}
									
									// Uses the same thumbnail step as sendMultiMessage, but posts
									// the result as case 4 so the WeChat branch handles it.
									Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
									bmp.recycle();
									
									Message msg = new Message();
									msg.obj = thumbBmp;
									msg.what = 4;
									handler.sendMessage(msg);
							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(10);
							}
							super.run();
						};
					}.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				ToastUtils.showToast(getApplicationContext(), "餐厅图片为空,无法分享！");
			}
		}else{
			ToastUtils.showToast(getApplicationContext(), "您还没有安装微信！");
		}
	}
	
	/**
	 * Builds a transaction id from the type followed by the current millisecond count. A null type
	 * gives only the digits.
	 */
	private String buildTransaction(final String type) {
	    return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
	}
}
