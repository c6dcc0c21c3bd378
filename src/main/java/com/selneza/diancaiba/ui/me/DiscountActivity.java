/*
 * Coupon screen with three swipeable tabs: available, used and expired coupons. Each tab has a
 * pull-to-refresh list, and the first tab holds ten generated sample coupons. onCreate starts a
 * thread that waits 200 ms, then posts the activity to a static handler, and the handler builds
 * the views through initView. Refresh gestures post back to the same handler, which ends the
 * refresh animation. Tab labels, swipes and the underline stay in step through onClick and
 * PageListener.
 */
package com.selneza.diancaiba.ui.me;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.DiscountListAdapter;
import com.selneza.diancaiba.adapter.GuidePagerAdapter;
import com.selneza.diancaiba.bean.DiscountItemBean;
import com.selneza.diancaiba.ui.base.TitledBaseActivity;
import com.selneza.diancaiba.utils.Tool;
import com.selneza.diancaiba.view.TabLineView;
import com.selneza.diancaiba.view.library.PullToRefreshBase;
import com.selneza.diancaiba.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的页面，优惠券
 * 
 */
public class DiscountActivity extends TitledBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The message obj is the PullToRefreshListView whose refresh should end.
	 */
	private static final int MESSAGE_FINISH_REFRESHING_DATA = 0;

	/**
	 * The message obj is the DiscountActivity whose views should be built.
	 */
	private static final int MESSAGE_FINISH_LOADING = 1;

	/**
	 * STATE_AVAILABLE is the page index of the available tab. TAB_LENGTH sizes the label, page and
	 * adapter arrays.
	 */
	private static final int STATE_AVAILABLE = 0, TAB_LENGTH = 3;

	private String title;

	private TabLineView tabLine;

	private TextView[] textViews = new TextView[TAB_LENGTH];

	private ViewPager pager;

	private List<View> guides = new ArrayList<View>();

	/**
	 * Created in initRefreshListView. Only the available tab's slot is filled, so the other two
	 * stay null.
	 */
	private DiscountListAdapter[] adapters;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Message msg = handler.obtainMessage(MESSAGE_FINISH_LOADING);
				msg.obj = DiscountActivity.this;
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Static, so it holds no activity reference itself. Each message carries its target in obj
	 * instead.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_FINISH_REFRESHING_DATA:
				PullToRefreshListView listView = (PullToRefreshListView) msg.obj;
				listView.onRefreshComplete();
				break;
			case MESSAGE_FINISH_LOADING:
				DiscountActivity activity = (DiscountActivity) msg.obj;
				activity.initView();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The order matters: initViewPager fills guides, which initRefreshListView reads, and that
	 * creates the adapters array which refreshDefaultView indexes.
	 */
	private void initView() {
		initTextViews();
		initTabLine();
		initViewPager();
		initRefreshListView(guides.toArray(new View[TAB_LENGTH]));
		refreshDefaultView();
	}

	private void initTextViews() {
		int[] ids = { R.id.text_available, R.id.text_be_used,
				R.id.text_invalid };
		for (int i = 0; i < ids.length; i++) {
			textViews[i] = (TextView) findViewById(ids[i]);
			textViews[i].setOnClickListener(this);
		}
	}

	private void initTabLine() {
		tabLine = (TabLineView) findViewById(R.id.tabLine);
	}

	private void refreshDefaultView() {
		// Guarded, so a repeat call does not replace an adapter that already exists.
		if (adapters[STATE_AVAILABLE] == null) {
			adapters[STATE_AVAILABLE] = new DiscountListAdapter(this,
					createList());
			PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) guides
					.get(STATE_AVAILABLE).findViewById(R.id.list);
			pullToRefreshListView.getRefreshableView().setAdapter(
					adapters[STATE_AVAILABLE]);
			adapters[STATE_AVAILABLE].notifyDataSetChanged();
		}
		pager.setCurrentItem(STATE_AVAILABLE);
	}

	private void initViewPager() {
		pager = (ViewPager) findViewById(R.id.pager);
		LayoutInflater layoutIn = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view1 = layoutIn.inflate(R.layout.page_item_with_bottom, null);
		((TextView) view1.findViewById(R.id.tips)).setText("没有可使用的券!");

		View view2 = layoutIn.inflate(R.layout.page_item_with_bottom, null);
		((TextView) view2.findViewById(R.id.tips)).setText("没有已使用的券!");

		View view3 = layoutIn.inflate(R.layout.page_item_with_bottom, null);
		((TextView) view3.findViewById(R.id.tips)).setText("没有已失效的券!");

		guides.add(view1);
		guides.add(view2);
		guides.add(view3);
		pager.setAdapter(new GuidePagerAdapter(guides));
		pager.setOnPageChangeListener(new PageListener());
	}

	private void initRefreshListView(View... views) {
		adapters = new DiscountListAdapter[TAB_LENGTH];
		for (int i = 0; i < TAB_LENGTH; i++) {
			PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) views[i]
					.findViewById(R.id.list);
			ListView listView = pullToRefreshListView.getRefreshableView();
			listView.setOnItemClickListener(this);
			pullToRefreshListView
					.setMode(com.selneza.diancaiba.view.library.PullToRefreshBase.Mode.BOTH);
			// A final copy of the loop index, so each listener refers to its own tab's adapter
			// slot.
			final int index = i;
			pullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							Message m = new Message();
							m.obj = pullToRefreshListView;
							m.what = MESSAGE_FINISH_REFRESHING_DATA;
							DiscountActivity.handler.sendMessage(m);
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// Tabs without an adapter skip the notify but still end their refresh.
							if (adapters[index] != null) {
								adapters[index].notifyDataSetChanged();
							}
							Message m = new Message();
							m.obj = pullToRefreshListView;
							m.what = MESSAGE_FINISH_REFRESHING_DATA;
							DiscountActivity.handler.sendMessage(m);
						}
					});
		}
	}

	private List<DiscountItemBean> createList() {
		List<DiscountItemBean> list = new ArrayList<DiscountItemBean>();
		// Generates ten sample coupons numbered 0 to 9 after the name text.
		for (int i = 0; i < 10; i++) {
			DiscountItemBean bean = new DiscountItemBean();
			bean.setDiscountName("旺铺优惠券" + i);
			list.add(bean);
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		// Stays -1 for the exchange button or any other view, so the page only changes for the
		// three tab labels.
		int index = -1;
		switch (v.getId()) {
		case R.id.text_available:
			index = 0;
			break;
		case R.id.text_be_used:
			index = 1;
			break;
		case R.id.text_invalid:
			index = 2;
			break;
		case R.id.button_exchange:
			Tool.performStartActivity(this, ExchangeActivity.class);
			break;
		}

		if (index >= 0) {
			pager.setCurrentItem(index);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	public class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Position plus fraction places the underline between tabs. For example, page 1
			// scrolled halfway gives an offset of 1.5.
			tabLine.setOffset(arg0 + arg1);
			tabLine.postInvalidate();

		}

		@Override
		public void onPageSelected(int arg0) {
			// Resets every label to black first, so only the selected tab shows the theme color.
			for (TextView textView : textViews) {
				textView.setTextColor(getResources().getColor(R.color.black));
			}
			textViews[arg0].setTextColor(getResources().getColor(
					R.color.theme_bg));
		}
	}

	@Override
	protected String getTitleText() {
		// The title is taken from the launching intent's "title" extra.
		title = getIntent().getStringExtra("title");
		return title;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_discount_ticket;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
