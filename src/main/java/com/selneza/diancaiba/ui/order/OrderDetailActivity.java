/*
 * Shows one coupon order and lets the user act on it. onResume sends the order id to NetManager,
 * and the shared Handler receives the order as what 2. That case fills the views, rebuilds the
 * three coupon-code sections and then requests up to six comments for the shop, which come back as
 * what 100 and close the loading dialog. onClick reads the OrderDetail stored by what 2, so the
 * buy button, phone icon and refund-detail row need that message to have arrived first. Sharing
 * starts from a full-screen popup: QQ and Qzone call the Tencent SDK at once, email starts a
 * chooser, and WeChat and Weibo first download the shop image on a worker thread and post a
 * 150x150 thumbnail back to the Handler as what 4 or 5.
 */
package com.selneza.diancaiba.ui.order;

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
import com.selneza.diancaiba.bean.OrderDetail;
import com.selneza.diancaiba.bean.ShopCoupon;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.bean.ShopInfoPingJiaBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.dining.CommentListActivity;
import com.selneza.diancaiba.ui.me.LoginActivity;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements IWeiboHandler.Response so that onResponse can report the result code of a Weibo share
 * back to the user.
 */
public class OrderDetailActivity extends BaseActivity implements
        OnClickListener, IWeiboHandler.Response {
    private ImageView ivBack;
    private ImageView ivPhoto;
    private Button btnBuy;
    private TextView tvCurrprice;
    private TextView tvHisprice;
    private TextView tvShopname0;
    private TextView tvHisprice1;
    private TextView tvDesc;
    private TextView tvOrderby;
    private TextView tvShopname;
    private TextView tvDistance;
    private TextView tvAddr;
    private TextView tvEnddate;
    private ImageView ivTel;
    private ListView lvComment;

    private LinearLayout lyReturnparent;
    private LinearLayout lyAlreadycostparent;
    private ScrollView sv;

    /**
     * These three rows are looked up in init, but nothing in this class changes them after that.
     */
    LinearLayout lyFreeorder;
    LinearLayout lyAnytimeback;
    LinearLayout lyGuoqiback;

    private LinearLayout lyComment;
    private LinearLayout lyNocost;
    private LinearLayout lyReturn;
    private LinearLayout lyAlreadycost;
    private LinearLayout lyNocostparent;

    private RelativeLayout rlRefundDetail;

    private ShopCoupon result = new ShopCoupon();

    private List<HotCaiPinBean> hotCaiPinList = new ArrayList<HotCaiPinBean>();
    /**
     * Replaced as a whole by the list carried in message what 100; it is never appended to.
     */
    private List<ShopInfoPingJiaBean> commentList = new ArrayList<ShopInfoPingJiaBean>();

    /**
     * Shop data used by collecting, the comments row and every share path. Message what 2 copies
     * only the shop id and name into it from the order; the other fields keep whatever the bean
     * was built with.
     */
    private ShopInfoBean diningInfo = new ShopInfoBean();

    /**
     * The "id" intent extra. It is sent as couponOrderId on every resume, as couponId when
     * collecting, and it is the value placed in the shopId query parameter of the share links.
     */
    private String orderId = "";
    /**
     * The "shopId" intent extra. It is used only for the comment-list request in message what 2;
     * the comments row click uses the shop id from the order instead.
     */
    private String shopId = "";

    /**
     * isCollect is the local on/off state and isCollectValue is its 1/0 form sent as "type";
     * onClick flips both before the request is sent, so they show the requested state, not a
     * confirmed one.
     */
    private boolean isCollect = false;
    private int isCollectValue = 0;

    /**
     * Created anew by each showSharePop call; the share_miss row dismisses the most recent one.
     */
    PopupWindow popWindow;
    Tencent mTencent;
    private IWeiboShareAPI mWeiboShareAPI = null;

    private IWXAPI api;

    /**
     * Null until message what 2 arrives. onClick and the detail and refund screens read status,
     * phone and ids from it.
     */
    private OrderDetail bean;
    /**
     * Chooses the WeChat scene in message what 4: 0 posts to the timeline and any other value to a
     * chat session. The popup tiles set it just before calling wxShare.
     */
    private int wxShareType = 0;

    /**
     * App id passed to Tencent.createInstance in onCreate for the QQ and Qzone share calls.
     */
    static String APP_ID = "YOUR_QQ_APP_ID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.order_detail_page);
        // getStringExtra returns null when the extra is absent, so a caller must supply "id" for
        // the order request to name an order.
        orderId = this.getIntent().getStringExtra("id");
        shopId = this.getIntent().getStringExtra("shopId");
        // The Weibo API is created and registered with the app key here, before any share request
        // can reach sendRequest in message what 5.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mTencent = Tencent.createInstance(APP_ID, this);
        // Views and click listeners are bound here; the data load waits for onResume.
        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        btnBuy = (Button) findViewById(R.id.btn_buy);
        tvCurrprice = (TextView) findViewById(R.id.tv_currprice);
        tvHisprice = (TextView) findViewById(R.id.tv_hispirce);
        tvHisprice1 = (TextView) findViewById(R.id.tv_hisprice1);
        tvOrderby = (TextView) findViewById(R.id.tv_orderby);
        lyAnytimeback = (LinearLayout) findViewById(R.id.tv_anytimeback);
        lyGuoqiback = (LinearLayout) findViewById(R.id.tv_guoqiback);
        lyFreeorder = (LinearLayout) findViewById(R.id.tv_isfreeorder);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        ivTel = (ImageView) findViewById(R.id.iv_tel);
        tvShopname0 = (TextView) findViewById(R.id.tv_shopname0);
        tvShopname = (TextView) findViewById(R.id.tv_shopname);
        tvDistance = (TextView) findViewById(R.id.tv_distance);
        tvAddr = (TextView) findViewById(R.id.tv_addr);
        tvEnddate = (TextView) findViewById(R.id.tv_enddate);
        lvComment = (ListView) findViewById(R.id.lv_comment);
        sv = (ScrollView) findViewById(R.id.sv);
        lyComment = (LinearLayout) findViewById(R.id.ly_comment);
        lyNocost = (LinearLayout) findViewById(R.id.ly_nocost);
        lyReturn = (LinearLayout) findViewById(R.id.ly_return);
        lyAlreadycost = (LinearLayout) findViewById(R.id.ly_alreadycost);
        lyReturnparent = (LinearLayout) findViewById(R.id.ly_return_parent);
        lyNocostparent = (LinearLayout) findViewById(R.id.ly_nocost_parent);
        lyAlreadycostparent = (LinearLayout) findViewById(R.id.ly_alreadycost_parent);
        rlRefundDetail = (RelativeLayout) findViewById(R.id.rl_refunddetail);

        // Only these five views get this listener here. The iv_collect and iv_share cases in
        // onClick run only for views that are given it some other way.
        ivBack.setOnClickListener(this);
        ivTel.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
        lyComment.setOnClickListener(this);
        rlRefundDetail.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not only the first, so the order status and button shown are
        // reloaded after returning from the refund, review or login screens. The loading dialog
        // shown here is closed by what 0 or by what 100 at the end of the chain; what 2 leaves it
        // open.
        showLoadingDialog();
        JSONObject j = new JSONObject();
        // The request body is a JSON object with a single key, for example {"couponOrderId":"123"}
        // for an order id of "123".
        j.put("couponOrderId", orderId);

        NetManager.getInstance().user_get_order_detail(j.toString(),
                getApplicationContext(), handler);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // The transition is set right after finish so the closing screen slides out to the
                // right.
                this.overridePendingTransition(R.anim.push_right_out,
                        R.anim.push_right_in);
                break;
            case R.id.iv_collect:
                // Collecting is only sent for a logged-in user; otherwise the login screen opens
                // and both collect fields stay unchanged.
                if (UserPreference.getInstance(this.getApplicationContext())
                        .isLogin()) {
                    showLoadingDialog();
                    // Toggles before the request. Starting from false, the first tap sets
                    // isCollect to true and sends type 1; the next tap sends type 0.
                    if (isCollect) {
                        isCollectValue = 0;
                        isCollect = false;
                    } else {
                        isCollectValue = 1;
                        isCollect = true;
                    }
                    JSONObject j = new JSONObject();
                    j.put("userId",
                            UserPreference
                                    .getInstance(getApplicationContext())
                                    .getUserId());
                    // The shop id comes from diningInfo, so it is only filled after message what 2
                    // has copied it from the order.
                    j.put("shopId", diningInfo.getShop_id());
                    j.put("type", isCollectValue);
                    j.put("couponId", orderId);

                    NetManager.getInstance().user_update_collection_coupon(
                            j.toString(), getApplicationContext(), handler);
                } else {
                    Intent shopinfoIntent = new Intent(getApplicationContext(),
                            LoginActivity.class);
                    startActivity(shopinfoIntent);
                    this.overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);

                }
                break;
            case R.id.iv_share:
                showSharePop();
                break;
            case R.id.btn_buy:
                // The button label doubles as state. Message what 2 sets the cancel-refund label
                // only when isComment is "0" and status is "5"; any other label falls through to
                // the status check below.
                if ("取消退款".equals(btnBuy.getText().toString())) {
                    showLoadingDialog();
                    JSONObject j = new JSONObject();
                    j.put("couponOrderId", bean.getId());

                    // The cancel request goes to the same Handler as every other network reply in
                    // this screen.
                    NetManager.getInstance().user_order_refund_cancel(j.toString(), handler);
                } else {
                    // Status "6" opens the review screen with the whole order bean; any other
                    // status opens the refund screen with it. When isComment is not "0" the button
                    // is disabled, so neither branch runs.
                    if ("6".equals(bean.getStatus())) {
                        Intent i = new Intent(getApplicationContext(), PingjiaActivity.class);
                        i.putExtra("bean", bean);
                        startActivity(i);
                        this.overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    } else {
                        Intent i = new Intent(getApplicationContext(), OrderRefundActivity.class);
                        i.putExtra("bean", bean);
                        startActivity(i);
                        this.overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    }
                }
                break;
            case R.id.iv_tel:
                // A null or empty shop phone shows a toast instead of dialing; otherwise the
                // number is prefixed with the "tel:" scheme to form a dial URI.
                if (bean.getShopTel() != null && !"".equals(bean.getShopTel())) {
                    AppTools.callTel(getApplicationContext(), "tel:"
                            + bean.getShopTel());
                } else {
                    ToastUtils.showToast(getApplicationContext(),
                            "该商家未留电话，无法拨打!");
                }

                break;
            case R.id.ly_comment:
                Intent i = new Intent(getApplicationContext(),
                        CommentListActivity.class);
                // The shop id comes from the order via diningInfo, not from the shopId intent
                // extra.
                i.putExtra("shopId", diningInfo.getShop_id());
                startActivity(i);
                this.overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                break;
            case R.id.rl_refunddetail:
                Intent shopinfoIntent = new Intent(getApplicationContext(),
                        OrderRefundDetailActivity.class);
                // The refund-detail screen gets the whole OrderDetail; this row is made visible
                // only for status "5" with isComment "0".
                shopinfoIntent.putExtra("bean", bean);
                startActivity(shopinfoIntent);
                this.overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                break;
            default:
                break;
        }
    }

    /**
     * Created during field setup on the UI thread, so it runs on the main looper. The worker
     * threads in sendMultiMessage and wxShare post to it, so bitmaps reach the SDK calls on the
     * main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final android.os.Message msg) {
            // Only case 2 fills this object, and it uses it for the comment-list request.
            JSONObject j = new JSONObject();
            switch (msg.what) {
                case 0:
                    /** 请求服务器失败 */
                    hideLoadingDialog();
                    ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试！");
                    break;
                case 1:
                    // Any reply with what 1 shows a success toast and closes the screen.
                    hideLoadingDialog();
                    ToastUtils.showToast(getApplicationContext(), "操作成功！");
                    finish();
                    break;
                case 2:
                    // msg.obj must be an OrderDetail. Every later click handler reads from this
                    // bean, and shares, collecting and the comments row read its shop's id and
                    // name.
                    bean = (OrderDetail) msg.obj;
                    // Only the id and name are copied. Share paths that test the shop picture or
                    // intro read fields the order does not set here.
                    diningInfo.setShop_id(bean.getShopId());
                    diningInfo.setShop_name(bean.getShopName());

                    ImageLoader.getInstance().displayImage(bean.getImg(), ivPhoto,
                            AppTools.getDisplayImageOptions2(getScreenDensity()));

                    tvShopname0.setText(bean.getShopName());
                    tvShopname.setText(bean.getShopName());
                    tvAddr.setText(bean.getShopAddr());
                    // hisPrice is shown twice: once inside the coupon sentence and once on its
                    // own.
                    tvHisprice.setText(bean.getHisPrice() + "元代金券一张，可叠加");
                    tvHisprice1.setText(bean.getHisPrice());
                    tvCurrprice.setText(bean.getCurrPrice());
                    tvDesc.setText(bean.getCouponDesc());

                    // couponType "1" shows one provider label; every other value, including null,
                    // shows the other.
                    if ("1".equals(bean.getCouponType())) {
                        tvOrderby.setText("此优惠由点点美意提供");
                    } else {
                        tvOrderby.setText("此优惠由商家提供");
                    }

                    // With isComment "0", status "5" shows the cancel-refund label and the
                    // refund-detail row, and status "6" shows the review label on a yellow
                    // background. Any other status keeps the label from the layout. A non-"0"
                    // isComment disables the button, greys it out and hides the refund-detail row.
                    if ("0".equals(bean.getIsComment())) {
                        if ("5".equals(bean.getStatus())) {
                            btnBuy.setText("取消退款");
                            rlRefundDetail.setVisibility(View.VISIBLE);
                        } else if ("6".equals(bean.getStatus())) {
                            btnBuy.setText("去点评");
                            btnBuy.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_yellow_bg));
                        }
                    } else {
                        btnBuy.setText("已消费");
                        btnBuy.setBackgroundResource(R.drawable.btn_gray);
                        btnBuy.setEnabled(false);
                        rlRefundDetail.setVisibility(View.GONE);
                    }

                    // Shop coordinates given as "" or the string "null" clear the distance text.
                    // Otherwise the distance is set only when the user's saved longitude is
                    // usable; if it is not, the text is left as it was.
                    if ("".equals(bean.getShopLng()) || "null".equals(bean.getShopLat())
                            || "null".equals(bean.getShopLng())
                            || "".equals(bean.getShopLat())) {
                        tvDistance.setText("");
                    } else {
                        // Only the user's longitude is tested. The latitude is parsed as is, so it
                        // is expected to be saved together with the longitude.
                        if (!("".equals(UserPreference.getInstance(
                                getApplicationContext()).getLng()))
                                && !("null".equals(UserPreference.getInstance(
                                getApplicationContext()).getLng()))
                                && UserPreference.getInstance(
                                getApplicationContext()).getLng() != null) {
                            // Arguments go in the order user longitude, user latitude, shop
                            // longitude, shop latitude; transformDistance formats the result.
                            tvDistance.setText(AppTools.transformDistance(
                                    Double.parseDouble(UserPreference
                                            .getInstance(
                                                    getApplicationContext())
                                            .getLng()), Double
                                            .parseDouble(UserPreference
                                                    .getInstance(
                                                            getApplicationContext())
                                                    .getLat()), Double
                                            .parseDouble(bean.getShopLng()), Double
                                            .parseDouble(bean.getShopLat())));
                        }
                    }

                    // The end time is read as epoch milliseconds and shown as year-month-day in
                    // the device's default time zone.
                    SimpleDateFormat sdFormatter = new SimpleDateFormat(
                            "yyyy-MM-dd");

                    // An empty, "null" or null end time clears the validity line; any other value
                    // must parse as a long.
                    if (!("".equals(bean.getEndTime())
                            || "null".equals(bean.getEndTime())
                            || bean.getEndTime() == null)) {
                        tvEnddate.setText("有效期    "
                                + sdFormatter.format(new Date(Long
                                .parseLong(bean.getEndTime()))));
                    } else {
                        tvEnddate.setText("");
                    }

                    // Each section is hidden and emptied before it is rebuilt, so the rows do not
                    // pile up across repeated resumes. A section becomes visible only when its
                    // list has at least one code.
                    lyNocostparent.setVisibility(View.GONE);
                    lyNocost.removeAllViews();
                    if (bean.getListNocost().size() > 0) {
                        lyNocostparent.setVisibility(View.VISIBLE);
                        // Rows are numbered from 1. A list of two codes gives labels ending in 1
                        // and 2, and each row's second text is the code itself.
                        for (int i = 0; i < bean.getListNocost().size(); i++) {
                            View[] v = new View[bean.getListNocost().size()];
                            v[i] = LayoutInflater
                                    .from(getApplicationContext())
                                    .inflate(
                                            R.layout.me_order_detail_coupon_code_nocost_item,
                                            null);

                            TextView tv1 = (TextView) v[i]
                                    .findViewById(R.id.tv_1);
                            TextView tv2 = (TextView) v[i]
                                    .findViewById(R.id.tv_2);

                            tv1.setText("密码" + (i + 1));
                            // The cast means each list element must be a CharSequence, such as a
                            // String; any other element type throws ClassCastException here.
                            tv2.setText((CharSequence) bean.getListNocost().get(i));

                            lyNocost.addView(v[i]);
                        }
                    }

                    // Same rebuild as the section above, for the codes in getListReturn.
                    lyReturnparent.setVisibility(View.GONE);
                    lyReturn.removeAllViews();
                    if (bean.getListReturn().size() > 0) {
                        lyReturnparent.setVisibility(View.VISIBLE);
                        for (int i = 0; i < bean.getListReturn().size(); i++) {
                            View[] v = new View[bean.getListReturn().size()];
                            v[i] = LayoutInflater
                                    .from(getApplicationContext())
                                    .inflate(
                                            R.layout.me_order_detail_coupon_code_return_item,
                                            null);

                            TextView tv1 = (TextView) v[i]
                                    .findViewById(R.id.tv_1);
                            TextView tv2 = (TextView) v[i]
                                    .findViewById(R.id.tv_2);

                            tv1.setText("密码" + (i + 1));
                            tv2.setText((CharSequence) bean.getListReturn().get(i));

                            lyReturn.addView(v[i]);
                        }
                    }

                    // Same rebuild again for already-used codes; these rows reuse the return-item
                    // layout.
                    lyAlreadycostparent.setVisibility(View.GONE);
                    lyAlreadycost.removeAllViews();
                    if (bean.getListAlredayCost().size() > 0) {
                        lyAlreadycostparent.setVisibility(View.VISIBLE);
                        for (int i = 0; i < bean.getListAlredayCost().size(); i++) {
                            View[] v = new View[bean.getListAlredayCost().size()];
                            v[i] = LayoutInflater
                                    .from(getApplicationContext())
                                    .inflate(
                                            R.layout.me_order_detail_coupon_code_return_item,
                                            null);

                            TextView tv1 = (TextView) v[i]
                                    .findViewById(R.id.tv_1);
                            TextView tv2 = (TextView) v[i]
                                    .findViewById(R.id.tv_2);

                            tv1.setText("密码" + (i + 1));
                            tv2.setText((CharSequence) bean.getListAlredayCost().get(i));

                            lyAlreadycost.addView(v[i]);
                        }
                    }

                    // Requests the first comments for the intent's shopId: pageNo is put as JSON
                    // null and size asks for 6. The reply comes back as what 100, which closes the
                    // loading dialog.
                    j.put("shopId", shopId);
                    j.put("pageNo", null);
                    j.put("size", 6);

                    NetManager.getInstance().getCommentList(j.toString(),
                            handler);

                    break;
                // Reached only from the wxShare worker thread, with msg.obj holding the 150x150
                // thumbnail.
                case 4:
                    // 初始化一个WXWebpageObject对象
                    WXWebpageObject webpage = new WXWebpageObject();
                    // The page link carries orderId in its shopId query parameter, the same link
                    // built for QQ, Qzone and Weibo.
                    webpage.webpageUrl = "http://wx.shop-app.example/shop/info.do?shopId=" + orderId;

                    // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                    WXMediaMessage msg1 = new WXMediaMessage(webpage);
                    // Title and description come from diningInfo, so only the shop name is set by
                    // the order load.
                    msg1.title = diningInfo.getShop_name();
                    msg1.description = diningInfo.getShop_desc();
                    msg1.thumbData = Util.bmpToByteArray((Bitmap) msg.obj, true);

                    // 构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The type prefix plus the current time gives each request its own transaction
                    // string, for example "webpage1000" at time 1000.
                    req.transaction = buildTransaction("webpage");
                    req.message = msg1;

                    // wxShareType is set by the tapped tile just before the download starts: the
                    // friend tile sets 0, so the post goes to the timeline; the WeChat tile sets
                    // 1, so it goes to a chat.
                    if (wxShareType == 0) {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    } else {
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    }

                    // 调用api接口发送数据到微信
                    api.sendReq(req);
                    break;
                // Reached only from the sendMultiMessage worker thread; the same thumbnail bitmap
                // serves as both the image and the webpage thumbnail.
                case 5:
                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                    weiboMessage.textObject = getTextObj();
                    weiboMessage.imageObject = getImageObj((Bitmap) msg.obj);
                    weiboMessage.mediaObject = getWebpageObj((Bitmap) msg.obj);

                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                    // The current time in milliseconds serves as the transaction id for this
                    // request.
                    request.transaction = String.valueOf(System
                            .currentTimeMillis());
                    request.multiMessage = weiboMessage;
                    AuthInfo authInfo = new AuthInfo(OrderDetailActivity.this,
                            "YOUR_WEIBO_APP_KEY",
                            "https://api.weibo.com/oauth2/default.html",
                            "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                    // A stored token is passed when one exists; otherwise an empty string is sent,
                    // and the auth callback below saves any token it gets.
                    Oauth2AccessToken accessToken = AccessTokenKeeper
                            .readAccessToken(getApplicationContext());
                    String token = "";
                    if (accessToken != null) {
                        token = accessToken.getToken();
                    }
                    mWeiboShareAPI.sendRequest(OrderDetailActivity.this,
                            request, authInfo, token, new WeiboAuthListener() {

                                @Override
                                public void onWeiboException(WeiboException arg0) {

                                }

                                @Override
                                public void onComplete(Bundle bundle) {
                                    // The token parsed from the returned bundle is written back,
                                    // so the next share can reuse it.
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
                // Posted by either worker thread when the image download returns null; nothing is
                // shared then.
                case 10:
                    ToastUtils.showToast(getApplicationContext(), "餐厅图片获取失败！");
                    break;
                case 100:
                    // Closes the dialog opened in onResume, which stays up through the order reply
                    // and the comment request.
                    hideLoadingDialog();

                    // The unchecked cast requires msg.obj to be a List of ShopInfoPingJiaBean.
                    commentList = (List<ShopInfoPingJiaBean>) msg.obj;

                    lvComment
                            .setAdapter(new CommentListAdapter2(
                                    OrderDetailActivity.this, 0, commentList));
                    // A ListView inside a ScrollView needs an explicit height to show all its
                    // rows; this sets it from the height of its children.
                    ListViewInScrllViewUtil.setListViewHeightBasedOnChildren(lvComment);
                    // Moves back to the top once the list height has changed the scroll content.
                    sv.smoothScrollTo(0, 0);

                    // With no comments the whole comments row is hidden; a non-empty list leaves
                    // it as it was.
                    if (commentList.size() == 0) {
                        lyComment.setVisibility(View.GONE);
                    }

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds a Weibo image object from the raw launcher-icon resource.
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        InputStream is = getResources().openRawResource(R.drawable.ic_launcher);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(is);
        imageObject.setImageObject(bitmapDrawable.getBitmap());
        return imageObject;
    }

    /**
     * Builds a Weibo webpage object with fixed title and texts, the launcher icon as thumbnail, a
     * new GUID for identify, and a fixed site link.
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "点点美意";
        mediaObject.description = "这是一个关于美食的盛宴，你做好准备迎接它了吗，就在今晚！";
        mediaObject
                .setThumbImage(BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_launcher));
        mediaObject.actionUrl = "http://www.shop-app.example";
        mediaObject.defaultText = "这是一个关于美食的盛宴，你做好准备迎接它了吗，就在今晚！";
        return mediaObject;
    }

    /**
     * Builds and shows the full-screen share popup. Each tile is a square of one third of the
     * screen width, and each icon is one fifth of it. With a width of 1080, tiles are 360 and
     * icons are 216; W * 2 / 10 gives the same 216 in integer math.
     */
    private void showSharePop() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int W = mDisplayMetrics.widthPixels;
        int H = mDisplayMetrics.heightPixels;
        // Logs the screen width and height used to size the tiles and the popup.
        Log.i("wh", "宽===" + W + "高===" + H);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View window = inflater.inflate(R.layout.dining_detail_share, null,
                false);
        LinearLayout miss = (LinearLayout) window
                .findViewById(R.id.share_miss);
        miss.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        LinearLayout toQQ = (LinearLayout) window
                .findViewById(R.id.share_to_qq);
        // Assumes the tile's parent gives MarginLayoutParams; other LayoutParams types would throw
        // ClassCastException on this cast.
        MarginLayoutParams toqqLp = (MarginLayoutParams) toQQ.getLayoutParams();
        toqqLp.width = W / 3;
        toqqLp.height = W / 3;
        toQQ.setLayoutParams(toqqLp);
        ImageView qqIcon = (ImageView) window
                .findViewById(R.id.share_to_qq_icon);
        MarginLayoutParams qqIconLp = (MarginLayoutParams) qqIcon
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

        LinearLayout toWechat = (LinearLayout) window
                .findViewById(R.id.share_to_wechat);
        MarginLayoutParams toWechatLp = (MarginLayoutParams) toWechat
                .getLayoutParams();
        toWechatLp.width = W / 3;
        toWechatLp.height = W / 3;
        toWechat.setLayoutParams(toWechatLp);
        ImageView wechatIcon = (ImageView) window
                .findViewById(R.id.share_to_wechat_icon);
        MarginLayoutParams wechatIconLp = (MarginLayoutParams) wechatIcon
                .getLayoutParams();
        wechatIconLp.width = W / 5;
        wechatIconLp.height = W / 5;
        wechatIcon.setLayoutParams(wechatIconLp);
        toWechat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set before wxShare so that message what 4, run later on the Handler, picks the
                // chat scene.
                wxShareType = 1;
                wxShare();
            }
        });

        LinearLayout toSina = (LinearLayout) window
                .findViewById(R.id.share_to_sina);
        MarginLayoutParams toSinaLp = (MarginLayoutParams) toSina
                .getLayoutParams();
        toSinaLp.width = W / 3;
        toSinaLp.height = W / 3;
        toSina.setLayoutParams(toSinaLp);
        ImageView sinaIcon = (ImageView) window
                .findViewById(R.id.share_to_sina_icon);
        MarginLayoutParams sinaIconLp = (MarginLayoutParams) sinaIcon
                .getLayoutParams();
        sinaIconLp.width = W / 5;
        sinaIconLp.height = W / 5;
        sinaIcon.setLayoutParams(sinaIconLp);
        toSina.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMultiMessage();
            }
        });

        LinearLayout toQzone = (LinearLayout) window
                .findViewById(R.id.share_to_qzone);
        MarginLayoutParams toQzoneLp = (MarginLayoutParams) toQzone
                .getLayoutParams();
        toQzoneLp.width = W / 3;
        toQzoneLp.height = W / 3;
        toQzone.setLayoutParams(toQzoneLp);
        ImageView qzoneIcon = (ImageView) window
                .findViewById(R.id.share_to_qzone_icon);
        MarginLayoutParams qzoneIconLp = (MarginLayoutParams) qzoneIcon
                .getLayoutParams();
        // In integer math W * 2 / 10 equals W / 5, so these icons match the QQ, WeChat and Weibo
        // icons.
        qzoneIconLp.width = W * 2 / 10;
        qzoneIconLp.height = W * 2 / 10;
        qzoneIcon.setLayoutParams(qzoneIconLp);
        toQzone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareToQzone();
            }
        });

        LinearLayout toFriend = (LinearLayout) window
                .findViewById(R.id.share_to_friend);
        MarginLayoutParams toFriendLp = (MarginLayoutParams) toFriend
                .getLayoutParams();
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
                // Value 0 makes message what 4 post to the timeline.
                wxShareType = 0;
                wxShare();
            }
        });

        LinearLayout toEmail = (LinearLayout) window
                .findViewById(R.id.share_to_email);
        MarginLayoutParams toEmailLp = (MarginLayoutParams) toEmail
                .getLayoutParams();
        toEmailLp.width = W / 3;
        toEmailLp.height = W / 3;
        toEmail.setLayoutParams(toEmailLp);
        ImageView emailIcon = (ImageView) window
                .findViewById(R.id.share_to_email_icon);
        MarginLayoutParams emailIconLp = (MarginLayoutParams) emailIcon
                .getLayoutParams();
        emailIconLp.width = W * 2 / 10;
        emailIconLp.height = W * 2 / 10;
        emailIcon.setLayoutParams(emailIconLp);
        toEmail.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareToEmail();
            }
        });

        // The popup fills the screen and takes focus.
        popWindow = new PopupWindow(window, W, H, true);
        // A background drawable is set because PopupWindow dismisses on outside touches or Back
        // only when it has one, which the outside-touch setting below relies on.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setAnimationStyle(R.style.AnimationFade);
        // Anchored at the bottom of the root content layout.
        popWindow.showAtLocation(
                (RelativeLayout) findViewById(R.id.content), Gravity.BOTTOM, 0, 0);
    }

    /**
     * A public method with a single View parameter, the form Android uses for onClick handlers
     * named in layout XML; it runs the QQ share.
     */
    public void tofriend(View v) {
        shareToQQ();
    }

    @SuppressWarnings("unused")
    private void shareToQQ() {
        // An empty shop picture, or the string "null", blocks the share with a toast, since the
        // image URL is built from that value.
        if ("".equals((diningInfo.getShop_pic()))
                || "null".equals(diningInfo.getShop_pic())) {
            ToastUtils.showToast(getApplicationContext(), "餐厅图片为空,无法分享！");
        } else {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            //分享标题
            params.putString("title", diningInfo.getShop_name());
            //分享内容
            if ("".equals(diningInfo.getShop_intro())
                    || "null".equals(diningInfo.getShop_intro())
                    || diningInfo.getShop_intro() == null) {
                params.putString("summary", diningInfo.getShop_name());
            } else {
                params.putString("summary",
                        diningInfo.getShop_intro());
            }
            params.putString("targetUrl", "http://wx.shop-app.example/shop/info.do?shopId=" + orderId);
            // The image URL is the image host followed by the shop picture path.
            params.putString("imageUrl",
                    "http://img.shop-app.example/" + diningInfo.getShop_pic());
            params.putString("appName", "点点美意");
            // All three listener callbacks are empty, so the result of the QQ share is not shown.
            mTencent.shareToQQ(OrderDetailActivity.this, params,
                    new IUiListener() {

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

    @SuppressWarnings("unused")
    private void shareToQzone() {
        // Same picture check as shareToQQ.
        if ("".equals((diningInfo.getShop_pic()))
                || "null".equals(diningInfo.getShop_pic())) {
            ToastUtils.showToast(getApplicationContext(), "餐厅图片为空,无法分享！");
        } else {
            // Qzone takes the image as a list of URLs; here it holds one.
            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls.add("http://img.shop-app.example/" + diningInfo.getShop_pic());
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", diningInfo.getShop_name());
            // Unlike shareToQQ, the intro is passed as is, with no fallback to the name.
            params.putString("summary",
                    diningInfo.getShop_intro());
            params.putString("targetUrl", "http://wx.shop-app.example/shop/info.do?shopId=" + orderId);
            params.putStringArrayList("imageUrl",
                    imageUrls);
            mTencent.shareToQzone(OrderDetailActivity.this, params,
                    new IUiListener() {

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
     * Same View-parameter form as tofriend, running the Qzone share.
     */
    public void toqzone(View v) {
        shareToQzone();
    }

    /**
     * Same View-parameter form, running the Weibo share.
     */
    public void tosina(View v) {
        sendMultiMessage();
    }

    /**
     * Downloads the shop image off the main thread, scales it to 150x150 and posts it to the
     * Handler as what 5, where the Weibo request is built.
     */
    private void sendMultiMessage() {
        if ("".equals((diningInfo.getShop_pic()))
                || "null".equals(diningInfo.getShop_pic())) {
            ToastUtils.showToast(getApplicationContext(), "餐厅图片为空,无法分享！");
        } else {

            new Thread() {
                public void run() {
                    try {
                        Bitmap bmp = AppTools.getBitmap(new URL(
                                "http://img.shop-app.example/"
                                        + diningInfo.getShop_pic()));
                        // A null bitmap posts what 10, which only shows a toast.
                        if (bmp == null) {
                            handler.sendEmptyMessage(10);
                            return;
                        }

                        // 设置缩略图
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150,
                                150, true);
                        // The full-size download is recycled once the scaled copy exists; only the
                        // thumbnail goes on to the Handler.
                        bmp.recycle();

                        Message message = new Message();
                        message.obj = thumbBmp;
                        message.what = 5;
                        handler.sendMessage(message);

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    super.run();
                }
            }.start();
        }
    }

    /**
     * 创建微博的文本消息对象
     *
     * @return 文本消息对象
     */
    private TextObject getTextObj() {
        // Builds the text part of the Weibo message from the shop name only.
        TextObject textObject = new TextObject();
        textObject.text = diningInfo.getShop_name();
        return textObject;
    }

    /**
     * 创建微博图片消息对象
     *
     * @return 图片消息对象
     */
    private ImageObject getImageObj(Bitmap bitmap) {
        // Wraps the downloaded thumbnail so it becomes the image part of the Weibo message.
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
        // Builds the webpage part of the Weibo message. The description and default text are the
        // shop intro, or the shop name when the intro is "null", empty or null, and the link is
        // the same one sent to QQ and WeChat.
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = diningInfo.getShop_name();
        if ("null".equals(diningInfo.getShop_intro())
                || "".equals(diningInfo.getShop_intro())
                || diningInfo.getShop_intro() == null) {
            mediaObject.description = diningInfo.getShop_name();
        } else {
            mediaObject.description = diningInfo.getShop_intro();
        }
        mediaObject.actionUrl = "http://wx.shop-app.example/shop/info.do?shopId=" + orderId;
        if ("null".equals(diningInfo.getShop_intro())
                || "".equals(diningInfo.getShop_intro())
                || diningInfo.getShop_intro() == null) {
            mediaObject.defaultText = diningInfo.getShop_name();
        } else {
            mediaObject.defaultText = diningInfo.getShop_intro();
        }
        mediaObject.setThumbImage(bitmap);
        return mediaObject;
    }

    /**
     * Sends a fixed subject, text and recipient through an ACTION_SEND chooser with an image
     * attached. The friend_icon bitmap is first inserted into the device's image store, and the
     * returned content URI is attached.
     */
    private void shareToEmail() {
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.friend_icon);
            Intent it = new Intent(android.content.Intent.ACTION_SEND);
            it.putExtra(android.content.Intent.EXTRA_EMAIL,
                    new String[]{"contact@shop-app.example"});
            it.putExtra(android.content.Intent.EXTRA_SUBJECT, "点点美意");
            it.putExtra(android.content.Intent.EXTRA_TEXT,
                    "这是一个关于美食的盛宴，你做好准备迎接它了吗，就在今晚！http://www.shop-app.example");
            it.putExtra(
                    android.content.Intent.EXTRA_STREAM,
                    Uri.parse(MediaStore.Images.Media.insertImage(
                            getContentResolver(), bitmap, "2", "ee")));
            it.setType("image/*");
            startActivity(Intent.createChooser(it, "Choose Email Client"));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "您没有安装邮件客户端！", 2000)
                    .show();
        }
    }

    @SuppressWarnings("static-access")
    @Override
    public void onResponse(BaseResponse baseResp) {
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
     * Checks that the WeChat package is installed, then that the shop picture is set. Then it
     * downloads the image off the main thread and posts a 150x150 thumbnail as what 4; the scene
     * comes from wxShareType.
     */
    private void wxShare() {
        if (!AppTools.isInstallByread("com.tencent.mm")) {
            ToastUtils.showToast(getApplicationContext(), "您还没有安装微信！");
        } else {
            if ("".equals((diningInfo.getShop_pic()))
                    || "null".equals(diningInfo.getShop_pic())) {
                ToastUtils.showToast(getApplicationContext(), "餐厅图片为空,无法分享！");
            } else {
                try {
                    new Thread() {
                        public void run() {
                            try {
                                Bitmap bmp = AppTools.getBitmap(new URL(
                                        "http://img.shop-app.example/"
                                                + diningInfo.getShop_pic()));
                                // A null download posts what 10 for the failure toast, and nothing
                                // is sent to WeChat.
                                if (bmp == null) {
                                    handler.sendEmptyMessage(10);
                                    return;
                                }

                                // 设置缩略图
                                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150,
                                        150, true);
                                // The full-size bitmap is recycled once the scaled copy exists;
                                // only the thumbnail is handed to the Handler.
                                bmp.recycle();

                                Message message = new Message();
                                message.obj = thumbBmp;
                                message.what = 4;
                                handler.sendMessage(message);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            super.run();
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * A null type gives only the current time in milliseconds; otherwise the type is prefixed, so
     * "webpage" at time 1000 gives "webpage1000".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }
}
