/*
 * Shows one restaurant's detail page and lets the user favourite it or share it. onCreate reads
 * the shop id from the intent, registers the Weibo and WeChat share APIs, and init wires the views
 * and sends the first detail request. Replies come back to the shared handler, which chains the
 * loads in order: the shop detail (what 1) triggers the hot-dish request (what 2), and that
 * triggers the comment request (what 100), each feeding the list adapter. The collect icon toggles
 * a favourite through the same handler (3 on success, 200 on failure). A popup dispatches to QQ,
 * Qzone, WeChat, Weibo and email, and every share path reads diningInfo, which the detail reply
 * fills.
 */
package com.selneza.diancaiba.ui.dining;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.DiningDetailListAdapter;
import com.selneza.diancaiba.bean.HotCaiPinBean;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.bean.ShopInfoPingJiaBean;
import com.selneza.diancaiba.bean.ShopListResult;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.me.LoginActivity;
import com.selneza.diancaiba.utils.AccessTokenKeeper;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.Rotate3dAnimation;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.utils.wxpay.Util;
import com.selneza.diancaiba.view.library.PullToRefreshBase;
import com.selneza.diancaiba.view.library.PullToRefreshBase.OnRefreshListener2;
import com.selneza.diancaiba.view.library.PullToRefreshListView;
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
import java.util.LinkedList;
import java.util.List;

public class DiningDetailActivity extends BaseActivity implements OnClickListener,
		IWeiboHandler.Response {
	/**
	 * App id handed to Tencent.createInstance in init; the resulting instance drives the QQ and
	 * Qzone shares.
	 */
	static String APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * Created anew on each showSharePop call; the popup's close row dismisses whichever instance
	 * was created last.
	 */
	PopupWindow popWindow;
	private Button btnDiancai;
	private PullToRefreshListView mPullRefreshListView;
	private LinkedList<String> mListItems;
	private DiningDetailListAdapter mAdapter;
	/**
	 * Replaced by each successful detail reply (what 1) and handed to the adapter, which renders
	 * the list from it.
	 */
	private ShopListResult result = new ShopListResult();
	private List<HotCaiPinBean> hotCaiPinList = new ArrayList<HotCaiPinBean>();
	private List<ShopInfoPingJiaBean> commentList = new ArrayList<ShopInfoPingJiaBean>();

	private ImageView ivBack, ivShare, ivCollect;
	private LinearLayout lyTop;
	private TextView tvPrice;
	/**
	 * First shop of the detail reply. Until that reply arrives it is an empty bean, so the order
	 * button and the share paths see its default fields.
	 */
	private ShopInfoBean diningInfo = new ShopInfoBean();
	/**
	 * Read from the "shopId" intent extra; sent with every request and appended to each shared
	 * link.
	 */
	private String shopId = "";
	/**
	 * UI copy of the favourite state. The collect click flips it before its request is sent, and
	 * what 200 flips it back on failure.
	 */
	private boolean isCollect = false;
	/**
	 * Value sent as "type" in the collection request: 1 to add a favourite, 0 to cancel it.
	 */
	private int isCollectValue = 0;
	/**
	 * Shown in place of the collect icon while a collection update is pending; cases 3 and 200
	 * hide it again.
	 */
	private ProgressBar pb;
	private IWeiboShareAPI mWeiboShareAPI = null;
	private IWXAPI api;
	Tencent mTencent;
	/**
	 * Chooses the WeChat scene in case 4: 0 posts to the timeline, anything else sends to a chat
	 * session. Popup rows set it just before calling wxShare.
	 */
	private int wxShareType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dining_detail_page);
		// The shop id is read first because init sends it in the first detail request.
		shopId = getIntent().getStringExtra("shopId");
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
				"YOUR_WEIBO_APP_KEY");
		// The API is registered before handleWeiboResponse is called, so a result carried by the
		// intent can be dispatched to onResponse.
		mWeiboShareAPI.registerApp();
		// On recreation from saved state, the launching intent is handed to the Weibo API so that
		// any share result it holds reaches onResponse.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		init();

	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When Weibo returns to this existing activity, the new intent carries the share result,
		// and passing it here delivers it to onResponse.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	/**
	 * Looks up the views, attaches the click, refresh and scroll listeners, and installs the
	 * adapter. It then sends the first detail request with userId and shopId; the reply arrives at
	 * the handler as what 1 or 700.
	 */
	private void init() {
		mTencent = Tencent.createInstance(APP_ID, DiningDetailActivity.this);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivShare = (ImageView) findViewById(R.id.iv_share);
		ivCollect = (ImageView) findViewById(R.id.iv_collect);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		lyTop = (LinearLayout) findViewById(R.id.ly_top);
		btnDiancai = (Button) findViewById(R.id.btn_diancai);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		pb = (ProgressBar) findViewById(R.id.pb);
		ivBack.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		ivCollect.setOnClickListener(this);
		btnDiancai.setOnClickListener(this);
		// Pulling down resends the same detail request as init. Because what 1 asks for the hot
		// dishes, which in turn ask for the comments, a refresh reloads all three sections.
		// Pulling up does nothing.
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						JSONObject json = new JSONObject();
						json.put("userId", UserPreference.getInstance(
								getApplicationContext()).getUserId());
						json.put("shopId", shopId);
						NetManager.getInstance().getDiningDetail(
								json.toString(),
								DiningDetailActivity.this
										.getApplicationContext(), handler);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});

		mListItems = new LinkedList<String>();
		mPullRefreshListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@SuppressLint("NewApi")
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				System.out.println("scroll=" + firstVisibleItem);
				// The floating top bar is shown once the first visible list item index reaches 2
				// and hidden below that. For example, index 1 hides it, and index 2 or higher
				// shows it.
				if (firstVisibleItem >= 2) {
					lyTop.setVisibility(View.VISIBLE);
				} else {
					lyTop.setVisibility(View.GONE);
				}
			}
		});
		mAdapter = new DiningDetailListAdapter(DiningDetailActivity.this);
		// The adapter starts in the loaded state, and only what 700 sets it to failed.
		mAdapter.setDiningDetailLoadSuccess(true);
		mPullRefreshListView.setAdapter(mAdapter);
		JSONObject json = new JSONObject();
		json.put("userId", UserPreference.getInstance(getApplicationContext())
				.getUserId());
		json.put("shopId", shopId);
		NetManager.getInstance().getDiningDetail(json.toString(),
				DiningDetailActivity.this.getApplicationContext(), handler);

	}

	/**
	 * Estimates the scroll offset from the list's child at index 1, treating it as list position
	 * 1, so the result is height minus top. For example, a child 200 px tall with top -50 gives 50
	 * + 200 = 250. It returns 0 when there is no such child.
	 */
	public int getScrollY() {
		View c = mPullRefreshListView.getChildAt(1);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = 1;
		int top = c.getTop();
		return -top + firstVisiblePosition * c.getHeight();
	}

	/**
	 * First half of a flip of the collect icon: it rotates from start to end about the icon's
	 * centre for 250 ms, speeding up. The centre comes from the view's current size, so the icon
	 * must already be laid out. DisplayNextView starts the second half when this one ends.
	 */
	private void applyRotation(float start, float end) {
		// Find the center of the container
		final float centerX = ivCollect.getWidth() / 2.0f;
		final float centerY = ivCollect.getHeight() / 2.0f;
		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 310.0f, true);
		rotation.setDuration(250);
		// Fill-after keeps the icon at its end angle, so it does not jump back before SwapViews
		// starts the second half.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView());
		ivCollect.startAnimation(rotation);
	}

	// This class listens for the end of the first half of the animation.
	// It then posts a new action that effectively swaps the views when the
	// container is rotated 90 degrees and thus invisible.
	private final class DisplayNextView implements Animation.AnimationListener {
		public void onAnimationStart(Animation animation) {
		}

		@SuppressLint("NewApi")
		public void onAnimationEnd(Animation animation) {
			// Posting queues the second half to run after this callback returns. The image is
			// switched to match isCollect while the icon is edge-on.
			ivCollect.post(new SwapViews());
			if (isCollect) {
				ivCollect.setImageResource(R.drawable.d_coll_press);
			} else {
				ivCollect.setImageResource(R.drawable.d_coll);
			}
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	// This class is responsible for swapping the views and start the second
	// half of the animation.
	private final class SwapViews implements Runnable {
		public void run() {

			final float centerX = ivCollect.getWidth() / 2.0f;
			final float centerY = ivCollect.getHeight() / 2.0f;
			Rotate3dAnimation rotation;

			ivCollect.requestFocus();

			// The second half turns from 90 back to 0 degrees for 500 ms, slowing down, which is
			// twice the length of the first half's 250 ms.
			rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f,
					false);

			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			ivCollect.startAnimation(rotation);
		}
	}

	@Override
	public void back(View v) {
		// Finishes with the right-push transition. The iv_back button in onClick calls plain
		// finish() instead, so it does not use this transition.
		this.finish();
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_collect:
			// Collecting needs a login; otherwise the login screen opens and isCollect is left
			// unchanged. The flag is flipped before the request is sent, so the type sent (1 to
			// add, 0 to cancel) always equals the new isCollect. Case 3 reads that flipped value and
			// case 200 flips it back. The progress bar stands in for the icon until either reply arrives.
			if (UserPreference.getInstance(getApplicationContext()).isLogin()) {
				pb.setVisibility(View.VISIBLE);
				ivCollect.setVisibility(View.INVISIBLE);
				if (isCollect) {
					isCollectValue = 0;
					isCollect = false;
				} else {
					isCollectValue = 1;
					isCollect = true;
				}
				JSONObject json = new JSONObject();
				json.put("userId", UserPreference.getInstance(
						getApplicationContext()).getUserId());
				json.put("shopId", shopId);
				json.put("type", isCollectValue);
				NetManager.getInstance().updateCollection(json.toString(),
						getApplicationContext(), handler);

			} else {
				// Without a login, the login screen opens and nothing is sent.
				Intent shopinfoIntent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(shopinfoIntent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}

			break;
		case R.id.iv_share:
			showSharePop();
			break;
		case R.id.btn_diancai:
			// Opens the dish screen with type "info" and the current diningInfo as the "shop"
			// extra. Before the detail loads, this is the empty bean. Case 1 disables the button
			// for shops that cannot take orders.
			Intent shopinfoIntent = new Intent(getApplicationContext(),
					DiningCaiPinActivity.class);
			shopinfoIntent.putExtra("type", "info");
			shopinfoIntent.putExtra("shop", diningInfo);
			shopinfoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(shopinfoIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		}

	}

	// 处理网络请求与分享的回调
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A fresh JSON object per message serves as the body of the follow-up request that
			// cases 1 and 2 send.
			JSONObject json = new JSONObject();
			switch (msg.what) {
			case 1:
				// 获取餐厅信息成功
				mPullRefreshListView.onRefreshComplete();
				result = (ShopListResult) msg.obj;
				// Only the first entry of shop_date is used as this page's shop.
				diningInfo = result.getShop_date().get(0);
				String price = diningInfo.getPerson_agin();
				// The price is formatted by AppTools.doubleFormat with 1 as its second argument.
				// An empty value, null, or the literal text "null" shows "0" instead.
				if (!"".equals(price) && price != null
						&& !"null".equals(price)) {
					tvPrice.setText(AppTools.doubleFormat(price, 1));
				} else {
					tvPrice.setText("0");
				}
				// Only ever sets the flag to true. A false state from the server leaves the
				// current flag and icon as they are.
				if (result.getShop_date().get(0).isCollectionstate()) {
					isCollect = true;
					ivCollect.setImageResource(R.drawable.d_coll_press);
				}
				// The order button is disabled and greyed unless shop_is_canorder is exactly "1".
				if (!"1".equals(diningInfo.getShop_is_canorder())) {
					// 不可以点餐
					btnDiancai.setClickable(false);
					btnDiancai.setBackgroundResource(R.drawable.btn_gray);
				}
				ivShare.setClickable(true);
				ivCollect.setClickable(true);
				mAdapter.setResult(result);
				mAdapter.setDiningDetailLoadSuccess(true);
				mAdapter.notifyDataSetChanged();
				// 获取热销菜品
				json.put("num", 4);
				json.put("shopId", shopId);
				NetManager.getInstance().getHotCaiPin(json.toString(), handler);
				break;
			case 700:
				// 获取餐厅信息失败
				mPullRefreshListView.onRefreshComplete();
				mAdapter.setDiningDetailLoadSuccess(false);
				mAdapter.notifyDataSetChanged();
				break;
			case 2:
				// 获取热销菜品成功
				hotCaiPinList = (List<HotCaiPinBean>) msg.obj;
				mAdapter.setHotCaiPinLoadSuccess(true);
				mAdapter.setHotCaiPinlist(hotCaiPinList);
				mAdapter.notifyDataSetChanged();
				// 获取评价信息
				json.put("shopId", shopId);
				// Asks for 6 comments with no page number; the reply comes back as what 100.
				json.put("pageNo", null);
				json.put("size", 6);
				NetManager.getInstance().getCommentList(json.toString(),
						handler);
				break;
			case 100:
				// 获取评价信息
				commentList = (List<ShopInfoPingJiaBean>) msg.obj;
				mAdapter.setCommentLoadSuccess(true);
				mAdapter.setCommentList(commentList);
				mAdapter.notifyDataSetChanged();
				break;
			// isCollect already holds the new state because onClick flipped it before sending, so
			// it picks both the icon and the toast.
			case 3:
				pb.setVisibility(View.INVISIBLE);
				ivCollect.setVisibility(View.VISIBLE);
				String toastText = "";
				if (isCollect) {
					ivCollect.setImageResource(R.drawable.d_coll_press);
					toastText = "收藏成功!";
				} else {
					toastText = "收藏已取消!";
					ivCollect.setImageResource(R.drawable.d_coll);
				}
				ToastUtils.showToast(getApplicationContext(), toastText);
				break;
			case 200:
				ToastUtils.showToast(getApplicationContext(), "收藏失败!");
				// Restores the flag flipped in onClick. The icon image was never changed for this
				// request, so revealing it again shows the old state.
				isCollect = !isCollect;
				pb.setVisibility(View.INVISIBLE);
				ivCollect.setVisibility(View.VISIBLE);
				break;
			// Posted by the WeChat and Weibo share threads when the shop picture download returns
			// null.
			case 10:
				// 餐厅图片获取失败
				ToastUtils.showToast(getApplicationContext(), "餐厅图片获取失败！");
				break;
			// Builds a WeChat webpage message linking to the shop page, with the shop name as
			// title and its description. The thumbnail is the 150 x 150 bitmap downloaded by
			// wxShare.
			case 4:
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://wx.shop.example/shop/info.do?shopId="
						+ shopId;
				WXMediaMessage msgs = new WXMediaMessage(webpage);
				msgs.title = diningInfo.getShop_name();
				msgs.description = diningInfo.getShop_desc();
				msgs.thumbData = Util.bmpToByteArray((Bitmap) msg.obj, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The "webpage" prefix plus the current milliseconds gives each request its own
				// transaction id.
				req.transaction = buildTransaction("webpage");
				req.message = msgs;
				if (wxShareType == 0) {
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				} else {
					req.scene = SendMessageToWX.Req.WXSceneSession;
				}
				// 调用api接口发送数据到微信
				api.sendReq(req);
				break;
			// Builds the Weibo message from the shop name, the downloaded 150 x 150 picture as the
			// image, and a webpage object that uses the same picture as its thumbnail.
			case 5:
				// 获取餐厅图片成功,发送分享
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
				weiboMessage.textObject = getTextObj();// 设置文本
				weiboMessage.imageObject = getImageObj((Bitmap) msg.obj);// 设置图片
				weiboMessage.mediaObject = getWebpageObj((Bitmap) msg.obj);
				// 初始化从第三方到微博的消息请求
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();

				// 用transaction唯一标识一个请求
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;

				// 发送微博消息授权
				AuthInfo authInfo = new AuthInfo(DiningDetailActivity.this,
						"YOUR_WEIBO_APP_KEY",
						"https://api.weibo.com/oauth2/default.html",
						"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
				// A saved token is passed if one exists, and an empty string otherwise. Any new
				// token returned through onComplete is stored for the next share.
				Oauth2AccessToken accessToken = AccessTokenKeeper
						.readAccessToken(getApplicationContext());
				String token = "";
				if (accessToken != null) {
					token = accessToken.getToken();
				}
				mWeiboShareAPI.sendRequest(DiningDetailActivity.this, request,
						authInfo, token, new WeiboAuthListener() {

							@Override
							public void onWeiboException(WeiboException arg0) {
							}

							@Override
							public void onComplete(Bundle bundle) {
								Oauth2AccessToken newToken = Oauth2AccessToken
										.parseAccessToken(bundle);
								AccessTokenKeeper.writeAccessToken(
										getApplicationContext(), newToken);
							}

							@Override
							public void onCancel() {
							}
						});
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Wraps the launcher icon, read as a raw resource, in a Weibo image object.
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		InputStream picInput = getResources().openRawResource(
				R.drawable.ic_launcher);
		BitmapDrawable bitmap = new BitmapDrawable(picInput);
		imageObject.setImageObject(bitmap.getBitmap());
		return imageObject;
	}

	/**
	 * Builds a Weibo webpage object with fixed title, description, link and launcher-icon
	 * thumbnail, not shop data. Case 5 uses the Bitmap overload below.
	 */
	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = "点点美意";
		mediaObject.description = "这是一个关于美食的盛宴，你做好准备迎接它了吗，就在今晚！";

		// 设置缩略图
		mediaObject.setThumbImage(BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher));
		mediaObject.actionUrl = "http://www.shop.example";
		mediaObject.defaultText = "这是一个关于美食的盛宴，你做好准备迎接它了吗，就在今晚！";
		return mediaObject;
	}

	/**
	 * Inflates the share layout and sizes its six tiles to a third of the screen width and their
	 * icons to a fifth. W * 2 / 10 always equals W / 5 in integer maths; for example, W = 1080
	 * gives 360 px tiles and 216 px icons. The popup covers the full screen.
	 */
	private void showSharePop() {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		final int W = mDisplayMetrics.widthPixels;
		final int H = mDisplayMetrics.heightPixels;
		Log.i("wh", "宽===" + W + "高===" + H);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View window = inflater.inflate(R.layout.dining_detail_share, null,
				false);

		LinearLayout miss = (LinearLayout) window.findViewById(R.id.share_miss);

		miss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});

		// ------------------------------qq分享------------------------------//
		LinearLayout toQQ = (LinearLayout) window.findViewById(R.id.share_to_qq);
		ViewGroup.MarginLayoutParams toqqLp = (ViewGroup.MarginLayoutParams) toQQ
				.getLayoutParams();
		toqqLp.width = W / 3;
		toqqLp.height = W / 3;
		toQQ.setLayoutParams(toqqLp);

		ImageView qqIcon = (ImageView) window.findViewById(R.id.share_to_qq_icon);
		MarginLayoutParams qqIconLp = (ViewGroup.MarginLayoutParams) qqIcon
				.getLayoutParams();
		qqIconLp.width = W / 5;
		qqIconLp.height = W / 5;
		qqIcon.setLayoutParams(qqIconLp);

		toQQ.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToQQ();
			}
		});

		// ------------------------------微信分享------------------------------//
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
		// The chat row sets type 1 and the friend row sets type 0 before the download starts. Case
		// 4 reads the field later, so the last row tapped decides the scene.
		toWechat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				wxShareType = 1;
				wxShare();
			}
		});

		// ------------------------------新浪微博------------------------------//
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
		toSina.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMultiMessage();
			}
		});
		// ------------------------------QQ空间------------------------------//
		LinearLayout toQzone = (LinearLayout) window.findViewById(R.id.share_to_qzone);
		MarginLayoutParams toQzoneLp = (MarginLayoutParams) toQzone.getLayoutParams();
		toQzoneLp.width = W / 3;
		toQzoneLp.height = W / 3;
		toQzone.setLayoutParams(toQzoneLp);

		ImageView qzoneIcon = (ImageView) window
				.findViewById(R.id.share_to_qzone_icon);
		MarginLayoutParams qzoneIconLp = (MarginLayoutParams) qzoneIcon
				.getLayoutParams();
		qzoneIconLp.width = W * 2 / 10;
		qzoneIconLp.height = W * 2 / 10;
		qzoneIcon.setLayoutParams(qzoneIconLp);
		toQzone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToQzone();
			}
		});

		// ------------------------------微信朋友圈------------------------------//
		LinearLayout toFriend = (LinearLayout) window.findViewById(R.id.share_to_friend);
		MarginLayoutParams toFriendLp = (MarginLayoutParams) toFriend.getLayoutParams();
		toFriendLp.width = W / 3;
		toFriendLp.height = W / 3;
		toFriend.setLayoutParams(toFriendLp);

		ImageView friendIcon = (ImageView) window
				.findViewById(R.id.share_to_friend_icon);
		MarginLayoutParams friendIconLp = (MarginLayoutParams) friendIcon
				.getLayoutParams();
		friendIconLp.width = W * 2 / 10;
		friendIconLp.height = W * 2 / 10;
		friendIcon.setLayoutParams(friendIconLp);
		toFriend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				wxShareType = 0;
				wxShare();
			}
		});

		// ------------------------------邮件------------------------------//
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
		toEmail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToEmail();
			}
		});

		popWindow = new PopupWindow(window, W, H, true);
		// A background drawable is set together with outside-touch, so touches outside the content
		// or the back key can close the popup.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setAnimationStyle(R.style.AnimationFade);
		// Anchored to the bottom of the page's root layout; at full-screen size the popup covers
		// it entirely.
		popWindow.showAtLocation(
				(RelativeLayout) findViewById(R.id.content),
				Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Public handler taking a View, as used by a layout click attribute; it calls shareToQQ.
	 */
	public void tofriend(View view) {
		shareToQQ();
	}
	
	/**
	 * Refuses to share when shop_pic is "" or "null". Otherwise it sends a QQ share with req_type
	 * 1, the shop name, a summary (the intro, or the name when the intro is missing), the shop
	 * page link, the picture URL and the app name. The listener's callbacks are empty, so the
	 * outcome is ignored.
	 */
	private void shareToQQ() {
		if ("".equals(diningInfo.getShop_pic())
				|| "null".equals(diningInfo.getShop_pic())) {
			ToastUtils.showToast(getApplicationContext(), "餐厅图片为空,无法分享！");
		} else {
			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title",
					diningInfo.getShop_name());// 必填
			if (!"".equals(diningInfo.getShop_intro())
					&& !"null".equals(diningInfo.getShop_intro())
					&& diningInfo.getShop_intro() != null) {
				params.putString("summary",
						diningInfo.getShop_intro());// 选填
			} else {
				params.putString("summary",
						diningInfo.getShop_name());// 选填
			}
			params.putString("targetUrl",
					"http://wx.shop.example/shop/info.do?shopId=" + shopId);// 必填
			params.putString("imageUrl", "http://img.shop.example/"+diningInfo.getShop_pic());
			params.putString("appName", "点点美意");// 选填
			mTencent.shareToQQ(this, params, new IUiListener() {

				@Override
				public void onError(UiError arg0) {
				}

				@Override
				public void onComplete(Object arg0) {
				}

				@Override
				public void onCancel() {
				}
			});

		}

	}
	
	/**
	 * Uses the same picture check as shareToQQ. Qzone takes the image URLs as a list, and here the
	 * summary is the intro with no fallback to the name.
	 */
	private void shareToQzone() {
		if ("".equals(diningInfo.getShop_pic())
				|| "null".equals(diningInfo.getShop_pic())) {
			ToastUtils.showToast(getApplicationContext(), "餐厅图片为空,无法分享！");
		} else {
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add("http://img.shop.example/"+diningInfo.getShop_pic());
			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", diningInfo.getShop_name());// 必填
			params.putString("summary", diningInfo.getShop_intro());// 选填
			params.putString("targetUrl", "http://wx.shop.example/shop/info.do?shopId=" + shopId);// 必填
			params.putStringArrayList("imageUrl",
					imageUrls);
			mTencent.shareToQzone(this, params, new IUiListener() {

				@Override
				public void onError(UiError arg0) {
				}

				@Override
				public void onComplete(Object arg0) {
				}

				@Override
				public void onCancel() {
				}
			});

		}

	}
	
	public void toqzone(View view) {
		shareToQzone();
	}

	public void tosina(View v) {
		sendMultiMessage();
	}

	/**
	 * After the picture check, the picture is downloaded on a new thread, scaled to 150 x 150 and
	 * posted as what 5; a null download posts what 10. URL and IO errors are only printed, so the
	 * user sees no toast for them.
	 */
	private void sendMultiMessage() {
		if ("".equals(diningInfo.getShop_pic())
				|| "null".equals(diningInfo.getShop_pic())) {
			ToastUtils.showToast(getApplicationContext(), "餐厅图片为空,无法分享！");
		} else {
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						URL url = new URL("http://img.shop.example/"
								+ diningInfo.getShop_pic());
						Bitmap b = AppTools.getBitmap(url);
						if (b == null) {
							handler.sendEmptyMessage(10);
						} else {
							Bitmap thumbBmp = Bitmap.createScaledBitmap(b, 150,
									150, true);
							b.recycle();
							Message message = new Message();
							message.obj = thumbBmp;
							message.what = 5;
							handler.sendMessage(message);
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					super.run();
				}
			};
			thread.start();
		}
	}

	/**
	 * The shop name is the text part of the Weibo message.
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = diningInfo.getShop_name();
		return textObject;
	}

	private ImageObject getImageObj(Bitmap bitmap) {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bitmap);
		return imageObject;
	}

	/**
	 * Both description and defaultText use the intro when it is not null, "" or "null", and fall
	 * back to the shop name otherwise. The link points to this shop's page.
	 */
	private WebpageObject getWebpageObj(Bitmap bitmap) {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = diningInfo.getShop_name();
		if (!"null".equals(diningInfo.getShop_intro()) && !"".equals(diningInfo.getShop_intro()) && diningInfo.getShop_intro()!=null) {
			mediaObject.description = diningInfo.getShop_intro();
		}else{
			mediaObject.description = diningInfo.getShop_name();
		}
		
		mediaObject.actionUrl = "http://wx.shop.example/shop/info.do?shopId=" + shopId;
		if (!"null".equals(diningInfo.getShop_intro()) && !"".equals(diningInfo.getShop_intro()) && diningInfo.getShop_intro()!=null) {
			mediaObject.defaultText = diningInfo.getShop_intro();
		}else{
			mediaObject.defaultText = diningInfo.getShop_name();
		}
		// 设置缩略图
		mediaObject.setThumbImage(bitmap);
		return mediaObject;
	}

	/**
	 * Inserts the friend_icon picture into the media store and attaches its URI to an ACTION_SEND
	 * intent with a preset recipient, subject and text. It opens through a chooser, and any
	 * exception in these steps shows the no-email-client toast.
	 */
	private void shareToEmail() {
		try {
			Bitmap imgnew = BitmapFactory.decodeResource(getResources(),
					R.drawable.friend_icon);
			String subject = "点点美意";
			String content = "这是一个关于美食的盛宴，你做好准备迎接它了吗，就在今晚！http://www.shop.example";
			Intent i = new Intent(Intent.ACTION_SEND);
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@mail.example" });
			i.putExtra(Intent.EXTRA_SUBJECT, subject);
			i.putExtra(Intent.EXTRA_TEXT, content);
			Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(
					getContentResolver(), imgnew, "2", "ee"));
			i.putExtra(Intent.EXTRA_STREAM, uri);
			i.setType("image/*");
			startActivity(Intent.createChooser(i, "Choose Email Client"));
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "您没有安装邮件客户端！",
					2000).show();
		}
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Weibo result codes 0, 1 and 2 are shown as success, cancel and failure (with errMsg);
		// any other code shows nothing.
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, "成功", Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, "取消", Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(this, "失败：" + "Error Message: " + baseResp.errMsg,
					Toast.LENGTH_LONG).show();
			break;
		}
	}
	
	/**
	 * Asks AppTools whether the WeChat package is installed, then applies the same picture check
	 * as the other shares. It downloads on a new thread, scales to 150 x 150 and posts what 4, or
	 * what 10 if the download returns null.
	 */
	private void wxShare() {
		if (AppTools.isInstallByread("com.tencent.mm")) {
			if ("".equals(diningInfo.getShop_pic())
					|| "null".equals(diningInfo.getShop_pic())) {
				ToastUtils.showToast(getApplicationContext(), "餐厅图片为空,无法分享！");
			} else {
				try {
					Thread thread = new Thread() {
						@Override
						public void run() {
							try {
								URL url = new URL("http://img.shop.example/"
										+ diningInfo.getShop_pic());
								Bitmap b = AppTools.getBitmap(url);
								if (b == null) {
									handler.sendEmptyMessage(10);
								} else {
									Bitmap thumbBmp = Bitmap.createScaledBitmap(b, 150,
											150, true);
									b.recycle();
									Message message = new Message();
									message.obj = thumbBmp;
									message.what = 4;
									handler.sendMessage(message);
								}
							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							super.run();
						}
					};
					thread.start();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			ToastUtils.showToast(getApplicationContext(), "您还没有安装微信！");
		}

	}
	/**
	 * Adds the current milliseconds to the type, for example "webpage" plus the time; a null type
	 * yields just the milliseconds.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
