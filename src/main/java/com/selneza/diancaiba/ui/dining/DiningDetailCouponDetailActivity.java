/*
 * Shows one restaurant coupon and lets the user collect it, buy it, call the shop, open its
 * comments or share the shop. onCreate reads the coupon id and shop bean from the intent. init
 * fills the shop fields and requests the coupon detail through NetManager, and every reply arrives
 * on the handler keyed by message code. The detail reply fills the price and policy views and then
 * chains the comment request. WeChat and Weibo shares download the shop picture on a worker thread
 * and post a thumbnail back to the handler, which builds and sends the SDK request on the main
 * thread.
 */
package com.selneza.diancaiba.ui.dining;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.CommentListAdapter2;
import com.selneza.diancaiba.bean.HotCaiPinBean;
import com.selneza.diancaiba.bean.ShopCoupon;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.bean.ShopInfoPingJiaBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.me.LoginActivity;
import com.selneza.diancaiba.ui.order.OrderSureActivity;
import com.selneza.diancaiba.utils.AccessTokenKeeper;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.ListViewInScrllViewUtil;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.utils.wxpay.Util;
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
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠劵详情页
 *
 */
public class DiningDetailCouponDetailActivity extends BaseActivity implements OnClickListener ,IWeiboHandler.Response{
	/**
	 * Passed to Tencent.createInstance in init; that instance serves both the QQ and the Qzone
	 * shares.
	 */
	static String APP_ID="YOUR_QQ_APP_ID";
	Tencent mTencent;
	private LinearLayout lyAnytimeback,lyGuoqiback,lyFreeorder;
	private ImageView ivShare,ivPhoto,ivTel,ivCollect,ivBack;
	private TextView tvShopname,tvDistance,tvAddr,tvCurrprice,tvHisprice,tvHisprice1,tvOrderby,tvDesc;
	private Button btnBuy;
	private ListView lvComment;//评论列表
	private ScrollView sv;//scrollview
	private LinearLayout lyComment;//评论部分
	/**
	 * Starts as an empty ShopCoupon and is replaced only in case 1, so a buy tap before the detail
	 * arrives forwards this empty object rather than null.
	 */
	private ShopCoupon result=new ShopCoupon();
	private List<HotCaiPinBean> hotCaiPinList=new ArrayList<HotCaiPinBean>();
	private List<ShopInfoPingJiaBean> commentList=new ArrayList<ShopInfoPingJiaBean>();
	/**
	 * Overwritten in onCreate by the "bean" extra. It supplies the shop id, name, coordinates,
	 * picture, intro and phone used by the requests, the views and every share.
	 */
	private ShopInfoBean diningInfo=new ShopInfoBean();
	private String couponId="";
	/**
	 * Holds the state the UI should show. onClick flips it before the collect request is sent, and
	 * case 200 flips it back if the request fails.
	 */
	private boolean isCollect=false;//是否收藏
	/**
	 * The "type" value sent with the collect request: 1 when the tap adds the coupon, 0 when it
	 * cancels it.
	 */
	private int isCollectValue=0;//是否收藏
	private IWeiboShareAPI  mWeiboShareAPI = null;
	/**
	 * Read only when case 4 runs, not when a tile is tapped, so the scene follows the last tile
	 * pressed before the thumbnail arrives.
	 */
	private int wxShareType=0;//0表示分享朋友圈，默认；1表示分享好友
    private IWXAPI api;
	/**
	 * Built with the no-arg constructor, so it binds to the looper of the thread creating the
	 * activity. Worker threads and NetManager post here, and all view updates happen in this
	 * method. Codes: 0 and 500 network failure, 1 coupon detail, 3 collect done, 4 and 5 WeChat
	 * and Weibo thumbnails, 10 picture failure, 100 comment list, 200 collect failure.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			JSONObject j=new JSONObject();
			switch (msg.what) {
			case 0:
			case 500:
				hideLoadingDialog();
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试！");
				break;
			case 1://详情返回
				// Stored in the field so a later buy tap forwards the loaded detail to
				// OrderSureActivity.
				result=(ShopCoupon) msg.obj;
				ImageLoader.getInstance().displayImage(result.getPicUrl(), ivPhoto, AppTools.getDisplayImageOptions2(getScreenDensity()));
				tvCurrprice.setText(result.getSalePrice());
				tvHisprice.setText("¥ "+result.getHisPrice());
				// OR-ing the flag keeps the paint's existing flags and adds strike-through to the
				// old price only.
				tvHisprice.getPaint().setFlags(tvHisprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
				tvHisprice1.setText(result.getHisPrice()+"元");
				// Only the exact string "1" selects the first wording. Any other value, including
				// null, shows the merchant wording.
				if("1".equals(result.getOfferBy())){
					tvOrderby.setText("此优惠由点点美意提供");
				}else{
					tvOrderby.setText("此优惠由商家提供");
				}
				// Each of the three policy rows is only ever made visible here. A value other than
				// "1" leaves the row at its layout default.
				if("1".equals(result.getIsAnyTimeBack())){
					lyAnytimeback.setVisibility(View.VISIBLE);
				}
				if("1".equals(result.getIsOverTimeBack())){
					lyGuoqiback.setVisibility(View.VISIBLE);
				}
				if("1".equals(result.getIsFreeReservation())){
					lyFreeorder.setVisibility(View.VISIBLE);
				}
				tvDesc.setText(result.getDesc());
				// Marks the coupon as already collected, so the next collect tap sends type 0 and
				// cancels it.
				if ("1".equals(result.getIsCollection())) {//收藏
					isCollect=true;
					ivCollect.setImageResource(R.drawable.d_03_1);
				}
				// The comment request is chained after the detail reply, so the loading dialog
				// shown in init stays up until case 100, or a failure (0 or 500), hides it.
				j.put("shopId", diningInfo.getShop_id());
				// fastjson leaves null-valued keys out of toString by default, so this request
				// carries only shopId and a size of six.
				j.put("pageNo", null);
				j.put("size", 6);
				NetManager.getInstance().getCommentList(j.toString(), handler);
				break;
			case 3://收藏
				// isCollect was already flipped in onClick, so it holds the new state here. True
				// shows the filled icon and the added toast; false shows the outline icon and the
				// cancelled toast.
				hideLoadingDialog();
				String str;
				if (isCollect) {
					ivCollect.setImageResource(R.drawable.d_03_1);
					str="收藏成功!";
				}else{
					str="收藏已取消!";
					ivCollect.setImageResource(R.drawable.d_03);
				}
				ToastUtils.showToast(getApplicationContext(), str);
				break;
			case 4:
                // Case 4 is reached only from wxShare's worker thread. msg.obj is the 150x150
                // thumbnail, and the card links to the shop page by shop id.
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = "http://wx.foodapp.example/shop/info.do?shopId="+diningInfo.getShop_id();
                WXMediaMessage msg1 = new WXMediaMessage(webpage);
                msg1.title = diningInfo.getShop_name();
                msg1.description = diningInfo.getShop_desc();
                Bitmap thumb = (Bitmap) msg.obj;
                // The thumbnail is turned into bytes because WXMediaMessage carries its thumbnail
                // as thumbData.
                msg1.thumbData = Util.bmpToByteArray(thumb, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Gives each request a distinct transaction string of "webpage" followed by the
                // current milliseconds.
                req.transaction = buildTransaction("webpage");
                req.message = msg1;
                // The share_to_friend tile sets 0, which posts to the Timeline. The
                // share_to_wechat tile sets 1, which sends to a chat session.
                if(wxShareType==0){//分享朋友圈
                	req.scene =  SendMessageToWX.Req.WXSceneTimeline;
                }else{//分享好友
                	req.scene =  SendMessageToWX.Req.WXSceneSession;
                }
                api.sendReq(req);
				break;
			case 5:
		        // Case 5 is reached only from sendMultiMessage's worker thread. One thumbnail
		        // fills both the image object and the webpage card.
		        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		        weiboMessage.textObject = getTextObj();
		        weiboMessage.imageObject = getImageObj((Bitmap)msg.obj);
		        weiboMessage.mediaObject = getWebpageObj((Bitmap)msg.obj);
		        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		        request.transaction = String.valueOf(System.currentTimeMillis());
		        request.multiMessage = weiboMessage;
		        // Rebuilt on every share from the app key, the redirect URL and the permission
		        // scope list that the Weibo SDK needs.
		        AuthInfo authInfo = new AuthInfo(DiningDetailCouponDetailActivity.this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
		        		"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		        // An empty token is passed when none has been stored, and onComplete below stores
		        // the token from a finished authorization for later shares.
		        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
		        String token = "";
		        if (accessToken != null) {
		            token = accessToken.getToken();
		        }
		        mWeiboShareAPI.sendRequest(DiningDetailCouponDetailActivity.this, request, authInfo, token, new WeiboAuthListener() {
		            
		            @Override
		            public void onWeiboException( WeiboException e ) {
		            }
		            
		            @Override
		            public void onComplete( Bundle bundle ) {
		                // Parses the token from the callback bundle and persists it through
		                // AccessTokenKeeper, overwriting the stored one.
		                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
		                AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
		            }

					@Override
					public void onCancel() {
					}
		        });
				break;
			case 10:
				// Posted by both share threads when the picture comes back null or its download
				// throws IOException.
				ToastUtils.showToast(getApplicationContext(), "餐厅图片获取失败！");
				break;
			case 100://获取评论列表返回
				// Together with the failure codes, this case closes the loading dialog opened in
				// init.
				hideLoadingDialog();
				commentList=(List<ShopInfoPingJiaBean>) msg.obj;
				// The adapter is set even for an empty list. In that case the whole comment
				// section is hidden just below.
				lvComment.setAdapter(new CommentListAdapter2(DiningDetailCouponDetailActivity.this,0,commentList));
				// The list sits inside the ScrollView sv, so its height is recomputed from its
				// rows to show every comment without inner scrolling.
				ListViewInScrllViewUtil.setListViewHeightBasedOnChildren(lvComment);
				if (commentList.size()==0) {
					lyComment.setVisibility(View.GONE);
				}
				break;			
			case 200://收藏失败
				hideLoadingDialog();
				// Undoes the flip made in onClick. The icon changes only in case 3, so it still
				// shows the previous state, which matches the restored flag.
				isCollect=!isCollect;
				ToastUtils.showToast(getApplicationContext(), "收藏失败!");
				ivCollect.setVisibility(View.VISIBLE);
				break;			
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dining_detail_coupon_detail_page);
		// The coupon id comes from the "id" extra and is sent with both the detail request and the
		// collect request.
		couponId=getIntent().getStringExtra("id");
		diningInfo=(ShopInfoBean) getIntent().getSerializableExtra("bean");
		// The share API must be created and registered before any Weibo share. Its response is
		// delivered back to this activity through onResponse.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        // A recreated activity may carry a Weibo share result in its intent, so it is handled
        // here. A running instance receives it through onNewIntent instead.
        if ( savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		init();
	}
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }
	/**
	 * 初始化控件
	 */
	private void init() {
		// The Tencent instance is created before the views are wired, so the QQ and Qzone tiles
		// always have it.
		mTencent=Tencent.createInstance(APP_ID, this);
		ivBack=(ImageView) findViewById(R.id.iv_back);
		ivShare=(ImageView) findViewById(R.id.iv_share);
		ivCollect=(ImageView) findViewById(R.id.iv_collect);
		ivPhoto=(ImageView) findViewById(R.id.iv_photo);
		btnBuy=(Button) findViewById(R.id.btn_buy);
		tvCurrprice=(TextView) findViewById(R.id.tv_currprice);
		tvHisprice=(TextView) findViewById(R.id.tv_hispirce);
		tvHisprice1=(TextView) findViewById(R.id.tv_hisprice1);
		tvOrderby=(TextView) findViewById(R.id.tv_orderby);
		lyAnytimeback=(LinearLayout) findViewById(R.id.tv_anytimeback);
		lyGuoqiback=(LinearLayout) findViewById(R.id.tv_guoqiback);
		lyFreeorder=(LinearLayout) findViewById(R.id.tv_isfreeorder);
		tvDesc=(TextView) findViewById(R.id.tv_desc);
		ivTel=(ImageView) findViewById(R.id.iv_tel);
		tvShopname=(TextView) findViewById(R.id.tv_shopname);
		tvDistance=(TextView) findViewById(R.id.tv_distance);
		tvAddr=(TextView) findViewById(R.id.tv_addr);
		lvComment=(ListView) findViewById(R.id.lv_comment);
		sv=(ScrollView) findViewById(R.id.sv);
		lyComment=(LinearLayout) findViewById(R.id.ly_comment);
		ivBack.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		ivCollect.setOnClickListener(this);
		ivTel.setOnClickListener(this);
		btnBuy.setOnClickListener(this);
		lyComment.setOnClickListener(this);
		tvShopname.setText(diningInfo.getShop_name());
		// Distance is shown only when both shop coordinates are neither empty nor the string
		// "null"; otherwise the text is cleared.
		if ("".equals(diningInfo.getShop_lng()) ||"null".equals(diningInfo.getShop_lat())||
				"null".equals(diningInfo.getShop_lng()) || "".equals(diningInfo.getShop_lat())) {//是否有餐厅经纬度数据
			tvDistance.setText("");
		}else{
			// The user's longitude must be non-empty, not "null" and not null. If it is missing,
			// the distance view keeps its layout text.
			if (!"".equals(UserPreference.getInstance(getApplicationContext()).getLng()) 
					&&!"null".equals(UserPreference.getInstance(getApplicationContext()).getLng()) 
					&& UserPreference.getInstance(getApplicationContext()).getLng()!=null) {//是否获取到当前位置经纬度数据
				tvDistance.setText(AppTools.transformDistance(Double.parseDouble(UserPreference.getInstance(getApplicationContext()).getLng()), 
						Double.parseDouble(UserPreference.getInstance(getApplicationContext()).getLat()), 
						Double.parseDouble(diningInfo.getShop_lng()), 
						Double.parseDouble(diningInfo.getShop_lat())));
			}
		}
		tvAddr.setText(diningInfo.getShop_address());
		// The detail request needs userId and couponId, and its reply comes back on the handler as
		// case 1.
		showLoadingDialog();
		JSONObject j=new JSONObject();
		j.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());
		j.put("couponId", couponId);
		NetManager.getInstance().getDiningCouponDetail(j.toString(),handler);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			// The exit animation is applied right after finish so this screen slides out to the
			// right.
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			break;
		case R.id.iv_collect://收藏
			// Collecting requires login. The loading dialog opened here is closed by case 3 or by
			// case 200.
			if (UserPreference.getInstance(getApplicationContext()).isLogin()) {//用户已登录，收藏，未登录，跳转至登录页面
				showLoadingDialog();
				// Example: isCollect true gives isCollectValue 0 and sets isCollect to false
				// before sending. Case 3 then shows the outline icon, and case 200 restores true.
				if (isCollect) {
					isCollectValue=0;
					isCollect=false;
				}else{
					isCollectValue=1;
					isCollect=true;
				}
				JSONObject j=new JSONObject();
				j.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());							
				j.put("shopId", diningInfo.getShop_id());							
				j.put("type", isCollectValue);	
				j.put("couponId", couponId);
				NetManager.getInstance().user_update_collection_coupon(j.toString(), getApplicationContext(), handler);	
			}else{//跳到登录页面
				Intent shopinfoIntent=new Intent(getApplicationContext(),LoginActivity.class);
				startActivity(shopinfoIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		case R.id.iv_share://分享
			showSharePop();
			break;
		case R.id.btn_buy://购买
			if (UserPreference.getInstance(getApplicationContext()).isLogin()) {//用户已登录，点击购买，未登录，跳转至登录页面
				Intent shopinfoIntent=new Intent(getApplicationContext(),OrderSureActivity.class);
				// Type "0" marks a coupon purchase for OrderSureActivity. result may still be the
				// empty ShopCoupon if case 1 has not arrived.
				shopinfoIntent.putExtra("type", "0");
				shopinfoIntent.putExtra("result", result);
				shopinfoIntent.putExtra("bean", diningInfo);
				startActivity(shopinfoIntent);
			}else{//跳到登录页面
				Intent shopinfoIntent=new Intent(getApplicationContext(),LoginActivity.class);
				startActivity(shopinfoIntent);
			}
			// Runs in both branches, so the order screen and the login screen slide in the same
			// way.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.iv_tel://电话
			// Both a null phone and an empty phone give the toast. Otherwise the number gets the
			// "tel:" scheme before it is handed to AppTools.callTel.
			if (diningInfo.getShop_tel()==null || "".equals(diningInfo.getShop_tel())) {
				ToastUtils.showToast(getApplicationContext(), "该商家未留电话，无法拨打!");
			}else{
				AppTools.callTel(getApplicationContext(), "tel:" + diningInfo.getShop_tel());
			}
			break;
		case R.id.ly_comment://评论
			// Only the shop id is passed; CommentListActivity loads the full comment list itself.
			Intent i=new Intent(getApplicationContext(),CommentListActivity.class);
			i.putExtra("shopId", diningInfo.getShop_id()); 
			startActivity(i);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		default:
			break;
		}
	}
	/**
	 * The Weibo SDK calls this after a share. Codes 0, 1 and 2 each show a long toast, and any
	 * other code is ignored.
	 */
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
	 * Wraps the app launcher icon, read from raw resources, as the Weibo image.
	 */
	private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        InputStream is = getResources().openRawResource(R.drawable.ic_launcher);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(is);
        imageObject.setImageObject(bitmapDrawable.getBitmap());
        return imageObject;
    }
	/**
	 * Builds a Weibo card with fixed promotional text and the launcher icon as thumbnail. Each
	 * call creates a new GUID.
	 */
	private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "点点美意";
        mediaObject.description = "这是一个关于美食的盛宴，你做好准备迎接它了吗，就在今晚！";
        mediaObject.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        mediaObject.actionUrl = "http://www.foodapp.example";
        mediaObject.defaultText = "这是一个关于美食的盛宴，你做好准备迎接它了吗，就在今晚！";
        return mediaObject;
    }
	/**
	 * 显示分享窗口
	 */
	PopupWindow popWindow;
	/**
	 * Each call inflates a new popup and replaces popWindow. The dismiss area and the tiles act on
	 * whatever popWindow holds.
	 */
	private void showSharePop() {
		// 获取屏幕分辨率
		DisplayMetrics mDisplayMetrics= new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics); 
		// Screen width sizes every tile and icon, and width and height together size the popup.
		int W=mDisplayMetrics.widthPixels;
		int H=mDisplayMetrics.heightPixels;
		Log.i("wh", "宽===" + W + "高===" + H);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View window = inflater.inflate(R.layout.dining_detail_share, null, false); 
		LinearLayout miss=(LinearLayout) window.findViewById(R.id.share_miss);//隐藏窗口部分
		miss.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				
			}
		});
		LinearLayout toQQ=(LinearLayout) window.findViewById(R.id.share_to_qq);
		ViewGroup.MarginLayoutParams toqqLp = (ViewGroup.MarginLayoutParams) toQQ.getLayoutParams();
		// Each tile is a square one third of the screen width. For example, 1080 px gives 360 px
		// tiles.
		toqqLp.width=W/3;
		toqqLp.height=W/3;
		toQQ.setLayoutParams(toqqLp);
		
		ImageView qqIcon=(ImageView) window.findViewById(R.id.share_to_qq_icon);
		ViewGroup.MarginLayoutParams qqIconLp = (ViewGroup.MarginLayoutParams) qqIcon.getLayoutParams();
		// Icons are one fifth of the width: 1080 / 5 = 216 px.
		qqIconLp.width=W/5;
		qqIconLp.height=W/5;
		qqIcon.setLayoutParams(qqIconLp);
		toQQ.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareToQQ();
				
			}
		});	
		LinearLayout toWechat=(LinearLayout) window.findViewById(R.id.share_to_wechat);
		ViewGroup.MarginLayoutParams toWechatLp = (ViewGroup.MarginLayoutParams) toWechat.getLayoutParams();
		toWechatLp.width=W/3;
		toWechatLp.height=W/3;
		toWechat.setLayoutParams(toWechatLp);
		
		ImageView wechatIcon=(ImageView) window.findViewById(R.id.share_to_wechat_icon);
		ViewGroup.MarginLayoutParams wechatIconLp = (ViewGroup.MarginLayoutParams) wechatIcon.getLayoutParams();
		wechatIconLp.width=W/5;
		wechatIconLp.height=W/5;
		wechatIcon.setLayoutParams(wechatIconLp);
		toWechat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The type is set before wxShare starts its thread, so case 4 sends to a chat
				// session.
				wxShareType=1;
				wxShare();
				
			}
		});	
		LinearLayout toSina=(LinearLayout) window.findViewById(R.id.share_to_sina);
		ViewGroup.MarginLayoutParams toSinaLp = (ViewGroup.MarginLayoutParams) toSina.getLayoutParams();
		toSinaLp.width=W/3;
		toSinaLp.height=W/3;
		toSina.setLayoutParams(toSinaLp);
		
		ImageView sinaIcon=(ImageView) window.findViewById(R.id.share_to_sina_icon);
		ViewGroup.MarginLayoutParams sinaIconLp = (ViewGroup.MarginLayoutParams) sinaIcon.getLayoutParams();
		sinaIconLp.width=W/5;
		sinaIconLp.height=W/5;
		sinaIcon.setLayoutParams(sinaIconLp);
		toSina.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendMultiMessage();
				
			}
		});	
		LinearLayout toQzone=(LinearLayout) window.findViewById(R.id.share_to_qzone);
		ViewGroup.MarginLayoutParams toQzoneLp = (ViewGroup.MarginLayoutParams) toQzone.getLayoutParams();
		toQzoneLp.width=W/3;
		toQzoneLp.height=W/3;
		toQzone.setLayoutParams(toQzoneLp);
		
		ImageView qzoneIcon=(ImageView) window.findViewById(R.id.share_to_qzone_icon);
		ViewGroup.MarginLayoutParams qzoneIconLp = (ViewGroup.MarginLayoutParams) qzoneIcon.getLayoutParams();
		// W*2/10 equals W/5 in integer math as well: 2160 / 10 = 216 px for a 1080 px screen, the
		// same as the other icons.
		qzoneIconLp.width=W*2/10;
		qzoneIconLp.height=W*2/10;
		qzoneIcon.setLayoutParams(qzoneIconLp);
		toQzone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareToQzone();
				
			}
		});	
		LinearLayout toFriend=(LinearLayout) window.findViewById(R.id.share_to_friend);
		ViewGroup.MarginLayoutParams toFriendLp = (ViewGroup.MarginLayoutParams) toFriend.getLayoutParams();
		toFriendLp.width=W/3;
		toFriendLp.height=W/3;
		toFriend.setLayoutParams(toFriendLp);
		
		ImageView friendIcon=(ImageView) window.findViewById(R.id.share_to_friend_icon);
		ViewGroup.MarginLayoutParams friendIconLp = (ViewGroup.MarginLayoutParams) friendIcon.getLayoutParams();
		friendIconLp.width=W*2/10;
		friendIconLp.height=W*2/10;
		friendIcon.setLayoutParams(friendIconLp);
		toFriend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type 0 makes case 4 post to the Timeline.
				wxShareType=0;
				wxShare();
				
			}
		});	
		LinearLayout toEmail=(LinearLayout) window.findViewById(R.id.share_to_email);
		ViewGroup.MarginLayoutParams toEmailLp = (ViewGroup.MarginLayoutParams) toEmail.getLayoutParams();
		toEmailLp.width=W/3;
		toEmailLp.height=W/3;
		toEmail.setLayoutParams(toEmailLp);
		
		ImageView emailIcon=(ImageView) window.findViewById(R.id.share_to_email_icon);
		ViewGroup.MarginLayoutParams emailIconLp = (ViewGroup.MarginLayoutParams) emailIcon.getLayoutParams();
		emailIconLp.width=W*2/10;
		emailIconLp.height=W*2/10;
		emailIcon.setLayoutParams(emailIconLp);
		toEmail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareToEmail();
				
			}
		});	
		// The popup covers the full screen and takes focus, so the page behind it gets no input
		// while it is shown.
		popWindow = new PopupWindow(window, W, H, true);
		// PopupWindow needs a background drawable to react to outside touches and the back key, so
		// an empty BitmapDrawable is set.
		popWindow.setBackgroundDrawable(new BitmapDrawable()); 
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setAnimationStyle(R.style.AnimationFade);
		// The popup is anchored to R.id.content at the bottom, and the cast requires that view to
		// be a RelativeLayout.
		popWindow.showAtLocation((RelativeLayout) findViewById(R.id.content), Gravity.BOTTOM, 0, 0);

	}
	/**
	 * The single View parameter fits a layout onClick handler. v is ignored and the call goes
	 * straight to the QQ share.
	 */
	public void tofriend(View v){
		shareToQQ();
	}
	/**
	 * 分享给QQ
	 */
	private void shareToQQ(){
		// A picture value that is empty or the string "null" stops the share with a toast, because
		// the QQ card needs an image URL.
		if(!"".equals(diningInfo.getShop_pic()) && !"null".equals(diningInfo.getShop_pic())){//餐厅图片是否因为空判断
			Bundle params = new Bundle();
			// req_type 1 sets the share type for the Tencent SDK.
			params.putInt("req_type", 1);
			params.putString("title", diningInfo.getShop_name());
			// The summary falls back to the shop name when the intro is empty, "null" or null.
			if("".equals(diningInfo.getShop_intro()) || "null".equals(diningInfo.getShop_intro()) || diningInfo.getShop_intro()==null){
				params.putString("summary", diningInfo.getShop_name());
			}else{
				params.putString("summary", diningInfo.getShop_intro());
			}
			params.putString("targetUrl", "http://wx.foodapp.example/shop/info.do?shopId="+diningInfo.getShop_id());
			params.putString("imageUrl", "http://img.foodapp.example/"+diningInfo.getShop_pic());
			params.putString("appName", "点点美意");
			// All three callbacks are empty, so the user sees no result once the QQ flow returns.
			mTencent.shareToQQ(this, params, new IUiListener() {
				
				@Override
				public void onError(UiError error) {
					
				}
				
				@Override
				public void onComplete(Object response) {
					
				}

				@Override
				public void onCancel() {
					
				}
			});
		}else{//餐厅图片为空
			ToastUtils.showToast(getApplicationContext(), "餐厅图片为空,无法分享！");
		}
	}
	/**
	 * 分享到QQ空间
	 */
	private void shareToQzone(){
		if(!"".equals(diningInfo.getShop_pic()) && !"null".equals(diningInfo.getShop_pic())){//餐厅图片是否因为空判断
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add("http://img.foodapp.example/"+diningInfo.getShop_pic());
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", diningInfo.getShop_name());
			// Unlike the QQ share, the intro is used here as it is, with no fallback to the shop
			// name.
			params.putString("summary", diningInfo.getShop_intro());
			params.putString("targetUrl", "http://wx.foodapp.example/shop/info.do?shopId="+diningInfo.getShop_id());
			// Qzone takes its images as a list, so the single picture URL is wrapped in one.
			params.putStringArrayList("imageUrl", imageUrls);
			mTencent.shareToQzone(this, params, new IUiListener() {
				
				@Override
				public void onError(UiError error) {
					
				}
				
				@Override
				public void onComplete(Object response) {
					
				}

				@Override
				public void onCancel() {
					
				}
			});
		}else{//餐厅图片为空
			ToastUtils.showToast(getApplicationContext(), "餐厅图片为空,无法分享！");
		}
	}
	public void toqzone(View v){
		shareToQzone();
	}
	public void tosina(View v){
		sendMultiMessage();
	}
	/**
	 * 分享餐厅到新浪微博
	 */
	private void sendMultiMessage() {
		if(!"".equals(diningInfo.getShop_pic()) && !"null".equals(diningInfo.getShop_pic())){//餐厅图片是否因为空判断
			// The picture is downloaded off the main thread. Only the scaled bitmap goes back, and
			// case 5 builds the Weibo request from it.
			new Thread() {
				public void run() {
					Bitmap bmp;
					try {
						URL picurl=new URL("http://img.foodapp.example/"+diningInfo.getShop_pic());
						bmp=AppTools.getBitmap(picurl);
						if (bmp==null) {//图片获取失败
							handler.sendEmptyMessage(10);//餐厅图片获取失败！
						}else{
							// Scaled to a fixed 150x150 thumbnail. The full image is recycled
							// right after because only the thumbnail is sent; a null decode and an
							// IOException both post 10.
							Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
							bmp.recycle();
							Message message=new Message();
							message.obj= thumbBmp;
							message.what=5;
							handler.sendMessage(message);
						}
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(10);
					}
					super.run();
				};
			}.start();
		}else{
			ToastUtils.showToast(getApplicationContext(), "餐厅图片为空,无法分享！");
		}
    }
	private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = diningInfo.getShop_name();
        return textObject;
    }
	/**
	 * Wraps the downloaded thumbnail as the Weibo image object.
	 */
	private ImageObject getImageObj(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        return imageObject;
    }
	private WebpageObject getWebpageObj(Bitmap bitmap) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = diningInfo.getShop_name();
        // Both the description and the default text use the intro, falling back to the shop name
        // when it is empty, "null" or null.
        if("null".equals(diningInfo.getShop_intro()) || "".equals(diningInfo.getShop_intro()) || diningInfo.getShop_intro()==null){
    		mediaObject.description = diningInfo.getShop_name();
    	}else{
    		mediaObject.description = diningInfo.getShop_intro();
    	}
        mediaObject.actionUrl = "http://wx.foodapp.example/shop/info.do?shopId="+diningInfo.getShop_id();
        if("null".equals(diningInfo.getShop_intro()) || "".equals(diningInfo.getShop_intro()) || diningInfo.getShop_intro()==null){
        	mediaObject.defaultText = diningInfo.getShop_name();
    	}else{
    		mediaObject.defaultText = diningInfo.getShop_intro();
    	}
        // The same thumbnail passed to getImageObj is reused here as the card image.
        mediaObject.setThumbImage(bitmap);
        return mediaObject;
    }
	/**
	 * 分享到邮箱
	 */
	private void shareToEmail(){
		try {
			// The shared image is the bundled friend_icon, not the shop picture.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), com.selneza.diancaiba.R.drawable.friend_icon);
			Intent data = new Intent(Intent.ACTION_SEND); 
			//设置邮件地址和标题 
			data.putExtra(Intent.EXTRA_EMAIL, new String[]{ 
			        "user@mail.example"
			    }); 
			data.putExtra(Intent.EXTRA_SUBJECT, "点点美意"); 
			data.putExtra(Intent.EXTRA_TEXT, "这是一个关于美食的盛宴，你做好准备迎接它了吗，就在今晚！"+"http://www.foodapp.example");
			// insertImage saves the bitmap into the device media store and returns a content URI
			// string, so every email share adds a new image there. Any exception from this line
			// lands in the catch below.
			data.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "2", "ee")));
			data.setType("image/*"); 
			startActivity(Intent.createChooser(data, "Choose Email Client"));
		} catch (Exception e) {
			// Every exception in the try block gives this same toast, whatever its cause.
			Toast.makeText(getApplicationContext(), "您没有安装邮件客户端！", 2000).show();
		} 
	}
	private void wxShare(){
		// Checks that the WeChat package is installed before any download starts, so no thread
		// runs without WeChat.
		if (AppTools.isInstallByread("com.tencent.mm")) {//检测是否安装微信客户端
			if(!"".equals(diningInfo.getShop_pic()) && !"null".equals(diningInfo.getShop_pic())){//餐厅图片是否因为空判断
				try{
					// Follows the same download and scaling steps as sendMultiMessage but posts
					// code 4. Case 4 reads wxShareType at that point.
					new Thread() {

						@Override
						public void run() {
							try {
								URL picurl=new URL("http://img.foodapp.example/"+diningInfo.getShop_pic());
								Bitmap bmp=AppTools.getBitmap(picurl);

								if (bmp==null) {//图片获取失败
									handler.sendEmptyMessage(10);//餐厅图片获取失败！
								}else{
									Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
									bmp.recycle();
									Message message=new Message();
									message.obj= thumbBmp;
									message.what=4;
									handler.sendMessage(message);
								}
							} catch (MalformedURLException e1) {
								e1.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(10);
							}
							super.run();
						};
					}.start();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				ToastUtils.showToast(getApplicationContext(), "餐厅图片为空,无法分享！");
			}
		}else {//未检测到微信客户端
			ToastUtils.showToast(getApplicationContext(), "您还没有安装微信！");
		}
	}
	/**
	 * Example: "webpage" gives "webpage" followed by the current milliseconds. A null type gives
	 * the milliseconds alone.
	 */
	private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
