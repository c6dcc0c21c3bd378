/*
 * Shows the signed-in user's profile page and its share menu. NetManager requests (user info,
 * daily check-in) and background threads that download bitmaps all post to one main-thread
 * Handler, which fills the views, updates points and builds the WeChat and Weibo share requests.
 * The user field is set only when user info arrives; check-in, the avatar thread and two
 * navigation extras all read it. The share popup routes to QQ, Qzone, WeChat (friend or timeline,
 * chosen by wxShareType before wxShare runs), Weibo or email. Weibo share results come back
 * through the activity's intents and end in onResponse.
 */
package com.selneza.diancaiba.ui.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.User;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.seat.SeatActivity;
import com.selneza.diancaiba.utils.AccessTokenKeeper;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.utils.Tool;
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
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MeActivity extends BaseActivity implements OnClickListener,IWeiboHandler.Response
{
	ImageView ivHead, ivMsg, ivSetting; // 用户头像，设置
	TextView tvUsername, tvPhone, tvCouponcount, tvJifencount, tvCangetjifen;
	LinearLayout rlSelfinfo; // 个人信息
	RelativeLayout rlPinfen, rlFankui, rlQiandao, rlMyComment, rlMyOrder, rlMyBuy, rlShare, rlMyCollection, rlMyseat, rlMyCashCoupon; // 评分，反馈，签到
	LinearLayout lyJifen, lyMycoupon, lyOrder1, lyOrder2, lyOrder3; // 列表
	/**
	 * Null until the handler receives user info; check-in treats null as not logged in, while the
	 * self-info and points pages receive it as an extra even if it is still null.
	 */
	User user;
	/**
	 * Created in init and used only when the handler sends a WeChat share request.
	 */
	private IWXAPI api;
	/**
	 * Replaced on each showSharePop call; the close listener dismisses whichever popup this field
	 * holds at click time.
	 */
	PopupWindow popWindow;
	Tencent mTencent;
	/**
	 * Passed to Tencent.createInstance in init.
	 */
	static String APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * Shared image loader singleton, used synchronously on the avatar worker thread.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	 /**
	  * Created in onCreate before init, so it already exists by the time onNewIntent can deliver a
	  * Weibo result.
	  */
	 private IWeiboShareAPI  mWeiboShareAPI = null;

	ProgressDialog pDialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_page);
		// The Weibo API is created and registered before any response is handled, because
		// handleWeiboResponse needs a registered instance.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

		mWeiboShareAPI.registerApp();
		
		// A response is only handled here when the activity is recreated from saved state; results
		// for a running activity arrive through onNewIntent.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		init();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The Weibo client returns the share result as a new intent to this activity;
		// handleWeiboResponse dispatches it to onResponse.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	/**
	 * Creates the QQ and WeChat SDK handles, binds the views and registers this activity as their
	 * click listener, then starts the first data load. Only views registered here reach the
	 * onClick switch.
	 */
	void init()
	{
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		mTencent = Tencent.createInstance(APP_ID, this);
		ivHead = (ImageView) this.findViewById(R.id.iv_head);
		ivMsg = (ImageView) this.findViewById(R.id.iv_msg);
		ivSetting = (ImageView) this.findViewById(R.id.iv_setting);
		tvUsername = (TextView) this.findViewById(R.id.tv_username);
		tvPhone = (TextView) this.findViewById(R.id.tv_phone);
		tvCouponcount = (TextView) this.findViewById(R.id.tv_couponcount);
		tvJifencount = (TextView) this.findViewById(R.id.tv_collectioncount);
		tvCangetjifen = (TextView) this.findViewById(R.id.tv_cangetjifen);
		rlSelfinfo = (LinearLayout) this.findViewById(R.id.ly_selfinfo);
		rlPinfen = (RelativeLayout) this.findViewById(R.id.rl_pinfen);
		rlFankui = (RelativeLayout) this.findViewById(R.id.rl_fankui);
		rlQiandao = (RelativeLayout) this.findViewById(R.id.rl_qiandao);
		rlMyComment = (RelativeLayout) this.findViewById(R.id.rl_mycomment);
		rlMyCashCoupon = (RelativeLayout) this.findViewById(R.id.rl_my_xianjinquan);

		lyOrder1 = (LinearLayout) this.findViewById(R.id.ly_order_1);
		lyOrder2 = (LinearLayout) this.findViewById(R.id.ly_order_2);
		lyOrder3 = (LinearLayout) this.findViewById(R.id.ly_order_3);
		rlShare = (RelativeLayout) this.findViewById(R.id.rl_share);
		rlMyCollection = (RelativeLayout) this.findViewById(R.id.rl_myCollection);
		lyMycoupon = (LinearLayout) this.findViewById(R.id.ly_mycoupon);
		lyJifen = (LinearLayout) this.findViewById(R.id.ly_jifen);

		ivMsg.setOnClickListener(this);
		ivSetting.setOnClickListener(this);
		rlSelfinfo.setOnClickListener(this);
		rlPinfen.setOnClickListener(this);
		rlFankui.setOnClickListener(this);
		rlQiandao.setOnClickListener(this);
		lyOrder1.setOnClickListener(this);
		lyOrder2.setOnClickListener(this);
		lyOrder3.setOnClickListener(this);

		rlMyComment.setOnClickListener(this);
		rlMyCollection.setOnClickListener(this);
		lyMycoupon.setOnClickListener(this);
		lyJifen.setOnClickListener(this);
		rlShare.setOnClickListener(this);
		rlMyCashCoupon.setOnClickListener(this);


		// Runs last so that every view the handler writes to is already bound when user info
		// arrives.
		getData();
	}

	@Override
	protected void onRestart()
	{
		// Reloads user info whenever the user comes back from a page this activity started,
		// including the login page that getData opens for a signed-out user.
		getData();
		super.onRestart();
	}

	/**
	 * Signed in: shows the loading dialog and sends {"userId": id} to the user-info request with
	 * the shared handler, which handles success as what 1 and failure as what 200. Signed out:
	 * opens the login page, and the reload happens on return through onRestart.
	 */
	void getData()
	{
		if (UserPreference.getInstance(getApplicationContext()).isLogin())
		{
			showLoadingDialog();
			JSONObject jo = new JSONObject();
			try
			{
				jo.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			NetManager.getInstance().getUserInfo_v20(jo.toString(), getApplicationContext(), handler);
		}
		else
		{
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	@Override
	public void onClick(View v)
	{
		// Cases that only pick a class set cls and are launched at the end through
		// Tool.performStartActivity; the other cases start their own intent and return with cls
		// still null.
		Class<? extends Activity> cls = null;
		switch (v.getId())
		{
		case R.id.iv_msg: // 消息中心
			cls = MessageActivity.class;
			break;
		case R.id.iv_setting: // 设置
			cls = SettingActivity.class;
			break;
		case R.id.ly_selfinfo: // 个人信息
			Intent i = new Intent(getApplicationContext(), SelfInfoActivity.class);
			i.putExtra("user", user);
			startActivity(i);
			// overridePendingTransition is called on getParent(), so this branch and the others
			// like it need the activity to be hosted inside a parent activity; getParent() is null
			// for a standalone activity.
			getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			break;
		case R.id.ly_mycoupon:
			cls = MyCouponActivity.class;
			break;
		case R.id.ly_jifen:
			Intent jifenIntent = new Intent(getApplicationContext(), MyJifenActivity.class);
			jifenIntent.putExtra("user", user);
			startActivity(jifenIntent);
			getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.rl_qiandao: // 签到
			// Check-in needs both a login and loaded user info; when either is missing the user is
			// sent to the login page instead.
			if (UserPreference.getInstance(getApplicationContext()).isLogin() && user != null)
			{
				// A user who has not checked in today triggers the check-in request, handled as
				// what 2; otherwise a toast reports that check-in is already done.
				if (!user.isQianDao())
				{
					// 签到
					showLoadingDialog();
					JSONObject jo = new JSONObject();
					try
					{
						jo.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					NetManager.getInstance().qianDao(jo.toString(), getApplicationContext(), handler);
				}
				else
				{
					ToastUtils.showToast(getApplicationContext(), "今日已签到!");
				}
			}
			else
			{
				cls = LoginActivity.class;
			}
			break;
		case R.id.ly_order_1: // 代付款
			Intent i1 = new Intent(getApplicationContext(), MyOrderActivity.class);
			startActivity(i1);
			getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			break;
		case R.id.ly_order_2: // 全部订单
			Intent i2 = new Intent(getApplicationContext(), MyBuyOrderActivity.class);
			startActivity(i2);
			getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			break;


			case R.id.ly_order_3: // 我的订座
			Intent i3 = new Intent(getApplicationContext(), SeatActivity.class);
			startActivity(i3);
			getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			break;

		case R.id.rl_my_xianjinquan: // 我的现金券
			Intent i4 = new Intent(getApplicationContext(), MyCashCouponActivity.class);
			startActivity(i4);
			getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			break;
		case R.id.rl_mycomment: // 代点评
			Intent i5 = new Intent(getApplicationContext(), MyCommentActivity.class);
			startActivity(i5);
			getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			break;
		case R.id.rl_myCollection: // 我的收藏
			Intent i6 = new Intent(getApplicationContext(), MyCollectionActivity.class);
			startActivity(i6);
			getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			break;
		case R.id.rl_share: // 分享给好友
			showSharePop();

			break;
		case R.id.rl_pinfen: // 去评分
		     // Opens this app's own store page. FLAG_ACTIVITY_NEW_TASK is added, and when no store
		     // app is installed the ActivityNotFoundException is only logged and nothing is shown.
		     Uri uri = Uri.parse("market://details?id=" + getPackageName());
		        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
		        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        try {
		        	startActivity(intent1);
		        } catch (ActivityNotFoundException e) {
		        	Log.w("MeActivity", "no market app", e);
		        }

			
			break;
		case R.id.rl_fankui: // 我要反馈
			Intent suggestIntent = new Intent(getApplicationContext(), SuggestActivity.class);
			startActivity(suggestIntent);
			getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			break;
		
		}
		if (cls != null)
		{
			Tool.performStartActivity(this, cls);
		}
	}

	/**
	 * Created during construction on the main thread, so every case runs on the UI thread; worker
	 * threads reach the views and the share SDKs only by posting messages here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				hideLoadingDialog();
				// msg.obj must be a User. The avatar download starts before the text fields are
				// filled and reads this same field.
				user = (User) msg.obj;
				getHeadBitmap();
				tvUsername.setText(user.getUserName());
				String phone = "";
				// Only 11-character numbers are masked, keeping the first three and last three
				// characters: "13812345678" gives "138" + "*****" + "678". Any other length leaves
				// the phone line blank.
				if (!user.getMobile().isEmpty() && user.getMobile().length() == 11)
				{
					phone = user.getMobile().substring(0, 3) + "*****" + user.getMobile().substring(8, 11);
				}
				tvPhone.setText(phone);
				tvCouponcount.setText(user.getCouponCount());
				tvJifencount.setText(user.getScore());
				// Before check-in the label offers today's points; after it the label turns gray
				// with a transparent background to show that nothing is left to claim.
				if (!user.isQianDao())
				{
					tvCangetjifen.setText("领取" + user.getTodayCanGetScore() + "积分");
				}
				else
				{
					tvCangetjifen.setText("今日已签到");
					tvCangetjifen.setTextColor(getResources().getColor(R.color.gray));
					tvCangetjifen.setBackgroundColor(0);

				}
				break;
			// Shared failure path for both the user-info and the check-in requests: it hides the
			// dialog and asks the user to retry.
			case 200:
				hideLoadingDialog();
				ToastUtils.showToast(getApplicationContext(), "请求服务器失败,请重试!");
				break;
			case 2:
				hideLoadingDialog();
				// The local copy is updated rather than reloaded: score "120" plus today's "5"
				// gives 125, which is stored back as the string "125". Integer.parseInt throws if
				// either value is not an integer string.
				user.setQianDao(true);
				user.setScore((Integer.parseInt(user.getScore()) + Integer.parseInt(user.getTodayCanGetScore())) + "");
				tvJifencount.setText(user.getScore());
				tvCangetjifen.setText("今日已签到");
				tvCangetjifen.setTextColor(getResources().getColor(R.color.gray));
				tvCangetjifen.setBackgroundColor(0);
				// 签到成功
				ToastUtils.showToast(getApplicationContext(), "签到成功，您已成功领取" + user.getTodayCanGetScore() + "个积分!");
				break;
			
			
			case 4:
				/*分享到微信*/
				Bitmap d = (Bitmap) msg.obj;
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://shop.example/images/web_code.png";
				WXMediaMessage msgWx = new WXMediaMessage(webpage);
				msgWx.title = "点点美意";
				msgWx.description = "通过智能终端点菜、下单，新潮时尚，引爆客流,提前点菜，缩短用餐时间，提高翻台率,实时更新菜价调整、优惠、特惠信息，刺激消费";
				msgWx.thumbData = Util.bmpToByteArray(d, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The transaction id is "webpage" followed by the current milliseconds, which
				// keeps each request's id distinct.
				req.transaction = buildTransaction("webpage");
				req.message = msgWx;

				/*判断是朋友圈还是微信好友*/
				if(wxShareType==0){
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				}else{
					req.scene = SendMessageToWX.Req.WXSceneSession;
				}
				api.sendReq(req);
				break;
			case 5:
				
				// The same thumbnail bitmap serves as both the image object and the web page
				// thumbnail.
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.textObject = getTextObj();
				weiboMessage.imageObject  = getImageObj((Bitmap) msg.obj);
				weiboMessage.mediaObject =  getWebpageObj((Bitmap) msg.obj);

				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest(); 
	
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;

				AuthInfo authInfo = new AuthInfo(MeActivity.this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
						"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
	
				// A token saved from an earlier share is reused; without one an empty token is
				// passed and the SDK gets the auth info instead.
				Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
	
				String token = "";
				if (accessToken != null) {
					token = accessToken.getToken();
				}
				mWeiboShareAPI.sendRequest(MeActivity.this, request, authInfo, token, new WeiboAuthListener() {
		
					@Override
					public void onWeiboException( WeiboException arg0 ) {
					}
		
					@Override
					public void onComplete( Bundle bundle ) {
						Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
						// A token granted during this share is saved for the next one; errors and
						// cancellation are ignored.
						AccessTokenKeeper.writeAccessToken(MeActivity.this.getApplicationContext(), newToken);
					}
		
					@Override
					public void onCancel() {
					}
				});
				
				
				break;
				
			case 6: /*设置头像*/
				// Receives the scaled avatar from getHeadBitmap.
				ivHead.setImageBitmap((Bitmap) msg.obj);
				break;
			
			}
		}
	};

	/**
	 * Loads the avatar on a worker thread because loadImageSync blocks. It scales the image to
	 * 150×150, passes 150 as the rounding value to toRoundCorner, and posts the result as what 6.
	 */
	private void getHeadBitmap()
	{

		new Thread()
		{
			public void run()
			{
				String url, picUrl = null;
				url = user.getHeadImg();
				// An empty URL or one of 4 characters or fewer leaves picUrl null; a relative path
				// is prefixed with the image host, and an absolute http or https URL is used as
				// is.
				if ("".equals(url) || url.length() <= 4)
				{} else
				{

					if (url.startsWith("http://") || url.startsWith("https://"))
					{
						picUrl = url;
					}
					else
					{
						picUrl = "http://img.shop.example/" + url;
					}
				}

				Bitmap bmp = imageLoader.loadImageSync(picUrl, AppTools.getDisplayImageOptionsHeadImg(0f));
				// Nothing is posted when loading fails, so the avatar view keeps its previous
				// image.
				if (bmp != null)
				{

					/* 重新定义 而且是圆形的 */
					bmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
					Message message = new Message();
					bmp = AppTools.toRoundCorner(bmp,bmp.getWidth());
					message.obj = bmp;
					message.what = 6;
					handler.sendMessage(message);
				}

				super.run();
			}
		}.start();
	}

	/**
	 * Builds a full-screen share popup whose sizes follow the screen width W. Each tile is W/3
	 * square and each icon W/5 or W*2/10, which give the same value. For W = 1080 that is
	 * 360-pixel tiles and 216-pixel icons.
	 */
	private void showSharePop()
	{
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int W = mDisplayMetrics.widthPixels;
		int H = mDisplayMetrics.heightPixels;
		Log.i("wh", "宽===" + W + "高===" + H);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, so the layout params read below come from the
		// inflated views and are changed in place.
		View window = inflater.inflate(R.layout.dining_detail_share, null, false);
		LinearLayout miss = (LinearLayout) window.findViewById(R.id.share_miss);
		miss.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only this close area dismisses the popup explicitly; the share buttons leave it
				// open.
				popWindow.dismiss();
			}
		});
		// 分享到QQ
		LinearLayout toQQ = (LinearLayout) window.findViewById(R.id.share_to_qq);
		MarginLayoutParams toqqLp = (MarginLayoutParams) toQQ.getLayoutParams();
		toqqLp.width = W / 3;
		toqqLp.height = W / 3;
		toQQ.setLayoutParams(toqqLp);
		ImageView qqIcon = (ImageView) window.findViewById(R.id.share_to_qq_icon);
		MarginLayoutParams qqIconLp = (MarginLayoutParams) qqIcon.getLayoutParams();
		qqIconLp.width = W / 5;
		qqIconLp.height = W / 5;
		qqIcon.setLayoutParams(qqIconLp);
		toQQ.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				shareToQQ();
			}
		});
		// 分享到微信
		LinearLayout toWechat = (LinearLayout) window.findViewById(R.id.share_to_wechat);
		MarginLayoutParams toWechatLp = (MarginLayoutParams) toWechat.getLayoutParams();
		toWechatLp.width = W / 3;
		toWechatLp.height = W / 3;
		toWechat.setLayoutParams(toWechatLp);
		ImageView wechatIcon = (ImageView) window.findViewById(R.id.share_to_wechat_icon);
		MarginLayoutParams wechatIconLp = (MarginLayoutParams) wechatIcon.getLayoutParams();
		wechatIconLp.width = W / 5;
		wechatIconLp.height = W / 5;
		wechatIcon.setLayoutParams(wechatIconLp);
		toWechat.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 1 selects a chat session when handler case 4 builds the WeChat request.
				wxShareType = 1;
				wxShare();
			}
		});
		// 分享到新浪
		LinearLayout toSina = (LinearLayout) window.findViewById(R.id.share_to_sina);
		MarginLayoutParams toSinaLp = (MarginLayoutParams) toSina.getLayoutParams();
		toSinaLp.width = W / 3;
		toSinaLp.height = W / 3;
		toSina.setLayoutParams(toSinaLp);
		ImageView sinaIcon = (ImageView) window.findViewById(R.id.share_to_sina_icon);
		MarginLayoutParams sinaIconLp = (MarginLayoutParams) sinaIcon.getLayoutParams();
		sinaIconLp.width = W / 5;
		sinaIconLp.height = W / 5;
		sinaIcon.setLayoutParams(sinaIconLp);
		toSina.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sendMultiMessage();
			}
		});
		// 分享到QQ空间
		LinearLayout toQzone = (LinearLayout) window.findViewById(R.id.share_to_qzone);
		MarginLayoutParams toQzoneLp = (MarginLayoutParams) toQzone.getLayoutParams();
		toQzoneLp.width = W / 3;
		toQzoneLp.height = W / 3;
		toQzone.setLayoutParams(toQzoneLp);
		ImageView qzoneIcon = (ImageView) window.findViewById(R.id.share_to_qzone_icon);
		MarginLayoutParams qzoneIconLp = (MarginLayoutParams) qzoneIcon.getLayoutParams();
		qzoneIconLp.width = W * 2 / 10;
		qzoneIconLp.height = W * 2 / 10;
		qzoneIcon.setLayoutParams(qzoneIconLp);
		toQzone.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				shareToQzone();
			}
		});
		// 分享到微信朋友圈
		LinearLayout toFriend = (LinearLayout) window.findViewById(R.id.share_to_friend);
		MarginLayoutParams toFriendLp = (MarginLayoutParams) toFriend.getLayoutParams();
		toFriendLp.width = W / 3;
		toFriendLp.height = W / 3;
		toFriend.setLayoutParams(toFriendLp);

		ImageView friendIcon = (ImageView) window.findViewById(R.id.share_to_friend_icon);
		MarginLayoutParams friendIconLp = (MarginLayoutParams) friendIcon.getLayoutParams();
		friendIconLp.width = W * 2 / 10;
		friendIconLp.height = W * 2 / 10;
		friendIcon.setLayoutParams(friendIconLp);
		toFriend.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 0 selects the timeline when handler case 4 builds the WeChat request.
				wxShareType = 0;
				wxShare();
			}
		});
		
		// 分享到邮箱
		LinearLayout toEmail = (LinearLayout) window.findViewById(R.id.share_to_email);
		MarginLayoutParams toEmailLp = (MarginLayoutParams) toEmail.getLayoutParams();
		toEmailLp.width = W / 3;
		toEmailLp.height = W / 3;
		toEmail.setLayoutParams(toEmailLp);

		ImageView emailIcon = (ImageView) window.findViewById(R.id.share_to_email_icon);
		MarginLayoutParams emailIconLp = (MarginLayoutParams) emailIcon.getLayoutParams();
		emailIconLp.width = W * 2 / 10;
		emailIconLp.height = W * 2 / 10;
		emailIcon.setLayoutParams(emailIconLp);
		toEmail.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				shareToEmail();
			}
		});

		// The popup covers the whole screen (W × H) and takes focus. The background drawable is
		// set so that outside touches and the back key can dismiss it.
		popWindow = new PopupWindow(window, W, H, true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setAnimationStyle(R.style.AnimationFade);
		// Anchored to R.id.content, which must be a RelativeLayout in me_page or this cast fails.
		popWindow.showAtLocation((RelativeLayout) this.findViewById(R.id.content), Gravity.BOTTOM, 0, 0);
	}

	//点击事件

	public void tofriend(View v)
	{
		// Public View-taking entry point that shares straight to QQ.
		shareToQQ();
	}

	private void shareToQQ()
	{
		Bundle params = new Bundle();
		// QQ takes a single image URL string, while the Qzone share below takes a list of them.
		params.putInt("req_type", 1);
		params.putString("title", "点点美意");
		params.putString("summary", "通过智能终端点菜、下单，新潮时尚，引爆客流,提前点菜，缩短用餐时间，提高翻台率,实时更新菜价调整、优惠、特惠信息，刺激消费");
		params.putString("targetUrl", "http://www.shop.example");
		params.putString("imageUrl", "http://shop.example/images/web_code.png");
		params.putString("appName", "点点美意");
		// The listener ignores every outcome, so the user gets no feedback from this call.
		mTencent.shareToQQ(this, params, new IUiListener()
		{
			@Override
			public void onError(UiError arg0)
			{
			}

			@Override
			public void onComplete(Object arg0)
			{
			}

			@Override
			public void onCancel()
			{
			}
		});
	}

	private void shareToQzone()
	{
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add("http://shop.example/images/web_code.png");
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "点点美意");
		params.putString("summary", "通过智能终端点菜、下单，新潮时尚，引爆客流,提前点菜，缩短用餐时间，提高翻台率,实时更新菜价调整、优惠、特惠信息，刺激消费");
		params.putString("targetUrl", "http://www.shop.example");
		// Qzone reads imageUrl as an ArrayList, unlike the single string used for QQ.
		params.putStringArrayList("imageUrl", imageUrls);
		mTencent.shareToQzone(this, params, new IUiListener()
		{
			@Override
			public void onError(UiError arg0)
			{
			}

			@Override
			public void onComplete(Object arg0)
			{
			}

			@Override
			public void onCancel()
			{
			}
		});
	}
	
	

	public void toqzone(View v)
	{
		shareToQzone();
	}

	public void tosina(View v)
	{
		sendMultiMessage();	
	}
	
	/**
	 * Downloads the share image on a worker thread, scales it to 150×150 and posts the thumbnail
	 * as what 5, where the Weibo request is built on the main thread. I/O and URL errors are only
	 * printed.
	 */
	private void sendMultiMessage(){
		new Thread()
		{
			public void run()
			{
				URL myFileUrl;Bitmap bmp;
				try
				{
					myFileUrl = new URL("http://shop.example/images/web_code.png");
					bmp = AppTools.getBitmap(myFileUrl);
					if (bmp == null)
					{
						handler.sendEmptyMessage(10);
						return;
					}
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
					// The full-size download is recycled once the thumbnail exists, and only the
					// thumbnail is passed on.
					bmp.recycle();
					Message message = new Message();
					message.obj = thumbBmp;
					message.what = 5;
					handler.sendMessage(message);
					
				}
				catch (MalformedURLException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
		
	}
	
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = "点点美意";
		return textObject;
	}

	private ImageObject getImageObj(Bitmap bitmap) {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bitmap);
		return imageObject;
	}

	private WebpageObject getWebpageObj(Bitmap bitmap) {
		WebpageObject mediaObject = new WebpageObject();
		// A fresh GUID on each call gives every shared web page object its own identifier.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = "点点美意";
		mediaObject.description = "通过智能终端点菜、下单，新潮时尚，引爆客流,提前点菜，缩短用餐时间，提高翻台率,实时更新菜价调整、优惠、特惠信息，刺激消费";
		mediaObject.actionUrl = "http://www.shop.example";
		mediaObject.defaultText = "通过智能终端点菜、下单，新潮时尚，引爆客流,提前点菜，缩短用餐时间，提高翻台率,实时更新菜价调整、优惠、特惠信息，刺激消费";
		mediaObject.setThumbImage(bitmap);
		return mediaObject;
	}
	
	
	/**
	 * Decodes a bundled drawable, saves it to the media store and attaches the returned URI to a
	 * send intent shown through a chooser. Each call adds another image to the media store.
	 */
	private void shareToEmail()
	{
		try
		{
			Uri uri;
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.friend_icon);
			Intent data = new Intent(Intent.ACTION_SEND);
			data.putExtra(Intent.EXTRA_EMAIL, new String[]
			{ "share@mail.example" });
			data.putExtra(Intent.EXTRA_SUBJECT, "点点美意");
			data.putExtra(Intent.EXTRA_TEXT, "这是一个关于美食的盛宴，你做好准备迎接它了吗，就在今晚！http://www.shop.example");
			// When insertImage returns null, Uri.parse throws; like a missing mail client, that
			// ends in the catch block's toast.
			uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "2", "ee"));
			data.putExtra(Intent.EXTRA_STREAM, uri);
			data.setType("image/*");
			startActivity(Intent.createChooser(data, "Choose Email Client"));
		}
		catch (Exception e)
		{
			Toast.makeText(getApplicationContext(), "您没有安装邮件客户端！", 2000).show();
		}

	}

	

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes other than 0, 1 and 2 show nothing.
		switch (baseResp.errCode) {
		case 0: // 成功
			Toast.makeText(this,"成功", Toast.LENGTH_LONG).show();
			break;
		case 1: // 取消
			Toast.makeText(this,"取消", Toast.LENGTH_LONG).show();
			break;
		case 2: // 失败
			Toast.makeText(this,"失败："+"Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
			break;
		}
	}
	
	
	/**
	 * Read by handler case 4 after the download finishes; the popup buttons set it before each
	 * wxShare call.
	 */
	private int wxShareType = 0;
	private void wxShare()
	{
		// WeChat must be installed before anything is downloaded; otherwise only a toast is shown.
		if (AppTools.isInstallByread("com.tencent.mm"))
		{
			try
			{
		
				// Same download, scale and recycle steps as sendMultiMessage, but the thumbnail is
				// posted as what 4 for the WeChat request.
				new Thread()
				{
					public void run()
					{
		
						URL myFileUrl;
						Bitmap bmp;
						try
						{
							myFileUrl = new URL("http://shop.example/images/web_code.png");
							bmp = AppTools.getBitmap(myFileUrl);
							if (bmp == null)
							{
								handler.sendEmptyMessage(10);
								return;
							}
							Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
							bmp.recycle();
							Message message = new Message();
							message.obj = thumbBmp;
							message.what = 4;
							handler.sendMessage(message);
						}
						catch (MalformedURLException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						super.run();
					}
				}.start();
				
		
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		
		}
		else
		{
			ToastUtils.showToast(getApplicationContext(), "您还没有安装微信！");
		}
	}
	
	private String buildTransaction(final String type) {
		// A null type gives the milliseconds alone; otherwise the type is prefixed, as in
		// "webpage" followed by the milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
