/*
 * Adapts a restaurant's detail page to a list of rows. Row 0 is the shop header, row 1 is a
 * section with a clickable coupon row and a grid, and each further row shows one entry of
 * commentList. The caller fills the adapter through its setters: setResult supplies the shop, and
 * the other setters supply the lists and flags. getView inflates a new view on every call and
 * fills only comment rows, through init. Click handlers start other screens and cast context to
 * Activity or HomeActivity, so context must be an instance of that type or the cast throws
 * ClassCastException.
 */
package com.selneza.diancaiba.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.HotCaiPinBean;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.bean.ShopInfoPingJiaBean;
import com.selneza.diancaiba.bean.ShopListResult;
import com.selneza.diancaiba.ui.dining.DiningCaiPinActivity;
import com.selneza.diancaiba.ui.dining.DiningDetailCouponDetailActivity;
import com.selneza.diancaiba.ui.home.AdvertActivity;
import com.selneza.diancaiba.ui.home.HomeActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.view.library.MyGridView;
import com.selneza.diancaiba.view.library.MyPosterOnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DiningDetailListAdapter extends BaseAdapter implements
	MyPosterOnClick, View.OnClickListener {
    private boolean isError;
    private Context context;

    private LayoutInflater mInflater;
    private ImageLoader loader;
    /**
     * Only the holder from the most recent header row is kept; each getView call for position 0
     * replaces it.
     */
    private ViewHolder0 holder0 = null;
    private List<ShopInfoPingJiaBean> commentList = new ArrayList<ShopInfoPingJiaBean>();
    /**
     * Starts as an empty bean until setResult runs; onClick sends this value to the dish-ordering
     * screen.
     */
    private ShopInfoBean diningInfo = new ShopInfoBean();
    private List<HotCaiPinBean> hotCaiPinlist = new ArrayList<HotCaiPinBean>();
    private List<View> imageViews = new ArrayList<View>();
    private boolean isCollect = false;
    // 餐厅详情每个控件是否加载成功
    private boolean isDiningDetailLoadSuccess = false;
    private boolean isHotCaiPinLoadSuccess = false;
    private boolean isCommentLoadSuccess = false;
    private boolean isInit = false;
    private ShopListResult result;

    public DiningDetailListAdapter(Context context) {
	this.context = context;
	mInflater = LayoutInflater.from(context);
	loader = ImageLoader.getInstance();
    }

    /**
     * Uses only the first element of getShop_date(); an empty list throws
     * IndexOutOfBoundsException, and a null result throws NullPointerException.
     */
    public void setResult(ShopListResult result) {
	this.result = result;
	diningInfo = result.getShop_date().get(0);
    }

    public void setDiningDetailLoadSuccess(boolean isDiningDetailLoadSuccess) {
	this.isDiningDetailLoadSuccess = isDiningDetailLoadSuccess;
    }

    public void setHotCaiPinLoadSuccess(boolean isHotCaiPinLoadSuccess) {
	this.isHotCaiPinLoadSuccess = isHotCaiPinLoadSuccess;
    }

    public void setCommentLoadSuccess(boolean isCommentLoadSuccess) {
	this.isCommentLoadSuccess = isCommentLoadSuccess;
    }

    public void setHotCaiPinlist(List<HotCaiPinBean> hotCaiPinlist) {
	this.hotCaiPinlist = hotCaiPinlist;
    }

    public void setCommentList(List<ShopInfoPingJiaBean> commentList) {
	this.commentList = commentList;
    }

    public void setError(boolean isError) {
	this.isError = isError;
    }

    @Override
    public int getCount() {
	// Two fixed header rows come before the comments, so 3 comments give 5 rows and an empty list
	// still gives 2.
	return commentList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {

	if (position == 0) {
	    return 0;
	} else if (position == 1) {
	    return 1;
	} else {
	    return 2;
	}
    }

    @Override
    public int getViewTypeCount() {
	return 3;
    }

    @Override
    public Object getItem(int position) {
	// Header rows have no data item; position 4 maps to commentList.get(2).
	return position < 2 ? null : commentList.get(position - 2);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
	int type = getItemViewType(position);
	if (0 == type) {// 餐厅店铺信息
	    view = mInflater.inflate(R.layout.dining_detail_list_title0, null);
	    holder0 = new ViewHolder0();
	    holder0.ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);

	} else if (1 == type) {// 优惠、业务、地图、商品推荐等
	    view = mInflater.inflate(R.layout.dining_detail_list_title1, null);
	    ViewHolder1 holder = new ViewHolder1();
	    holder.rlYouhui1 = (RelativeLayout) view
		    .findViewById(R.id.rl_youhui1);
	    // The adapter itself handles the coupon row's click; see onClick.
	    holder.rlYouhui1.setOnClickListener(this);

	    holder.gv = (MyGridView) view.findViewById(R.id.gv);

	} else {
	    view = mInflater.inflate(R.layout.dining_detail_comment_list, null);
	    ViewHolder2 holder = new ViewHolder2();
	    holder.ivCommentHead = (ImageView) view.findViewById(R.id.iv_commenthead);
	    holder.commentName = (TextView) view.findViewById(R.id.tv_commentname);
	    holder.commentTime = (TextView) view.findViewById(R.id.tv_commenttime);
	    holder.commentRb = (RatingBar) view.findViewById(R.id.rb_itemrb);
	    holder.commentContent = (TextView) view.findViewById(R.id.tv_commentcontent);
	    holder.gv = (MyGridView) view.findViewById(R.id.gv);
	    // init receives the list position and removes the two header rows from it itself.
	    init(holder, position);
	}
	return view;
    }

    public final class ViewHolder0 {
	private RelativeLayout gerenzhongxin;
	private RelativeLayout mydingdan;
	private ImageView allcanting;
	private ImageView huiyuanyouhui;
	private ImageView ivPhoto;
    }

    public final class ViewHolder1 {
	private RelativeLayout rlYouhui1;
	private TextView tvOpenTime;
	private TextView tvAddr;

	private RatingBar rbCommentTotal;
	private TextView tvAverage;
	private TextView tvCommentStar;
	private TextView tvCommentNum;

	private View ivCommentLine;
	private TextView tvCommentTitle;

	private Button btnDianCai;

	private LinearLayout lyCaiPin;
	private LinearLayout lyHotCaiPin;
	private MyGridView gv;

	/**
	 * 餐厅详细部分
	 */
	private TextView tvDiningName;
	private LinearLayout lyMap;
	private ImageView ivPhone;
	private TextView tvErr;

	/**
	 * 餐厅点评部分
	 */
	private LinearLayout lyComment;
	private LinearLayout lyCommemtTitle;

	/**
	 * 优惠活动部分
	 */
	private LinearLayout lyActivity;
	/**
	 * 餐厅信息部分
	 */
	private LinearLayout lyDiningInfo;
	private RelativeLayout rlLoad;

    }

    /**
     * view type==2 则是评论模块的适配器
     * 
     * @param holder
     * @param position
     */
    private void init(final ViewHolder2 holder, int position) {
	// Subtract the two header rows to get the comment index.
	ShopInfoPingJiaBean item = commentList.get(position - 2);
	String imgUrl = item.getUser_pic();

	// A missing type (null, empty or the text "null") shows a masked name with the avatar. Type
	// "0" shows the net name with the avatar. Type "1" shows a partly hidden name and loads no
	// avatar. Any other value leaves the name and avatar as the fresh layout defines them.
	if (item.getComment_type() == null || "".equals(item.getComment_type())
		|| "null".equals(item.getComment_type())) {
	    String name = "****";
	    holder.commentName.setText(name);
	    if (imgUrl != null && !imgUrl.equals("")) {
		loader.displayImage("http://img.dining.example/" + imgUrl,
			holder.ivCommentHead);
	    }
	} else if ("0".equals(item.getComment_type())) {
	    String name = item.getUser_netname();
	    if (name == null || "".equals(name) || "null".equals(name)) {
		name = "****";
	    }
	    holder.commentName.setText(name);
	    if (imgUrl != null && !imgUrl.equals("")) {
		loader.displayImage("http://img.dining.example/" + imgUrl,
			holder.ivCommentHead);
	    }
	} else if ("1".equals(item.getComment_type())) {
	    String name = item.getUser_netname();
	    if (name == null || "".equals(name) || "null".equals(name)) {
		name = "****";
	    } else if (name.length() == 1) {
		name = "****";
	    } else if (name.length() > 1) {
		// Keeps the first and last characters around three stars, e.g. "Alice" becomes "A***e" and
		// "Li" becomes "L***i".
		name = name.substring(0, 1)
			+ "***"
			+ name.substring(name.length() - 1, name.length());
	    }
	    holder.commentName.setText(name);

	}

	holder.commentTime.setText(AppTools.getTimeToString(item
		.getComment_addtime()));

	// comment_val must be numeric text; null or non-numeric text throws from Float.parseFloat.
	holder.commentRb.setRating(Float.parseFloat(item.getComment_val()));

	String Str = "";
	// The equals calls on literals cannot throw on null, so the null test placed last is still
	// reached safely.
	if (!"".equals(item.getComment_beta())
		&& !"null".equals(item.getComment_beta())
		&& item.getComment_beta() != null) {
	    // Line breaks are removed so the comment text runs as a single paragraph.
	    Str = item.getComment_beta().replaceAll("\n", "");

	}
	holder.commentContent.setText(Str);

	// Each comment row gets its own grid adapter built over that comment's image list.
	CommentGridAdapter gvAdapter = new CommentGridAdapter(context,
		item.getShowImgList());
	holder.gv.setAdapter(gvAdapter);

    }

    public final class ViewHolder2 {
	LinearLayout total;
	ImageView ivCommentHead;
	ImageView icon;
	TextView commentName;
	TextView commentTime;
	RatingBar commentRb;
	TextView commentContent;
	MyGridView gv;
	ImageView cuxiao;
	ImageView telIcon;
	ImageView addressIcon;
    }

    @Override
    public void onMyclick(int position) {
	Intent shopinfoIntent = new Intent(context, AdvertActivity.class);
	context.startActivity(shopinfoIntent);
	((HomeActivity) context).getParent().overridePendingTransition(
		R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.rl_youhui1:// 优惠1
	    Intent i1 = new Intent(context,
		    DiningDetailCouponDetailActivity.class);
	    context.startActivity(i1);
	    ((Activity) context).overridePendingTransition(R.anim.push_left_in,
		    R.anim.push_left_out);

	    break;
	// Nothing shown registers this adapter on a view with this id; the case runs only if some
	// layout sets it.
	case R.id.btn_diancai:// 点菜按钮
	    Intent shopinfoIntent = new Intent(context,
		    DiningCaiPinActivity.class);
	    shopinfoIntent.putExtra("type", "info");
	    shopinfoIntent.putExtra("shop", diningInfo);
	    // NEW_TASK lets the activity start even when context is not an Activity, but the cast on
	    // the next statement still needs an Activity.
	    shopinfoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    context.startActivity(shopinfoIntent);
	    ((Activity) context).overridePendingTransition(R.anim.push_left_in,
		    R.anim.push_left_out);
	    break;
	}
    }
}
