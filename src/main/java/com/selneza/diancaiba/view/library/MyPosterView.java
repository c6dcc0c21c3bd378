/*
 * Image carousel built on a custom ViewPager whose adapter reports Integer.MAX_VALUE pages and
 * builds each page on demand from the URL list, so page n shows URL n modulo the list size.
 * setData rebuilds the indicator dots and a parallel ImageView list from drawables, resets the
 * adapter and jumps deep into the page range. The four-argument form also starts a timer thread
 * that sends a handler message every sleepTime seconds, and each message advances one page. A
 * page-change listener records the current page and recolours the dots, and clearMemory or
 * clearMemory1 stop the timer.
 */
package com.selneza.diancaiba.view.library;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 用于图片轮播的小窗口
 */
public class MyPosterView extends FrameLayout implements Runnable {

	private Context context = null;// 上下文环境
	private MyPosterOnClick clickListener = null;// 点击事件监听器
	private MyViewPage viewPage = null;
	private PageAdapter adapter = null;
	private List<View> views = null;
	private List<ImageView> imgs = null;
	private PageChangeListener listener = null;
	private LinearLayout layoutShowPoint = null;
	private BitmapDrawable[] imgDrawable = null;
	private boolean isPointOut = true;// 是否显示小圆点
	/**
	 * Seconds between automatic page turns. run() multiplies this by 1000 for Thread.sleep, so 1
	 * gives one turn per second.
	 */
	private int sleepTime = 1;// 刷新的间隔的时间秒数
	/**
	 * Last selected page. onPageSelected writes it, and leftScroll and rightScroll step it.
	 */
	private int curPosition = 0;// 当前viewpager当前的播放位置
	/**
	 * PageAdapter.getCount sets this to Integer.MAX_VALUE as a side effect whenever views is
	 * non-null. It stays 0 until the pager first asks for the count.
	 */
	private int maxPage = 0;// PageAdapter中的幻灯的最大值
	private Thread thread = null;// 刷新的线程
	private boolean isRun = true;// 该线程是否在运行中
	private ImageLoader imageLoader;
	/**
	 * setData fills this with one ImageView per drawable. The adapter builds its own page views,
	 * so these are reachable only through getIvList.
	 */
	private List<ImageView> ivList = new ArrayList<ImageView>();
	/**
	 * Image paths that instantiateItem appends to a fixed host prefix. The list must hold at least
	 * one entry before pages are built, because page positions are reduced modulo its size.
	 */
	private List<String> ivUrl = new ArrayList<String>();

	// 收到消息时切换到下一页
	private Handler handler = new Handler() {
		// Each message from run() advances one page. The Handler was created with the constructing
		// thread's looper, so the page change runs on that thread rather than on the timer thread.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			rightScroll();
		}
	};

	/**
	 * The inflated layout must supply a MyViewPage with id showPage and a LinearLayout
	 * showPointLayout whose layout params are RelativeLayout params, or the casts below fail.
	 */
	public MyPosterView(Context context, AttributeSet attrs) {// 构造函数
		super(context, attrs);
		this.context = context;// 上下文
		// 加载控件
		LayoutInflater.from(context).inflate(R.layout.activity_show, this,
				true);
		// 控件添加监听器
		listener = new PageChangeListener();
		viewPage = (MyViewPage) findViewById(R.id.showPage);
		imageLoader = ImageLoader.getInstance();
		// 初始化页面容器
		views = new ArrayList<View>();
		layoutShowPoint = (LinearLayout) findViewById(R.id.showPointLayout);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutShowPoint
				.getLayoutParams();
		// Lifts the dot row 10 pixels off the bottom edge.
		params.setMargins(0, 0, 0, 10);

		// 为ViewPager适配器绑定页面容器
		adapter = new PageAdapter(views);
		// ViewPager绑定适配器
		viewPage.setAdapter(adapter);
		// viewPage绑定改变监听器
		viewPage.setOnPageChangeListener(listener);
		// Alpha is 0, so the frame itself is fully transparent.
		setBackgroundColor(0x00ffffff);
	}

	public List<ImageView> getIvList() {
		return ivList;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to it alter which URL each page
	 * loads.
	 */
	public void setIvUrl(List<String> ivUrl) {
		this.ivUrl = ivUrl;
	}

	/**
	 * 设置图片数据
	 * @param _imgDrawable 图片资源
	 */
	public void setData(BitmapDrawable[] _imgDrawable) {
		// A null array leaves all state untouched. Otherwise the array is kept, and every dot,
		// page view and the adapter are rebuilt from scratch.
		if (_imgDrawable == null)
			return;
		else
			imgDrawable = _imgDrawable;
		// 如果显示小圆点
		if (isPointOut) {
			// 初始化圆点的容器
			imgs = new ArrayList<ImageView>();
		}

		// 为了在容器中正常显示 需要精确布局尺寸
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置小圆点的外边距
		params.setMargins(5, 0, 5, 0);

		// Clearing before rebuilding keeps ivList, views and the dot row in step with the new
		// array, with index i in each matching drawable i.
		ivList.clear();
		// 页容器和小点容器均清空
		views.clear();
		layoutShowPoint.removeAllViews();

		// 为ViewPager适配器绑定页面容器
		adapter = new PageAdapter(views);

		// ViewPager绑定适配器
		viewPage.setAdapter(adapter);

		// Dots are made only when they are enabled and there are at least two drawables. After the
		// loop the pager jumps to item length*100. For example, 3 drawables start at item 300,
		// which maps to URL 300 % 3 = 0 when there are three URLs and leaves room to swipe
		// backwards.
		for (int i = 0; i < imgDrawable.length; i++) {
			// 如果显示小圆点则必须创建小圆点的视图
			if (isPointOut) {

				// 只有一个数据时也不显示
				if (imgDrawable.length > 1) {

					// 创建小圆点的视图
					ImageView img = new ImageView(context);

					// 设置小图标背景 用于显示小圆点
					img.setBackgroundResource((i == 0 ? R.drawable.hot_white
							: R.drawable.hot_yellow));

					// 给小圆点设置精确尺寸
					img.setLayoutParams(params);

					// 将小圆点的视图导入图片资源区
					imgs.add(img);

					// 将小圆点添加到图标容器内
					layoutShowPoint.addView(img);
				}
			}
			// 在中间图片资源
			ImageView imgView = new ImageView(context);
			imgView.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			// 图片资源控件添加图片
			imgView.setBackgroundDrawable(imgDrawable[i]);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			ivList.add(imgView);
			// Captured per iteration so that each click reports its own index.
			final int position = i;
			// A listener is attached only if one was set before this call. The three- and
			// four-argument overloads set it first.
			if (clickListener != null) {
				imgView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						clickListener.onMyclick(position);
					}
				});
			}

			// 将图片资源视图导入页面适配器
			views.add(imgView);
		}
		// 施用页面视图
		viewPage.setCurrentItem(imgDrawable.length * 100);

	}

	/**
	 * 设置数据的时候控制是否显示点
	 * @param _imgDrawable 图片资源
	 * @param isPointOut 是否显示小圆点
	 */
	public void setData(BitmapDrawable[] _imgDrawable, boolean isPointOut) {
		// 记录是否显示小圆点
		this.isPointOut = isPointOut;

		// 设置图片数据
		setData(_imgDrawable);
		// 显示小圆点覆盖
		if (!isPointOut) {
			// The flag was stored before setData ran, so no dots were created, and the emptied dot
			// row is now hidden as well.
			if (layoutShowPoint != null) {
				layoutShowPoint.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置数据以及添加点击监听器
	 * @param _imgDrawable 图片资源
	 * @param _Listener 点击监听器
	 * @param isPointOut 是否显示小圆点
	 */
	public void setData(BitmapDrawable[] _imgDrawable,
			MyPosterOnClick _Listener, boolean isPointOut) {

		// 设置点击监听器
		this.setMyOnClickListener(_Listener);
		// 记录是否显示小圆点
		this.isPointOut = isPointOut;
		// 设置图片资源
		setData(_imgDrawable);
		// 显示小圆点覆盖
		if (!isPointOut) {
			if (layoutShowPoint != null) {
				layoutShowPoint.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置数据以及点击监听器同时控制是否滚动
	 * @param _imgDrawable 图片资源
	 * @param _Listener 点击监听器
	 * @param isPointOut 是否显示小圆点
	 * @param time 滚动间隔秒数
	 */
	public void setData(BitmapDrawable[] _imgDrawable,
			MyPosterOnClick _Listener, boolean isPointOut, int time) {
		// Expects a non-null array. With a single image there is no timer and no automatic
		// scrolling.
		setData(_imgDrawable, _Listener, isPointOut);
		if (_imgDrawable.length > 1) {
			// Calling this again replaces the thread field. Any earlier timer loop then ends at
			// its next check, because it runs only while it is the recorded thread.
			this.sleepTime = time;
			// 为线程指定线程控制
			thread = new Thread(this);
			// 开启线程
			thread.start();

			isRun = true;
		}
	}

	/**
	 * 设置点击监听器
	 * @param _Listener 点击监听器
	 */
	public void setMyOnClickListener(MyPosterOnClick _Listener) {
		this.clickListener = _Listener;
	}

	/**
	 * 幻灯向左滚动
	 */
	public void leftScroll() {
		// Steps curPosition back by one. Reaching 0 or below jumps to maxPage instead, so from
		// page 1 it goes to Integer.MAX_VALUE once getCount has run.
		if (viewPage != null) {
			// 设定Viewpager当前的位置
			viewPage.setCurrentItem(--curPosition <= 0 ? maxPage : curPosition);
		}

	}

	/**
	 * 幻灯向右滚动
	 */
	public void rightScroll() {
		// Steps forward by one. When the new value reaches maxPage, the pager goes to page 0, and
		// curPosition keeps the stepped value until onPageSelected overwrites it.
		if (viewPage != null) {
			// 设定Viewpager当前的位置
			viewPage.setCurrentItem(++curPosition >= maxPage ? 0 : curPosition);
		}

	}

	/**
	 * 停留在指定的幻灯位置
	 * @param position 幻灯位置
	 */
	public void setCurrentPage(int position) {
		// Ignored until setData has stored a drawable array.
		if (imgDrawable != null)
			viewPage.setCurrentItem(position);
	}

	// 页面适配器
	class PageAdapter extends PagerAdapter {

		/**
		 * Only whether this is null matters. getCount reports an unbounded page count when it is
		 * non-null, and no page is ever taken from it.
		 */
		List<View> views = null;

		/**
		 * 创建一个新的实例 PageAdapter.
		 */
		public PageAdapter(List<View> views) {
			this.views = views;
		}

		/**
		 * Removes the exact view that instantiateItem added for this position.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			// Returns zero pages when views is null and Integer.MAX_VALUE otherwise. The result is
			// also written to maxPage, which the scroll methods use as their wrap limit.
			int cont = 0;
			if (views != null)
				cont = Integer.MAX_VALUE;
			maxPage = cont;
			return cont;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		/**
		 * Builds a new ImageView for every page position and starts an asynchronous Universal
		 * Image Loader request. For example, with 4 URLs, position 402 loads and reports URL index
		 * 2. The context must be a BaseActivity, since its screen density chooses the display
		 * options.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// 在中间图片资源
			ImageView imgView = new ImageView(context);
			imgView.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			// 图片资源控件添加图片
			imageLoader.displayImage("http://img.poster-host.example/"
					+ ivUrl.get(position%ivUrl.size()), imgView,
					AppTools.getDisplayImageOptions2(((BaseActivity) context).getScreenDensity()));
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			final int position2 = position%ivUrl.size();
			if (clickListener != null) {
				imgView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						clickListener.onMyclick(position2);
					}
				});
			}

			((ViewPager) container).addView(imgView);
			return imgView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// its key object.
			return view == object;
		}

	}

	// 页面改变的监听器
	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Recorded even when dots are off, so the scroll methods step from the page last
			// reached.
			curPosition = position;
			// 不显示圆点的时候不处理
			if (!isPointOut)
				return;
			// 如果小圆点数组为空返回
			if (imgs == null)
				return;

			// 改变小圆点的背景
			int cont = imgs.size();
			// The selected page's dot is the position modulo the dot count. For example, page 302
			// with 3 dots marks dot 2 hot_yellow and the rest hot_white.
			for (int i = 0; i < cont; i++) {
				// 修改小点的背景
				imgs.get(i).setBackgroundResource(
						(position % cont != i ? R.drawable.hot_white
								: R.drawable.hot_yellow));
			}

		}
	}

	/**
	 * 线程处理：每隔sleepTime秒发送一次切换消息
	 */
	public void run() {
		Thread thisThread = Thread.currentThread();
		// Runs only while isRun holds, the interrupt flag is clear and this thread is still the
		// one in the thread field. Clearing either field or interrupting the thread ends the loop.
		while (isRun && !Thread.interrupted() && (thisThread == thread)) {
			try {
				Thread.sleep(sleepTime * 1000);
			} catch (InterruptedException e) {
				// The caught exception clears the interrupt flag, so re-interrupting the thread
				// field lets Thread.interrupted() in the loop condition stop it. One more message
				// is still sent after the interruption.
				if (thread != null)
					thread.interrupt();
			}
			// clearMemory sets handler to null, so a late wake-up sends nothing.
			if (handler != null) {
				Message msg = Message.obtain(handler);
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 清除内存
	 */
	public void clearMemory() {
		// Setting isRun to false, interrupting and nulling the field each end the timer loop,
		// which may be asleep when this runs.
		if (thread != null) {
			isRun = false;
			thread.interrupt();
			thread = null;
		}

		// After this the scroll methods return without effect, because viewPage is null.
		clickListener = null;
		context = null;
		viewPage = null;
		adapter = null;

		if (views != null) {
			views.clear();
			views = null;
		}

		if (imgs != null) {
			imgs.clear();
			imgs = null;
		}

		listener = null;
		layoutShowPoint = null;
		imgDrawable = null;
		handler = null;
	}

	/**
	 * Lighter variant that stops the timer and drops the dots and drawables. It keeps the pager,
	 * adapter, handler and listener, so setData can run again.
	 */
	public void clearMemory1() {
		if (thread != null) {
			isRun = false;
			thread.interrupt();
			thread = null;
		}

		if (imgs != null) {
			imgs.clear();
			imgs = null;
		}

		imgDrawable = null;
	}

}
