/*
 * Builds an ordering screen for one shop: a narrow category list on the left and a pinned-header
 * dish list on the right, filled by two chained requests whose replies arrive through mHandler.
 * Once both replies are in, initDataSource flattens the categories and dishes into one row list,
 * and initView binds both adapters to it. The row list, the category beans, the selected-dish list
 * caidan and the running totals fenshu and total are shared state. The plus and minus controls in
 * the dish list, the search popup and the full-screen pager all edit that state in place, so the
 * badges, the totals and the order stay in step. diancai then hands the order to the confirm
 * screen, or to login when the user is not signed in.
 */
package com.selneza.diancaiba.ui.dining;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.DiningBottomPopAdapter;
import com.selneza.diancaiba.bean.CaiDanBean;
import com.selneza.diancaiba.bean.CaiDanModel;
import com.selneza.diancaiba.bean.CaiPinBean;
import com.selneza.diancaiba.bean.CaiPinFenLeiResult;
import com.selneza.diancaiba.bean.CaiPinFenleiBean;
import com.selneza.diancaiba.bean.CaiPinResult;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.me.LoginActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.HttpUtil;
import com.selneza.diancaiba.utils.MyLogger;
import com.selneza.diancaiba.view.library.CustomDialog;
import com.selneza.diancaiba.view.library.PinnedHeaderListView;
import com.selneza.diancaiba.view.library.PinnedHeaderListView.PinnedHeaderAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the back bar, the search button, the count bar and the commit
 * button, all routed by view id in onClick. Its three inner adapters read and write the activity's
 * fields directly instead of keeping copies.
 */
public class DiningCaiPinActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	private Context context;
	private LinearLayout back;
	private TextView title;
	private Button commit;
	private ListView fenleiListView;
	private PinnedHeaderListView caipinListView;

	private FenleiAdapter fenleiAdapter;
	private CaipinAdapter caipinAdapter;

	/**
	 * Category beans, in the order the category request returned them. A category's index here is
	 * the xuhao that header rows carry and that dish rows are expected to carry, so each badge
	 * count and highlight flag is looked up by that index.
	 */
	private List<CaiPinFenleiBean> dataSource = new ArrayList<CaiPinFenleiBean>();
	/**
	 * Flattened right-hand rows: for each category, one header bean (isTitle true) followed by
	 * that category's dishes, with the last row of each group flagged as end. Row positions in
	 * caipinAdapter match indexes here one to one, because the adapter is filled from this list.
	 */
	private List<CaiPinBean> list = new ArrayList<CaiPinBean>();

	/**
	 * Dishes currently ordered, one entry per menu_id holding the portion count as a string. Its
	 * size is the number of distinct dishes, which diancai checks.
	 */
	private List<CaiDanModel> caidan = new ArrayList<CaiDanModel>();

	private ImageView line;
	private TextView bottomCount;
	private TextView totalPrice;
	/**
	 * Running total of portions across all dishes. Each plus click adds one and each minus click
	 * removes one, and the bottom count badge shows it.
	 */
	private int fenshu = 0;
	/**
	 * Running price total as a float. Each click adds or subtracts the dish's parsed price and
	 * skips dishes whose price is null or empty, so those never change the total.
	 */
	private float total = 0;

	private LinearLayout searchTotal;
	private Button searchText;
	private ImageView hover;

	private RelativeLayout clickToPop;

	private PopupWindow popWindow;

	private String shopId;

	private String shopName;
	private ShopInfoBean shop;

	/**
	 * Mode passed in the "type" extra. "sure" means an existing order is being edited and is
	 * loaded from the intent, and "diancai" stops the minus buttons from removing the last
	 * portion. onCreate calls equals on it, so the extra must be present.
	 */
	private String activity = "";

	// 菜单数据。
	private CaiDanBean bean = new CaiDanBean();

	// 菜品分类结果
	private CaiPinFenLeiResult result;

	// 菜品列表结果
	private CaiPinResult caipinResult;

	private MyLogger loggerF = MyLogger.fLog();

	/**
	 * Reads the mode and the shop from the intent before init, because init sends the first
	 * request with shopId straight away.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dining_caipin);

		// 获得传过来的值。
		activity = getIntent().getStringExtra("type");
		// In edit mode the order bean arrives in the "caidan" extra. initView later copies its
		// dish list and totals into the working fields.
		if (activity.equals("sure")) {
			// 更改菜单。modify
			bean = (CaiDanBean) getIntent().getSerializableExtra("caidan");
		}
		// The "shop" extra is required: its id keys both requests, and its name becomes the title.
		shop = (ShopInfoBean) getIntent().getSerializableExtra("shop");
		shopId = shop.getShop_id();

		shopName = shop.getShop_name();
		init();
	}

	private LinearLayout load;
	private LinearLayout failed;
	private LinearLayout nodata;

	private LinearLayout loading;

	private ImageView loadingImg;
	private AnimationDrawable loadingAD;

	/**
	 * Binds the views, starts the loading animation, and sizes the category list to a quarter of
	 * the screen width. It then sends the category request, whose reply reaches mHandler. The dish
	 * list is only bound after both replies arrive, in initView.
	 */
	private void init() {
		context = this;
		title = (TextView) findViewById(R.id.common_first_title_tv);
		title.setText(shopName);


		load = (LinearLayout) findViewById(R.id.loading_load);
		failed = (LinearLayout) findViewById(R.id.loading_failed);
		// Retry handler on the failure panel: it restarts the animation, shows only the loading
		// panel, and resends the category request, so the whole chain from the first request runs
		// again.
		failed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingAD.start();
				load.setVisibility(View.VISIBLE);
				failed.setVisibility(View.GONE);
				nodata.setVisibility(View.GONE);
				HttpUtil.getInstance(DiningCaiPinActivity.this)
						.getFoodTypeListJava(DiningCaiPinActivity.this,
								mHandler, shopId);
			}
		});
		nodata = (LinearLayout) findViewById(R.id.loading_nodata);

		loading = (LinearLayout) findViewById(R.id.loading);

		loadingImg = (ImageView) findViewById(R.id.loading_bg);
		// The loading image's background must be an AnimationDrawable, or this cast fails at
		// start-up.
		loadingAD = (AnimationDrawable) loadingImg.getBackground();
		loadingAD.start();

		searchTotal = (LinearLayout) findViewById(R.id.dining_caipin_searchtotal);
		searchText = (Button) findViewById(R.id.dining_caipin_searcht_text);
		searchText.setOnClickListener(this);
		hover = (ImageView) findViewById(R.id.dining_caipinlist_bottom_hover);
		line = (ImageView) findViewById(R.id.dining_caipin_line);
		clickToPop = (RelativeLayout) findViewById(R.id.dining_caipin_count);
		clickToPop.setOnClickListener(this);
		bottomCount = (TextView) findViewById(R.id.dining_caipin_count_count);

		totalPrice = (TextView) findViewById(R.id.dining_caipinlist_zongjia);
		back = (LinearLayout) findViewById(R.id.back_ly);
		back.setOnClickListener(this);
		commit = (Button) findViewById(R.id.dining_caipinlist_zongjia_diancai);
		commit.setOnClickListener(this);

		fenleiListView = (ListView) findViewById(R.id.dining_caipinlist_fenlei_list);
		fenleiAdapter = new FenleiAdapter(context);
		fenleiListView.setAdapter(fenleiAdapter);

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int W = mDisplayMetrics.widthPixels;

		MarginLayoutParams lp = (MarginLayoutParams) fenleiListView
				.getLayoutParams(); // 取分类列表当前的布局参数
		lp.width = W / 4; // 分类列表占屏幕宽度的四分之一
		fenleiListView.setLayoutParams(lp);
		// Only the category list is requested here. The dish request needs this reply's category
		// data, so it is sent from the handler.
		HttpUtil.getInstance(context).getFoodTypeListJava(context, mHandler,
				shopId);
	}

	/**
	 * Receives both request replies on the thread that created it. Message 10 carries the category
	 * result and, on success, starts the dish request with that result's data. Message 20 carries
	 * the dish result, and a non-empty one builds the screen. A null or failed result at either
	 * step shows the failure panel. An empty dish list shows the no-data panel instead.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The category result is kept in the result field, which initDataSource and the image
			// fallback in every adapter read later.
			case 10:
				result = (CaiPinFenLeiResult) msg.obj;
				// A null result and a result whose state flag is false are handled the same way,
				// as a failure.
				if (result != null && result.isState()) {
					HttpUtil.getInstance(context).getFoodListJava(context,
							mHandler, shopId, 0, 0, result.getData());
				} else {
					loadingAD.stop();
					load.setVisibility(View.GONE);
					failed.setVisibility(View.VISIBLE);
					nodata.setVisibility(View.GONE);
				}
				break;
			// The dish result is kept in caipinResult, whose list initDataSource slices into
			// categories.
			case 20:
				caipinResult = (CaiPinResult) msg.obj;
				if (caipinResult != null && caipinResult.isState()) {
					// A successful reply with a null or empty list is not treated as a failure: it
					// shows the no-data panel and leaves the retry panel hidden.
					if (caipinResult.getList() == null
							|| caipinResult.getList().size() == 0) {
						loadingAD.stop();
						load.setVisibility(View.GONE);
						failed.setVisibility(View.GONE);
						nodata.setVisibility(View.VISIBLE);
					} else {
						// initDataSource runs before the loading overlay is hidden, so the lists
						// are populated by the time they become visible.
						initDataSource();
						loadingAD.stop();
						loading.setVisibility(View.GONE);
					}
				} else {
					loadingAD.stop();
					load.setVisibility(View.GONE);
					failed.setVisibility(View.VISIBLE);
					nodata.setVisibility(View.GONE);
				}
				break;
			}
		};
	};

	/**
	 * Confirmation dialog used on back when dishes are selected outside modify mode. The right
	 * button runs diancai to submit the order. The left button discards the selection and closes
	 * the screen with the slide-out animation.
	 */
	private void show() {

		customDialog = new CustomDialog(this, false);
		customDialog
				.setOperationListener(new CustomDialog.OnOperationListener() {

					@Override
					public void onRightClick() {
						customDialog.dismiss();
						// 点菜
						diancai();
					}

					@Override
					public void onLeftClick() {
						customDialog.dismiss();
						DiningCaiPinActivity.this.finish();
						overridePendingTransition(R.anim.push_right_out,
								R.anim.push_right_in);
					}
				});
		customDialog.setMessage("是否先去下单?");
		customDialog.setButtonsText("否", "是");
		customDialog.show();
	}

	private CustomDialog customDialog;

	/**
	 * Called once from initDataSource after the rows are built. In edit mode it restores the order
	 * and totals from the passed bean. It then adds each ordered dish's portions to its category
	 * badge, binds both adapters, sizes the dish list to three quarters of the width (the category
	 * list takes the other quarter), and shows the restored totals.
	 */
	private void initView() {

		// Outside edit mode, bean is a fresh CaiDanBean, so caidan, fenshu and total keep their
		// empty starting values.
		if (activity.equals("sure")) {
			caidan = bean.getCaidan();
			fenshu = bean.getCount();
			total = bean.getTotal();
		}

		// 设置菜单中左边的数量。
		// 循环遍历菜单中所有的数据。
		for (int i = 0; i < bean.getCaidan().size(); i++) {
			// 循环遍历左边的菜品id 获取到 小节。
			for (int j = 0; j < list.size(); j++) {
				// 如果得到相等的菜品id。
				if (list.get(j).getMenu_id()
						.equals(bean.getCaidan().get(i).getMenu_id())) {
					// This local bean shadows the field, so the ordered entry is reached through
					// this.bean. The match adds the ordered count to the category at the dish's
					// xuhao. For example, a dish ordered 2 times in category 1, whose badge
					// already shows 1, gives a badge of 3.
					CaiPinFenleiBean bean = dataSource
							.get(list.get(j).getXuhao());
					int count = dataSource.get(list.get(j).getXuhao())
							.getCount();
					bean.setCount(count
							+ Integer.valueOf(this.bean.getCaidan().get(i)
									.getCount()));
				}
			}
		}
		// The category adapter is filled only here, after the badge counts are set, so its first
		// draw already shows the restored counts.
		fenleiAdapter.addAll(dataSource);
		fenleiAdapter.notifyDataSetChanged();

		// The pinned header view is inflated with the list as parent, but not attached to it, so
		// it gets the list's layout params. PinnedHeaderListView draws it above the rows.
		caipinListView = (PinnedHeaderListView) findViewById(R.id.dining_caipinlist_caipin_list);
		View HeaderView = getLayoutInflater().inflate(
				R.layout.dining_caipin_right_title, caipinListView, false);
		caipinListView.setPinnedHeader(HeaderView);
		caipinAdapter = new CaipinAdapter(context);
		caipinAdapter.addAll(list);
		caipinListView.setAdapter(caipinAdapter);
		// The same adapter also acts as scroll listener, so it can move the pinned header and keep
		// the left highlight in step with the first visible row.
		caipinListView.setOnScrollListener(caipinAdapter);
		caipinAdapter.notifyDataSetChanged();

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int W = mDisplayMetrics.widthPixels;

		// The dish list gets three quarters of the width and the category list gets one quarter,
		// so together they fill the screen width.
		MarginLayoutParams lp = (MarginLayoutParams) caipinListView
				.getLayoutParams(); // 取菜品列表当前的布局参数
		lp.width = W * 3 / 4; // 菜品列表占屏幕宽度的四分之三
		caipinListView.setLayoutParams(lp);

		// The total is formatted to two decimals. The per-dish prices in the rows are formatted to
		// one.
		totalPrice.setText("" + "￥"
				+ AppTools.doubleFormat(total + "", 2));
		bottomCount.setText(fenshu + "");

	}

	/**
	 * Cuts the flat dish list into consecutive groups, using each category's num as the group
	 * size, in category order. Each group becomes a header row plus its dishes in list, and the
	 * group is also stored as the category's menu_data. The slice bounds are clamped to the dish
	 * count, so a shorter reply never throws.
	 */
	private void initDataSource() {
		dataSource = new ArrayList<CaiPinFenleiBean>();

		dataSource = result.getData();

		list = new ArrayList<CaiPinBean>();
		int start = 0;
		int end = 0;
		// start is the sum of the previous categories' nums and end adds the current one. For
		// example, nums of 2 and 3 over 4 dishes give slices 0 to 2 and 2 to 4, with the second
		// end clamped down from 5.
		for (int i = 0; i < dataSource.size(); i++) {
			if (i == 0) {
				start = 0;
			} else {
				// start grows by the previous category's num, not by its clamped slice, so once
				// the dishes run out every later category gets an empty slice at the end.
				start += dataSource.get(i - 1).getNum();
			}
			end += dataSource.get(i).getNum();
			// Both bounds are clamped to the dish count, and then start is pulled down to end, so
			// subList always gets a valid range even when the nums add up to more than the list
			// holds.
			if (start > caipinResult.getList().size()) {
				start = caipinResult.getList().size();
			}
			if (end > caipinResult.getList().size()) {
				end = caipinResult.getList().size();
			}
			// start can only exceed end when a num is negative. Making them equal gives that
			// category an empty slice.
			if (start > end) {
				start = end;
			}
			CaiPinBean bean = new CaiPinBean();
			bean.setXuhao(i);
			bean.setName(dataSource.get(i).getGroup_name());
			bean.setTitle(true);
			bean.setNull(false);
			list.add(bean);
			// The slice is a view over caipinResult's list, so the dish rows in list are the same
			// objects as in the reply. Counts set on them later are seen through both.
			list.addAll(caipinResult.getList().subList(start, end));
			// Marks the group's last row so its divider is hidden. For a category with no dishes,
			// the last row is the header itself.
			list.get(list.size() - 1).setEnd(true);
			// menu_data gets the same subList view that was added to list.
			dataSource.get(i).setMenu_data(
					caipinResult.getList().subList(start, end));

		}
		// 请求完成，告诉他执行代码。
		initView();

	}

	

	/**
	 * Returns only the dish rows of list, in display order, for the pager popup. The beans are the
	 * same objects, so a count changed in the pager shows up in the dish list.
	 */
	private List<CaiPinBean> getLists() {
		List<CaiPinBean> lists = new ArrayList<CaiPinBean>();
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).isTitle()) {
				lists.add(list.get(i));
			}
		}
		return lists;
	}

	/**
	 * Moves the dish list to the tapped category's header and highlights only that category. When
	 * no header has that index, i stays 0 and the list jumps to the top.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.dining_caipinlist_fenlei_list:
			int i = 0;
			// Scans every row and keeps the last matching header. Headers carry unique xuhao
			// values, so this is the category's header row.
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).isTitle() && list.get(j).getXuhao() == position) {
					i = j;
				}
			}
			// Exactly one category is left with show true, which FenleiAdapter draws with the
			// white background and the visible marker.
			for (int j = 0; j < dataSource.size(); j++) {
				if (j == position) {
					dataSource.get(position).setShow(true);
				} else {
					dataSource.get(j).setShow(false);
				}
			}
			fenleiAdapter.notifyDataSetChanged();
			// The category list is refreshed before the jump, so the highlight changes together
			// with the scroll.
			caipinListView.setSelection(i);
			break;
		}
	}

	/**
	 * Back closes at once when nothing is ordered or the order is in modify mode. Otherwise it
	 * asks through show whether to submit first. The back key is consumed either way, and other
	 * keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (caidan.size() == 0) {
				finish();
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
			} else {
				// With a non-empty caidan this reads the bean's type, which diancai sets to "add"
				// in add mode and which arrives with the bean in edit mode.
				if (bean.getType().equals("modify")) {
					finish();
					overridePendingTransition(R.anim.push_right_out,
							R.anim.push_right_in);
				} else {
					show();
				}
			}
		} else {
			// Only the back key is consumed here. Every other key keeps its default handling.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * The back bar repeats onKeyDown's back-key rules, so both exits behave the same.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			if (caidan.size() == 0) {
				finish();
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
			} else {
				if (bean.getType().equals("modify")) {
					finish();
					overridePendingTransition(R.anim.push_right_out,
							R.anim.push_right_in);
				} else {
					show();
				}
			}
			break;
		case R.id.dining_caipin_searcht_text:
			showTopPop();
			break;
		case R.id.dining_caipin_count:
			showBottomPop();
			break;
		case R.id.dining_caipinlist_zongjia_diancai:
			diancai();
			break;
		}
	}

	/**
	 * Refuses an empty order or one with more than 32 distinct dishes; 32 entries still pass.
	 * Otherwise it writes the working list and totals into bean and opens the confirm screen when
	 * logged in, or login otherwise. Only the confirm path finishes this screen, so coming back
	 * from login returns here with the selection intact.
	 */
	private void diancai() {
		if (caidan.size() == 0) {
			Toast.makeText(context, "好歹点个菜吧！", Toast.LENGTH_SHORT).show();
		} else if (caidan.size() > 32) {
			Toast.makeText(context, "所选菜品种类不得超过32种！", Toast.LENGTH_SHORT).show();
		} else {
			bean.setCaidan(caidan);
			bean.setCount(fenshu);
			bean.setTotal(total);
			// In edit mode the bean keeps the type it came with, so a modified order is not turned
			// into a new one.
			if (!activity.equals("sure")) {
				bean.setType("add");
			}
			// The bean and the shop are passed as serializable extras, so the next screen works on
			// its own copy rather than on this activity's fields.
			if (UserPreference.getInstance(context).isLogin()) {
				Intent in = new Intent(context, DiningSureActivity.class);
				in.putExtra("caidan", bean);
				in.putExtra("shop", shop);
				startActivity(in);
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				// The "caipin" type tells the login screen where it was opened from, and the order
				// bean and shop travel with it.
				Intent in = new Intent(context, LoginActivity.class);
				in.putExtra("caidan", bean);
				in.putExtra("shop", shop);
				in.putExtra("type", "caipin");
				startActivity(in);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}
	}

	/**
	 * Shows the ordered-dish list in a popup covering three fifths of the screen height, just
	 * below the count bar. A hover overlay fades in while it is open and fades out on dismiss. The
	 * adapter gets caidan's current contents each time it opens.
	 */
	private void showBottomPop() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View window = inflater.inflate(R.layout.dining_caipin_bottom_pop, null,
				false);
		ImageView xiaoshi = (ImageView) window
				.findViewById(R.id.dining_bottom_pop_xiaoshi);
		ListView listView = (ListView) window
				.findViewById(R.id.dining_bottom_pop_list);

		xiaoshi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		DiningBottomPopAdapter adapter = new DiningBottomPopAdapter(context);
		adapter.addAll(caidan);
		listView.setAdapter(adapter);

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int W = mDisplayMetrics.widthPixels;
		int H = mDisplayMetrics.heightPixels;

		// popWindow is shared by all three popups. Each show replaces it, and each close button
		// dismisses whichever popup is current.
		popWindow = new PopupWindow(window, W, H * 3 / 5, true);
		// A background drawable is set so that a touch outside the popup or the back key can
		// dismiss it.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);

		popWindow.setAnimationStyle(R.style.AnimationFade);

		// The y offset of the divider line's height places the popup just below that line.
		popWindow.showAsDropDown(clickToPop, 0, line.getHeight());
		hover.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.jianbian_in);
		hover.startAnimation(animation);

		// The dismiss listener is set after showing. Any way of closing the popup, whether the
		// close icon, an outside touch or back, runs it and hides the overlay.
		popWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				Animation animationOut = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.jianbian_out);
				hover.startAnimation(animationOut);
				hover.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Opens a full-screen pager of dishes starting at the tapped one. position indexes list, which
	 * includes header rows, so the matching pager page is found by menu_id in the header-free
	 * list. If no page matches, p stays 0 and the pager opens at the first dish.
	 */
	private void showMidPop(int position) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View window = inflater.inflate(R.layout.dining_caipin_mid_pop, null,
				false);

		// 菜品中间部分。
		ViewPager viewPager = (ViewPager) window.findViewById(R.id.viewpager);
		// getLists drops the header rows, so every pager page is a dish. The pager and the dish
		// list do not share positions.
		List<CaiPinBean> lists = getLists();
		DiningCaipinMidAdapter adapter = new DiningCaipinMidAdapter(context,
				lists);

		viewPager.setAdapter(adapter);

		int p = 0;
		for (int i = 0; i < lists.size(); i++) {
			if (lists.get(i).getMenu_id().equals(list.get(position).getMenu_id())) {
				p = i;
				break;
			}
		}
		viewPager.setCurrentItem(p);

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int W = mDisplayMetrics.widthPixels;
		int H = mDisplayMetrics.heightPixels;

		// The popup fills the whole screen and is centred, with clickToPop only supplying the
		// window token.
		popWindow = new PopupWindow(window, W, H, true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);

		popWindow.setAnimationStyle(R.style.PopupAnimation);
		popWindow.showAtLocation(clickToPop, Gravity.CENTER, 0, 0);

		// 关闭时刷新菜品数量
		popWindow.setOnDismissListener(new OnDismissListener() {

			// Counts changed inside the pager are written to the shared beans, and redrawing the
			// dish list here makes its rows show them.
			@Override
			public void onDismiss() {
				caipinAdapter.notifyDataSetChanged();
				((DiningCaiPinActivity) context).closeInput();
			}
		});
	}

	/**
	 * Opens a full-screen search popup below the back bar. Each edit of the text runs search again
	 * over the dish rows and refills the results. The soft keyboard is toggled after the popup
	 * shows. On dismiss, the dish list is redrawn so counts changed in the results appear there.
	 */
	private void showTopPop() {

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int W = mDisplayMetrics.widthPixels;
		final int H = mDisplayMetrics.heightPixels;

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View window = inflater.inflate(R.layout.dining_caipin_search_pop, null,
				false);

		final ListView listView = (ListView) window
				.findViewById(R.id.dining_caipin_search_pop_list);
		final SearchAdapter adapter = new SearchAdapter(context);
		listView.setAdapter(adapter);

		EditText editText = (EditText) window
				.findViewById(R.id.dining_caipin_searcht_text);

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Each change rebuilds the results from scratch: clear, search, resize, add. Stale
			// matches from the previous text never remain.
			@Override
			public void afterTextChanged(Editable s) {
				String name = s.toString();
				// Clearing the box empties the results and lets the list shrink back to its
				// content.
				if (name == null || "".equals(name)) {// 输入框置空或等于null
					MarginLayoutParams lp = (MarginLayoutParams) listView
							.getLayoutParams(); // 取搜索列表当前的布局参数
					lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					listView.setLayoutParams(lp);
					adapter.clear();
					adapter.notifyDataSetChanged();
				} else {
					adapter.clear();
					List<CaiPinBean> lists = search(name);

					MarginLayoutParams lp = (MarginLayoutParams) listView
							.getLayoutParams(); // 取搜索列表当前的布局参数
					// Up to three results keep the list at content height. With four or more it is
					// fixed at 7/20 of the screen height, so on a 2000-pixel screen it is 700
					// pixels tall and scrolls.
					if (lists.size() > 3) {
						lp.height = H * 7 / 20;

					} else {
						lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}
					listView.setLayoutParams(lp); // 使设置好的布局参数应用到搜索列表上

					adapter.addAll(lists);
					adapter.notifyDataSetChanged();
				}
			}
		});
		Button xiaoshi = (Button) window
				.findViewById(R.id.dining_caipin_search_pop_xiaoshi);
		xiaoshi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		Button commit = (Button) window
				.findViewById(R.id.dining_caipin_search_pop_commit);
		commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});

		// Both close buttons only dismiss the popup. Changes made with the result rows' buttons
		// are already written to the shared state, so nothing needs to be applied here.
		popWindow = new PopupWindow(window, W, H, true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);

		// The popup hangs below the back bar, so the title row stays visible above it.
		popWindow.showAsDropDown(back);

		// 关闭时刷新菜品数量
				popWindow.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						caipinAdapter.notifyDataSetChanged();
						((DiningCaiPinActivity) context).closeInput();
					}
				});
		
		// Toggling rather than forcing the keyboard depends on it being hidden when the popup
		// opens.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);    
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// 搜索方法。
	private List<CaiPinBean> search(String name) {
		// Case-sensitive substring match on the dish title, skipping header rows. The beans
		// returned are the ones held in list, not copies, and they stay in display order.
		List<CaiPinBean> lists = new ArrayList<CaiPinBean>();
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).isTitle()) {
				if (list.get(i).getMenu_title().contains(name)) {
					lists.add(list.get(i));
				}
			}
		}
		return lists;
	}

	// 分类。
	class FenleiAdapter extends ArrayAdapter<CaiPinFenleiBean> {

		/**
		 * Resource id 0 is passed because getView inflates its own layout and never uses the
		 * default one.
		 */
		public FenleiAdapter(Context context) {
			super(context, 0);
		}

		/**
		 * Row for one category. A null flag hides the row's content. show gives it the white
		 * background and the visible marker. The badge appears only when the category's count is
		 * above zero.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.dining_caipin_left_item, null);

				holder.left = (ImageView) convertView
						.findViewById(R.id.fu_newcaixi_item_left);
				holder.right = (TextView) convertView
						.findViewById(R.id.fu_newcaixi_item_right);
				holder.title = (TextView) convertView
						.findViewById(R.id.fu_newcaixi_item_title);
				holder.total = (LinearLayout) convertView
						.findViewById(R.id.fu_newcaixi_item_total);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The visibility is set in both branches, because recycled rows carry the state of
			// whichever category used them before.
			if (getItem(position).isNull()) {
				holder.total.setVisibility(View.GONE);
			} else {
				holder.total.setVisibility(View.VISIBLE);
			}

			// show is kept as exactly one true flag by onItemClick, the touch listener below and
			// the dish list's onScroll.
			if (getItem(position).isShow()) {
				holder.total.setBackgroundColor(getResources().getColor(
						R.color.white));
				holder.left.setVisibility(View.VISIBLE);
			} else {
				holder.total.setBackgroundColor(getResources().getColor(
						R.color.dining_caipin_bg));
				holder.left.setVisibility(View.INVISIBLE);
			}

			
			
			// The count here is the sum of portions across the category's dishes, raised and
			// lowered by every plus and minus button.
			if (getItem(position).getCount() > 0) {
				holder.right.setVisibility(View.VISIBLE);
				holder.right.setText(getItem(position).getCount() + "");
			} else {
				holder.right.setVisibility(View.GONE);
			}
			
			holder.title.setText(getItem(position).getGroup_name());

			// Doing the same jump as onItemClick, this listener returns true for every touch
			// event, so the jump also runs on the initial press and during moves, not only on a
			// completed tap.
			holder.total.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int i = 0;
					for (int j = 0; j < list.size(); j++) {
						if (list.get(j).isTitle()
								&& list.get(j).getXuhao() == position) {
							i = j;
						}
					}
					for (int j = 0; j < dataSource.size(); j++) {
						if (j == position) {
							dataSource.get(position).setShow(true);
						} else {
							dataSource.get(j).setShow(false);
						}
					}
					fenleiAdapter.notifyDataSetChanged();
					caipinListView.setSelection(i);
					return true;
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView title;
			TextView right;
			ImageView left;
			LinearLayout total;
		}
	}

	// 点菜。
	@SuppressWarnings("deprecation")
	class CaipinAdapter extends ArrayAdapter<CaiPinBean> implements
			OnScrollListener, PinnedHeaderAdapter {

		/**
		 * Shared loader instance. Images for recycled rows are re-requested on each bind.
		 */
		private ImageLoader imageLoader = ImageLoader.getInstance();

		public CaipinAdapter(Context context) {
			super(context, 0);
		}

		/**
		 * Header rows show only the title bar. Dish rows show only the normal body and are bound
		 * by init. The end flag hides the divider under the last row of each group, whatever the
		 * row type.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.dining_caipin_right_item, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.fu_newcaipin_item_name);
				holder.price = (TextView) convertView
						.findViewById(R.id.fu_newcaipin_item_price);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.fu_caipinlist_caipin_icon);
				holder.jia = (ImageView) convertView
						.findViewById(R.id.fu_caipinlist_caipin_jia);
				holder.jian = (ImageView) convertView
						.findViewById(R.id.fu_caipinlist_caipin_jian);
				holder.count = (TextView) convertView
						.findViewById(R.id.fu_caipinlist_caipin_count);

				holder.title = (TextView) convertView
						.findViewById(R.id.fu_newcaipin_item_title);
				holder.titleTotal = (LinearLayout) convertView
						.findViewById(R.id.fu_newcaipin_item_title_total);

				holder.normal = (RelativeLayout) convertView
						.findViewById(R.id.fu_newcaipin_item_normal);

				holder.line = (ImageView) convertView
						.findViewById(R.id.fu_newline);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Both row parts are set in each branch, because a recycled view may have shown the
			// other row type.
			if (getItem(position).isTitle()) {
				holder.normal.setVisibility(View.GONE);
				holder.titleTotal.setVisibility(View.VISIBLE);
				holder.title.setText(getItem(position).getName());
				// A null flag on a header hides its title bar as well.
				if (getItem(position).isNull()) {
					holder.titleTotal.setVisibility(View.GONE);
				} else {
					holder.titleTotal.setVisibility(View.VISIBLE);
				}
			} else {
				holder.normal.setVisibility(View.VISIBLE);
				holder.titleTotal.setVisibility(View.GONE);
				init(position, holder);
			}
			if (getItem(position).isEnd()) {
				holder.line.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Binds one dish row and sets its plus, minus and image listeners. Each listener reads the
		 * current count from the row's TextView, not from the bean, so the text must hold a plain
		 * integer string. The listeners update the bean, caidan, the totals and the category badge
		 * together.
		 */
		void init(final int position, final ViewHolder holder) {

			// This starts from the bean's string count. An ordered entry overrides it, and the
			// ordered count is also copied back into the row bean so later binds agree.
			holder.count.setText(getItem(position).getCount());
			// caidan holds at most one entry per menu_id because the plus handlers update an
			// existing entry, so at most one entry matches here.
			for (int i = 0; i < caidan.size(); i++) {
				if (caidan.get(i).getMenu_id()
						.equals(getItem(position).getMenu_id())) {
					holder.count.setText(caidan.get(i).getCount());
					list.get(position).setCount(caidan.get(i).getCount());
				}
			}
			// 是否为最后一个节点。
			if (getItem(position).isEnd()) {
				holder.line.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}
			holder.name.setText(getItem(position).getMenu_title());
			if (getItem(position).getMenu_price() != null
					&& !"".equals(getItem(position).getMenu_price())) {
				float price = Float.parseFloat(getItem(position)
						.getMenu_price());
				holder.price.setText("￥"  + AppTools.doubleFormat(price + "", 1));
			} else {
				holder.price.setText("未知");
			}

			holder.icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The static debounce keeps a quick second tap within 500 ms from opening a
					// second pager on top of the first.
					if (!isFastDoubleClick()) {
						showMidPop(position);
					}
				}
			});
			int width = 0;
			int height = 0;
			// The thumbnail size is 120 by 86 density units converted to pixels. At density 2 this
			// is 240 by 172, and these numbers go into the image name.
			width = (int) (120 * getScreenDensity());
			height = (int) (86 * getScreenDensity());
			String url = getItem(position).getMenu_pic_small();

			// A missing picture, an empty one or the literal "null" falls back to the picture host
			// from the category result.
			if ("".equals(url) || "null".equals(url) || url == null) {
				url = result.getPicHost();
			} else {
				// The name is split on dots and only the first two parts are used. For example,
				// "abc.jpg" at density 2 becomes "abc_r240c172.jpg". A name without a dot leaves
				// photo with one element, and photo[1] then throws.
				String[] photo = url.split("\\.");
				String url1 = photo[0] + "_r" + width + "c" + height + "."
						+ photo[1];
				url = "http://img.menupics.example/" + url1;
			}

			imageLoader.displayImage(
					url,
					holder.icon,
					AppTools.getDisplayImageOptions(((DiningCaiPinActivity) context)
							.getScreenDensity()));

			// Adds one portion. It updates, in order, the row text, the price total, the row bean,
			// the total label, the portion count, the category badge, and finally inserts or
			// updates the caidan entry. The entry keeps a snapshot of the title, price, small
			// picture and unit.
			holder.jia.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String menuId = getItem(position).getMenu_id();

					// parseInt on the displayed text. The bind above always writes a count string,
					// so a bean count that is not numeric would throw here.
					int count = Integer.parseInt(holder.count.getText()
							.toString());
					// The check comes before the increment, so a count of 20 still rises to 21,
					// and only a count of 21 or more shows the warning toast.
					if (count <= 20) {
						++count;

						holder.count.setText(count + "");
						if (getItem(position).getMenu_price() != null
								&& !"".equals(getItem(position).getMenu_price())) {
							total += Float.parseFloat(getItem(position)
									.getMenu_price());
						}
						list.get(position).setCount(count + "");
						totalPrice.setText("" + "￥"
								+ AppTools.doubleFormat(total + "", 2));
						++fenshu;
						bottomCount.setText(fenshu + "");

						// The badge is keyed by the dish's xuhao, so that value must be a valid
						// index into dataSource.
						dataSource.get(getItem(position).getXuhao())
								.setCount(
										dataSource.get(
												getItem(position).getXuhao())
												.getCount() + 1);
						fenleiAdapter.notifyDataSetChanged();

						// Updates an existing entry for this dish. If none is found, a new one is
						// appended, which keeps caidan at one entry per dish.
						boolean status = false;
						for (int i = 0; i < caidan.size(); i++) {
							// 相等的话，更新原有菜单项
							if (caidan.get(i).getMenu_id().equals(menuId)) {
								caidan.get(i).setMenu_id(menuId);
								caidan.get(i).setCount(count + "");
								caidan.get(i).setMenu_price(
										getItem(position).getMenu_price());
								caidan.get(i).setMenu_title(
										getItem(position).getMenu_title());
								caidan.get(i).setMenu_pic(
										getItem(position).getMenu_pic_small());
								caidan.get(i)
										.setUnit(getItem(position).getUnit());
								status = true;
							}
						}
						// A new entry starts with the already incremented count, so the first tap
						// records 1.
						if (!status) {
							CaiDanModel bean = new CaiDanModel();
							bean.setMenu_id(menuId);
							bean.setCount(count + "");
							bean.setMenu_price(getItem(position)
									.getMenu_price());
							bean.setMenu_title(getItem(position)
									.getMenu_title());
							bean.setMenu_pic(getItem(position)
									.getMenu_pic_small());
							bean.setUnit(getItem(position).getUnit());
							caidan.add(bean);
						}

					} else {
						Toast.makeText(context, "菜品份数过多！", Toast.LENGTH_SHORT)
								.show();
					}

				}
			});

			// Removes one portion. In "diancai" mode the very last portion of the whole order
			// cannot be removed, so the cart never becomes empty there. The updates mirror the
			// plus handler in the same order, with subtraction.
			holder.jian.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// fenshu counts portions across all dishes. With two dishes at one portion
					// each, either one can still be removed, because fenshu is 2.
					if ("diancai".equals(activity) && fenshu == 1) {
						// 购物车不得为空
						Toast.makeText(context, "菜品不能为空！", Toast.LENGTH_SHORT)
								.show();
					} else {
						String menuId = getItem(position).getMenu_id();
						if (!"0".equals(holder.count.getText())) {
							int count = Integer.parseInt(holder.count.getText()
									.toString());
							--count;
							// At zero the dish's entry is removed from caidan before the update
							// loop runs, so the loop below finds nothing to update for it.
							if (count == 0) {
								for (int i = 0; i < caidan.size(); i++) {
									if (caidan.get(i).getMenu_id().equals(menuId)) {
										caidan.remove(i);
									}
								}
							}
							holder.count.setText(count + "");
							if (getItem(position).getMenu_price() != null
									&& !"".equals(getItem(position).getMenu_price())) {
								// The price is subtracted with the same float parse used when
								// adding, so a plus followed by a minus returns the total to its
								// earlier value apart from float rounding.
								total -= Float.parseFloat(getItem(position)
										.getMenu_price());
							}
							list.get(position).setCount(count + "");
							totalPrice.setText("" + "￥"
									+ AppTools.doubleFormat(total + "", 2));
							--fenshu;
							bottomCount.setText(fenshu + "");
							dataSource.get(getItem(position).getXuhao())
									.setCount(
											dataSource.get(
													getItem(position).getXuhao())
													.getCount() - 1);
							fenleiAdapter.notifyDataSetChanged();

							// Only entries still present are updated, with the lowered count.
							for (int i = 0; i < caidan.size(); i++) {
								// 相等的话，
								if (caidan.get(i).getMenu_id().equals(menuId)) {
									caidan.get(i).setMenu_id(menuId);
									caidan.get(i).setCount(count + "");
									caidan.get(i).setMenu_price(
											getItem(position).getMenu_price());
									caidan.get(i).setMenu_title(
											getItem(position).getMenu_title());
									caidan.get(i).setMenu_pic(
											getItem(position)
													.getMenu_pic_small());
									caidan.get(i).setUnit(
											getItem(position).getUnit());
								}
							}
						}
					}
				}
			});

		}

		/**
		 * Runs on every scroll step. It lets the pinned header follow the first visible row,
		 * highlights the category of that row, and scrolls the category list only when that
		 * category is off screen, so the left list does not jump on every step.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// The dish list is the only list that uses this adapter as scroll listener, and it is
			// a PinnedHeaderListView, so this check passes there.
			if (view instanceof PinnedHeaderListView) {
				((PinnedHeaderListView) view)
						.controlPinnedHeader(firstVisibleItem);
				// Scrolling can start before initDataSource has filled dataSource, and this guard
				// skips the highlight until it has.
				if (dataSource.size() != 0) {
					for (int j = 0; j < dataSource.size(); j++) {
						if (j == getItem(firstVisibleItem).getXuhao()) {
							dataSource.get(getItem(firstVisibleItem)
									.getXuhao()).setShow(true);
						} else {
							dataSource.get(j).setShow(false);
						}
					}
					fenleiAdapter.notifyDataSetChanged();
					// 当前分类不在可见范围内时滚动分类列表
					if (getItem(firstVisibleItem).getXuhao() > fenleiListView
							.getLastVisiblePosition()
							|| getItem(firstVisibleItem).getXuhao() < fenleiListView
									.getFirstVisiblePosition()) {
						fenleiListView.setSelection(getItem(firstVisibleItem)
								.getXuhao());
					}
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		/**
		 * The position is that of the first visible row, passed in by PinnedHeaderListView.
		 */
		@Override
		public int getPinnedHeaderState(int position) {

			// 0：不显示，1：显示，2：被下一组顶起
			if (getCount() == 0 || position < 0) {
				return 0;
			}
			// State 2 lets the next group's header push the pinned one up, as decided by isMove.
			if (isMove(position)) {
				return 2;
			}
			return 1;
		}

		/**
		 * Sets the pinned header's text to the name of the row at the given position. The alpha
		 * argument is not used here.
		 */
		@Override
		public void configurePinnedHeader(View headerView, int position,
				int alpaha) {
			CaiPinBean bean = getItem(position);
			String headerValue = bean.getName();// 分组头名称
			TextView headerTextView = (TextView) headerView
					.findViewById(R.id.fu_newcaipin_item_title);
			headerTextView.setText(headerValue);
		}

		/**
		 * Returns true only when the next row is a header whose name differs from the current
		 * row's name, which is the moment the pinned header should start moving. If either name or
		 * either bean is null it returns false and the header stays put.
		 */
		private boolean isMove(int position) {
			CaiPinBean currentBean = getItem(position);
			CaiPinBean nextBean = getItem(position + 1);
			if (currentBean != null && nextBean != null) {
				String currentTitle = currentBean.getName();
				String nextTitle = nextBean.getName();
				if (currentTitle != null && nextTitle != null) {
					// Equal names mean the two rows belong to the same group, so the header stays
					// pinned.
					if (currentTitle.equals(nextTitle)) {
						return false;
					} else {
						// A following dish row never starts the push; only a header does.
						if (nextBean.isTitle()) {
							return true;
						}
					}
				}
			}
			return false;
		}

		class ViewHolder {
			ImageView icon;
			RelativeLayout normal;
			TextView name;

			TextView price;
			ImageView jia;
			ImageView jian;
			TextView count;

			LinearLayout titleTotal;
			TextView title;
			ImageView line;
		}
	}

	/**
	 * Binds the search results. Each row has plus and minus controls that change the same shared
	 * beans and totals as the dish list, with a 50 by 50 unit thumbnail. Its items are the beans
	 * from list, so a changed count shows in the dish list once it is redrawn on dismiss.
	 */
	class SearchAdapter extends ArrayAdapter<CaiPinBean> {

		private ImageLoader imageLoader = ImageLoader.getInstance();

		public SearchAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.dining_caipin_search_pop_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.dining_caipin_search_item_name);
				holder.price = (TextView) convertView
						.findViewById(R.id.dining_caipin_search_item_price);

				holder.icon = (ImageView) convertView
						.findViewById(R.id.dining_caipin_search_item_icon);

				holder.jia = (RelativeLayout) convertView
						.findViewById(R.id.dining_caipin_search_item_jia);
				holder.jian = (RelativeLayout) convertView
						.findViewById(R.id.dining_caipin_search_item_jian);

				holder.count = (TextView) convertView
						.findViewById(R.id.dining_caipin_search_item_count);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every bind, including on recycled views, resets the text and listeners from the
			// current item.
			init(position, holder);
			return convertView;
		}

		/**
		 * Unlike the dish list's binder, this one does not re-read counts from caidan. It trusts
		 * the bean's count, which the handlers below keep current.
		 */
		void init(final int position, final ViewHolder holder) {

			holder.count.setText(getItem(position).getCount());
			holder.name.setText(getItem(position).getMenu_title());
			if (getItem(position).getMenu_price() != null
					&& !"".equals(getItem(position).getMenu_price())) {
				float price = Float.parseFloat(getItem(position)
						.getMenu_price());
				holder.price.setText("￥"  + AppTools.doubleFormat(price + "", 1));
			} else {
				holder.price.setText("未知");
			}

			holder.icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			int width = 0;
			int height = 0;
			// 50 density units on each side, so at density 3 the name gains "_r150c150".
			width = (int) (50 * getScreenDensity());
			height = (int) (50 * getScreenDensity());
			String url = getItem(position).getMenu_pic_small();

			if ("".equals(url) || "null".equals(url) || url == null) {
				url = result.getPicHost();
			} else {
				String[] photo = url.split("\\.");
				String url1 = photo[0] + "_r" + width + "c" + height + "."
						+ photo[1];
				url = "http://img.menupics.example/" + url1;
			}

			imageLoader.displayImage(
					url,
					holder.icon,
					AppTools.getDisplayImageOptions3(((DiningCaiPinActivity) context)
							.getScreenDensity()));

			holder.jia.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String menuId = getItem(position).getMenu_id();

					int count = Integer.parseInt(holder.count.getText()
							.toString());
					if (count <= 20) {
						++count;

						holder.count.setText(count + "");

						if (getItem(position).getMenu_price() != null
								&& !"".equals(getItem(position).getMenu_price())) {
							total += Float.parseFloat(getItem(position)
									.getMenu_price());
						}

						// Finds the dish's first row in list by menu_id, so the bean under the
						// dish list is updated as well.
						int p = 0;
						for (int i = 0; i < list.size(); i++) {
							if (menuId.equals(list.get(i).getMenu_id())) {
								p = i;
								break;
							}
						}
						list.get(p).setCount(count + "");
						// The search item is the same bean as the matched row in list, so both
						// calls write the same field.
						getItem(position).setCount(count + "");

						totalPrice.setText("" + "￥"
								+ AppTools.doubleFormat(total + "", 2));
						++fenshu;
						bottomCount.setText(fenshu + "");

						// 修改小节差菜品fenshu。
						dataSource.get(getItem(position).getXuhao()).setCount(
								dataSource.get(getItem(position).getXuhao())
										.getCount() + 1);
						// The badge uses the item's xuhao, as in the dish list, so a change in
						// search shows on the left list at once.
						fenleiAdapter.notifyDataSetChanged();

						boolean status = false;

						for (int i = 0; i < caidan.size(); i++) {
							// 相等的话，更新原有菜单项
							if (caidan.get(i).getMenu_id().equals(menuId)) {
								caidan.get(i).setMenu_id(menuId);
								caidan.get(i).setCount(count + "");
								caidan.get(i).setMenu_price(
										getItem(position).getMenu_price());
								caidan.get(i).setMenu_title(
										getItem(position).getMenu_title());
								caidan.get(i).setMenu_pic(
										getItem(position).getMenu_pic_small());
								caidan.get(i)
										.setUnit(getItem(position).getUnit());
								status = true;
							}
						}
						if (!status) {
							CaiDanModel bean = new CaiDanModel();
							bean.setMenu_id(menuId);
							bean.setCount(count + "");
							bean.setMenu_price(getItem(position)
									.getMenu_price());
							bean.setMenu_title(getItem(position)
									.getMenu_title());
							bean.setMenu_pic(getItem(position)
									.getMenu_pic_small());
							bean.setUnit(getItem(position).getUnit());
							caidan.add(bean);
						}
					} else {
						Toast.makeText(context, "菜品份数过多！", Toast.LENGTH_SHORT)
								.show();
					}

				}
			});

			holder.jian.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same "diancai" rule as in the dish list: the last portion of the whole order
					// cannot be removed from search either.
					if ("diancai".equals(activity) && fenshu == 1) {
						// 购物车不得为空
						Toast.makeText(context, "菜品不能为空！", Toast.LENGTH_SHORT)
								.show();
					} else {

						String menuId = getItem(position).getMenu_id();
						if (!"0".equals(holder.count.getText())) {
							int count = Integer.parseInt(holder.count.getText()
									.toString());
							--count;
							// Reaching zero removes the caidan entry before the totals change, as
							// in the dish list.
							if (count == 0) {
								for (int i = 0; i < caidan.size(); i++) {
									if (caidan.get(i).getMenu_id().equals(menuId)) {
										caidan.remove(i);
									}
								}
							}
							holder.count.setText(count + "");
							if (getItem(position).getMenu_price() != null
									&& !"".equals(getItem(position).getMenu_price())) {
								total -= Float.parseFloat(getItem(position)
										.getMenu_price());
							}
							// The minus path looks up the matching list row in the same way as the
							// plus path, so both keep list in step.
							int p = 0;
							for (int i = 0; i < list.size(); i++) {
								if (menuId.equals(list.get(i).getMenu_id())) {
									p = i;
									break;
								}
							}
							list.get(p).setCount(count + "");
							getItem(position).setCount(count + "");

							totalPrice.setText("" + "￥"
									+ AppTools.doubleFormat(total + "", 2));
							--fenshu;
							bottomCount.setText(fenshu + "");

							dataSource.get(getItem(position).getXuhao())
									.setCount(
											dataSource.get(
													getItem(position).getXuhao())
													.getCount() - 1);
							fenleiAdapter.notifyDataSetChanged();

							for (int i = 0; i < caidan.size(); i++) {
								// 相等的话，
								if (caidan.get(i).getMenu_id().equals(menuId)) {
									caidan.get(i).setMenu_id(menuId);
									caidan.get(i).setCount(count + "");
									caidan.get(i).setMenu_price(
											getItem(position).getMenu_price());
									caidan.get(i).setMenu_title(
											getItem(position).getMenu_title());
									caidan.get(i).setMenu_pic(
											getItem(position)
													.getMenu_pic_small());
									caidan.get(i).setUnit(
											getItem(position).getUnit());
								}
							}
						}
					}
				}
			});

		}

		class ViewHolder {
			TextView name;

			TextView price;

			ImageView icon;

			RelativeLayout jia;

			RelativeLayout jian;

			TextView count;

		}
	}

	// 中间弹出层小节。

	class DiningCaipinMidAdapter extends PagerAdapter {

		/** 上下文对象 */
		private Context context;

		/** 菜品列表 */
		private List<CaiPinBean> lists;

		/** 图片载入器 */
		private ImageLoader imageLoader;

		private LayoutInflater inflater;

		/**
		 * Keeps the header-free dish list from showMidPop. Pages are built on demand and hold live
		 * references to those beans, so counts changed here reach the dish list.
		 */
		public DiningCaipinMidAdapter(Context context, List<CaiPinBean> lists) {
			super();

			this.lists = lists;

			if (imageLoader != null) {
				imageLoader.destroy();
			}
			this.inflater = LayoutInflater.from(context);

			// 上下文对象
			this.context = context;
			// 图片载入器
			this.imageLoader = ImageLoader.getInstance();
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			((ViewPager) view).removeView((View) object);
		}

		@Override
		public void finishUpdate(View view) {
		}

		@Override
		public int getCount() {
			return lists != null ? lists.size() : 0;
		}

		/**
		 * POSITION_NONE makes the pager rebuild every page on a data change instead of keeping old
		 * views.
		 */
		@Override
		public int getItemPosition(Object object) {

			return POSITION_NONE;
		}

		/**
		 * Inflates one full-screen dish page and adds it to the pager. A header row would get no
		 * view and null would be returned, but the list passed in by showMidPop has no headers.
		 * The page's close buttons dismiss popWindow, and its plus and minus controls edit the
		 * shared state as the other adapters do.
		 */
		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			View contentView = null;
			// The header check guards the index into the list; the real pages come from getLists,
			// which already excludes headers.
			if (!lists.get(position).isTitle()) {
				contentView = inflater.inflate(
						R.layout.dining_caipin_mid_pop_item, null);

				RelativeLayout total2 = (RelativeLayout) contentView
						.findViewById(R.id.dining_caipin_mid_pop_total);

				TextView price = (TextView) contentView
						.findViewById(R.id.dining_caipin_mid_pop_price);

				TextView name = (TextView) contentView
						.findViewById(R.id.dining_caipin_mid_pop_name);

				ImageView icon = (ImageView) contentView
						.findViewById(R.id.dining_caipin_mid_pop_icon);

				final TextView counts = (TextView) contentView
						.findViewById(R.id.dining_caipin_mid_pop_count);
				RelativeLayout jian = (RelativeLayout) contentView
						.findViewById(R.id.dining_caipin_mid_pop_jian);
				RelativeLayout jia = (RelativeLayout) contentView
						.findViewById(R.id.dining_caipin_mid_pop_jia);
				ImageView xiaoshi = (ImageView) contentView
						.findViewById(R.id.dining_caipin_mid_pop_xiaoshi);
				Button miss = (Button) contentView
						.findViewById(R.id.dining_caipin_mid_pop_miss);

				DisplayMetrics mDisplayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(
						mDisplayMetrics);
				int W = mDisplayMetrics.widthPixels;
				int H = mDisplayMetrics.heightPixels;

				// The image starts a quarter of the screen height from the top. On a 1600-pixel
				// screen that is 400 pixels.
				MarginLayoutParams lp = (MarginLayoutParams) icon
						.getLayoutParams(); // 取图片当前的布局参数
				lp.topMargin = H * 1 / 4;
				icon.setLayoutParams(lp);

				MarginLayoutParams lp2 = (MarginLayoutParams) total2
						.getLayoutParams(); // 取内容区当前的布局参数
				// W/10 on each side leaves 4W/5 for the content, which matches the width requested
				// for the picture below.
				lp2.leftMargin = W * 1 / 10; // 左右各留屏幕宽度的十分之一
				lp2.rightMargin = W * 1 / 10;
				total2.setLayoutParams(lp2);

				int width = 0;
				int height = 0;
				// The picture is requested at 4/5 of the screen width and 200 density units high.
				// On a 1080-pixel screen at density 3 that is 864 by 600.
				width = W * 4 / 5;
				height = (int) (200 * getScreenDensity());
				// The pager shows the full picture field, while the caidan entries created below
				// store the small picture, as the list adapters do.
				String url = lists.get(position).getMenu_pic();
				if ("".equals(url) || "null".equals(url) || url == null) {
					url = result.getPicHost();
				} else {
					String[] photo = url.split("\\.");
					String url1 = photo[0] + "_r" + width + "c" + height + "."
							+ photo[1];
					url = "http://img.menupics.example/" + url1;
				}

				imageLoader.displayImage(
						url,
						icon,
						AppTools.getDisplayImageOptions2(((DiningCaiPinActivity) context)
								.getScreenDensity()));

				if (lists.get(position).getMenu_price() != null
						&& !"".equals(lists.get(position).getMenu_price())) {
					price.setText("￥"
							+ AppTools.doubleFormat(lists.get(position)
									.getMenu_price(), 1));
				} else {
					price.setText("价格未知");
				}

				name.setText(lists.get(position).getMenu_title());
				// The count is read from the shared bean, which the dish list binder and the
				// handlers keep current.
				counts.setText(lists.get(position).getCount());
				miss.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popWindow.dismiss();
					}
				});

				xiaoshi.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popWindow.dismiss();
					}
				});

				// Same add steps as the list adapters, applied to the pager's bean and to the
				// first row in list with the same menu_id.
				jia.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String menuId = lists.get(position).getMenu_id();

						// The current count is taken from this page's TextView, which only this
						// page's handlers change while the page is alive.
						int count = Integer.parseInt(counts.getText()
								.toString());
						if (count <= 20) {
							++count;

							counts.setText(count + "");
							if (lists.get(position).getMenu_price() != null
									&& !"".equals(lists.get(position).getMenu_price())) {
								total += Float.parseFloat(lists.get(position)
										.getMenu_price());
							}
							// The pager bean and the matching row in list are both updated. They
							// are normally the same object, because getLists copies references.
							lists.get(position).setCount(count + "");

							// p falls back to 0 when no row has this menu_id.
							int p = 0;
							for (int i = 0; i < list.size(); i++) {
								if (menuId.equals(list.get(i).getMenu_id())) {
									p = i;
									break;
								}
							}
							list.get(p).setCount(count + "");
							totalPrice.setText("" + "￥"
									+ AppTools.doubleFormat(total + "", 2));
							++fenshu;
							bottomCount.setText(fenshu + "");

							// 修改小节差菜品fenshu。
							dataSource
									.get(lists.get(position).getXuhao())
									.setCount(
											dataSource.get(
													lists.get(position)
															.getXuhao())
													.getCount() + 1);
							fenleiAdapter.notifyDataSetChanged();

							boolean status = false;

							for (int i = 0; i < caidan.size(); i++) {
								// 相等的话，更新原有菜单项
								if (caidan.get(i).getMenu_id().equals(menuId)) {
									caidan.get(i).setMenu_id(menuId);
									caidan.get(i).setCount(count + "");
									caidan.get(i).setMenu_price(
											lists.get(position).getMenu_price());
									caidan.get(i).setMenu_title(
											lists.get(position).getMenu_title());
									caidan.get(i).setMenu_pic(
											lists.get(position)
													.getMenu_pic_small());
									caidan.get(i).setUnit(
											lists.get(position).getUnit());
									status = true;

								}

							}
							if (!status) {
								CaiDanModel bean = new CaiDanModel();
								bean.setMenu_id(menuId);
								bean.setCount(count + "");
								bean.setMenu_price(lists.get(position)
										.getMenu_price());
								bean.setMenu_title(lists.get(position)
										.getMenu_title());
								bean.setMenu_pic(lists.get(position)
										.getMenu_pic_small());
								bean.setUnit(lists.get(position).getUnit());
								caidan.add(bean);
							}
						} else {
							Toast.makeText(context, "菜品份数过多！",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

				// Same subtract steps and the same "diancai" guard as the list adapters, so the
				// order cannot be emptied from the pager in that mode.
				jian.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// fenshu is shared by the whole screen, so this guard also counts portions
						// added through the list and search.
						if ("diancai".equals(activity) && fenshu == 1) {
							// 购物车不得为空
							Toast.makeText(context, "菜品不能为空！",
									Toast.LENGTH_SHORT).show();
						} else {
							String menuId = lists.get(position).getMenu_id();
							if (!"0".equals(counts.getText())) {
								int count = Integer.parseInt(counts.getText()
										.toString());
								--count;
								// At zero the caidan entry is removed before the totals are
								// adjusted, matching the other adapters.
								if (count == 0) {
									for (int i = 0; i < caidan.size(); i++) {
										if (caidan.get(i).getMenu_id()
												.equals(menuId)) {
											caidan.remove(i);
										}
									}
								}
								counts.setText(count + "");

								if (lists.get(position).getMenu_price() != null
										&& !"".equals(lists.get(position).getMenu_price())) {
									total -= Float.parseFloat(lists.get(position)
											.getMenu_price());
								}
								lists.get(position).setCount(count + "");

								int p = 0;
								for (int i = 0; i < list.size(); i++) {
									if (menuId.equals(list.get(i).getMenu_id())) {
										p = i;
										break;
									}
								}
								list.get(p).setCount(count + "");

								totalPrice.setText("" + "￥"
										+ AppTools.doubleFormat(total + "", 2));
								--fenshu;
								bottomCount.setText(fenshu + "");

								dataSource
										.get(lists.get(position).getXuhao())
										.setCount(
												dataSource.get(
														lists.get(position)
																.getXuhao())
														.getCount() - 1);
								fenleiAdapter.notifyDataSetChanged();

								for (int i = 0; i < caidan.size(); i++) {
									// 相等的话，
									if (caidan.get(i).getMenu_id()
											.equals(menuId)) {
										caidan.get(i).setMenu_id(menuId);
										caidan.get(i).setCount(count + "");
										caidan.get(i).setMenu_price(
												lists.get(position)
														.getMenu_price());
										caidan.get(i).setMenu_title(
												lists.get(position)
														.getMenu_title());
										caidan.get(i).setMenu_pic(
												lists.get(position)
														.getMenu_pic_small());
										caidan.get(i)
												.setUnit(
														lists.get(position)
																.getUnit());
									}
								}

							}
						}
					}
				});

				((ViewPager) view).addView(contentView, 0);
			}
			return contentView;
		}

		/**
		 * Each page object returned by instantiateItem is its own view, so identity comparison is
		 * enough.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View view) {
		}
	}

	/**
	 * Static, so the debounce window is shared by every instance of this activity in the process.
	 */
	private static long lastClickTime;

	/**
	 * Returns true when the previous accepted click was less than 500 ms ago. A rejected click
	 * does not move lastClickTime. For example, accepted clicks at 0 ms and 600 ms pass, and a
	 * click at 300 ms is rejected.
	 */
	public static boolean isFastDoubleClick() {

		long time = System.currentTimeMillis();

		long timeD = time - lastClickTime;

		// The lower bound means a clock that jumps backwards, or two clicks in the same
		// millisecond, count as a normal click.
		if (0 < timeD && timeD < 500) {

			return true;

		}

		// Only accepted clicks reset the window, so tapping every 300 ms is measured against the
		// last accepted tap: a tap at 300 ms is rejected and one at 600 ms passes.
		lastClickTime = time;

		return false;

	}

}
