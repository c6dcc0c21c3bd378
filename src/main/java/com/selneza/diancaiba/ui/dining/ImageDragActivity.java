/*
 * Shows a full-screen pager of images chosen by the intent's type: 0 gives image paths joined to a
 * fixed host, 2 gives ShopPic items with full URLs, and any other type gives dish beans, from
 * which the one at position supplies its picture list and caption. init inflates one page per
 * image, starts each download through the shared ImageLoader, and hands the pages to the
 * ViewPager. Each finished download goes to setBitmap, which scales the bitmap to the screen
 * width, centres it vertically and attaches a touch listener. A counter view tracks the selected
 * page, and both back paths finish with the same slide animation.
 */
package com.selneza.diancaiba.ui.dining;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.GuidePagerAdapter;
import com.selneza.diancaiba.bean.HotCaiPinBean;
import com.selneza.diancaiba.bean.ShopPic;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.view.library.DragImageView;
import com.selneza.diancaiba.view.library.MulitPointTouchListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageDragActivity extends BaseActivity {
	private ViewPager vp;
	private List<View> guides = new ArrayList<View>();
	private int position = 0;
	private TextView tv;
	private TextView tvDesc;
	private ImageLoader loader;
	private DragImageView dragImageView;
	private int window_width, window_height;// 屏幕宽高
	private int state_height;// 状态栏的高度
	private ViewTreeObserver viewTreeObserver;
	private List<String> list = new ArrayList<String>();
	private List<HotCaiPinBean> list1;
	private List<ShopPic> list2;
	int type=0;
	String baseUrl="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dining_detail_imagedrag_page);
		WindowManager manager = getWindowManager();
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		init();
	}

	@SuppressWarnings("unchecked")
	private void init() {
		type = getIntent().getIntExtra("type", 0);
		if (type==0) {
			list = (List<String>) getIntent().getSerializableExtra("list");
		}else if (type==2) {
			list2 =(List<ShopPic>) getIntent().getSerializableExtra("list");
		}else {
			list1 = (List<HotCaiPinBean>) getIntent().getSerializableExtra("list");
			baseUrl=getIntent().getStringExtra("baseUrl");
		}
		// For types 0 and 2 position is the starting page; for any other type it picks the dish in
		// list1 whose pictures are paged.
		position = Integer.valueOf(getIntent().getIntExtra("position", 0));
		loader = ImageLoader.getInstance();
		tv = (TextView) findViewById(R.id.tv);
		tvDesc = (TextView) findViewById(R.id.tv_desc);
		vp = (ViewPager) findViewById(R.id.vp);
		LayoutInflater layoutIn = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (type==0) {
			tv.setText((position + 1) + "/" + list.size());
			for (int i = 0; i < list.size(); i++) {
				View view = layoutIn.inflate(R.layout.item, null);
				final ImageView image = (ImageView) view.findViewById(R.id.image);
				// Paths are appended to the fixed host; the page's ImageView is captured final so
				// the completion callback can size it.
				loader.displayImage("http://img.pictures.example/" + list.get(i), image,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {}
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// Only a finished download reaches setBitmap; a failed or
								// cancelled one leaves the page as inflated.
								setBitmap(image, null, loadedImage);
							}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {}
						});
				guides.add(view);
			}
		}else if (type==2) {
			tv.setText((position + 1) + "/" + list2.size());
			for (int i = 0; i < list2.size(); i++) {
				View view = layoutIn.inflate(R.layout.item, null);
				final ImageView image = (ImageView) view.findViewById(R.id.image);
				loader.displayImage(list2.get(i).getImgUrl(), image,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {}
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								setBitmap(image, null, loadedImage);
							}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {}
						});
				guides.add(view);
			}
		}else {
			HotCaiPinBean bean=list1.get(position);
			list=bean.getPicUrlList();
			// The intro is used as the caption unless it is null, empty or the literal text null;
			// then the title is used.
			if (bean.getMenu_intro() != null && !"".equals(bean.getMenu_intro()) && !"null".equals(bean.getMenu_intro())) {
				tvDesc.setText(bean.getMenu_intro());
			}else {
				tvDesc.setText(bean.getMenu_title());
			}
			// These pages start at the first picture, so the counter starts at 1 regardless of
			// position.
			tv.setText("1/" + list.size());
			for (int i = 0; i < list.size(); i++) {
				View view = layoutIn.inflate(R.layout.item, null);
				final ImageView image = (ImageView) view.findViewById(R.id.image);
				String url = list.get(i);
				int width = getScreenWith();
				// Requested height is 220 density-scaled pixels, e.g. density 2 gives 440.
				int height = (int) (220 * getScreenDensity());
				if ("".equals(url) || "null".equals(url) || url == null) {
					// A blank or missing path falls back to the bare host URL.
					url = "http://img.pictures.example/";
				} else {
					// Inserts the requested size before the extension: abc.jpg on a 720-pixel-wide
					// screen at density 2 becomes abc_r720c440.jpg, then gets the host prefix.
					url = url.split("\\.")[0] + "_r" + width + "c" + height + "."
							+ url.split("\\.")[1];
					url="http://img.pictures.example/"+url;
				}
				loader.displayImage(url, image,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {}
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								setBitmap(image, null, loadedImage);
							}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {}
						});
				guides.add(view);
			}
		}
		vp.setAdapter(new GuidePagerAdapter(guides));
		// Only types 0 and 2 open at position; the other pager opens at its first picture,
		// matching the counter.
		if (type==0||type==2) {
			vp.setCurrentItem(position);
		}else {
			vp.setCurrentItem(0);
		}
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageSelected(int index) {
				// The counter follows paging for every type; types other than 2 count the entries
				// in list.
				if (type!=2) {
					tv.setText((index + 1) + "/" + list.size());
				}else if (type==2) {
					tv.setText((index + 1) + "/" + list2.size());
				}
			}
		});

	}

	/**
	 * Fits a downloaded image to the screen width and centres it vertically in the height left
	 * after the status bar. The bitmap argument is overwritten with loadedImage, so callers pass
	 * null.
	 */
	private void setBitmap(ImageView image, Bitmap bitmap, Bitmap loadedImage) {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int W = mDisplayMetrics.widthPixels;
		int H = mDisplayMetrics.heightPixels;
		// Subtracting getBar leaves the usable height; when getBar fails it returns 0 and the full
		// screen height is used.
		H= H - getBar() - (int) (0 * getScreenDensity());
		bitmap = loadedImage;
		if (bitmap != null) {
			// The width ratio sets a uniform scale: a 360x800 bitmap on a 720-pixel-wide screen
			// gets f = 2.
			float f = (float) W / (float) bitmap.getWidth();
			float f1 = (float) H / (float) bitmap.getHeight();
			Log.i("5555", "W====" + W);
			Log.i("5555", "H====" + H);
			Log.i("5555", "f====" + f);
			Log.i("5555", "bitmap.getWidth()====" + bitmap.getWidth());
			Log.i("5555", "bitmap.getHeight()====" + bitmap.getHeight());
			// MATRIX scale type is needed for setImageMatrix to take effect, and the view fills
			// its parent so it spans the screen the scale was computed for.
			image.setScaleType(ImageView.ScaleType.MATRIX);
			ViewGroup.LayoutParams params = image.getLayoutParams();
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			image.setLayoutParams(params);
			image.setImageBitmap(bitmap);
			Matrix matrix = image.getImageMatrix();
			matrix.setScale(f, f);
			// Shifts up by half the overflow: with f = 2 the 800-pixel height becomes 1600, and
			// with H = 1200 the shift is -200, so the middle shows; a shorter image gets a
			// positive shift and sits centred.
			matrix.postTranslate(0, -(bitmap.getHeight() * f - H) / 2);
			Log.i("5555","hhh===" + (bitmap.getHeight() * f - H) / 2);
			image.setImageMatrix(matrix);
			HashMap<Float, Float> map = new HashMap<Float, Float>();
			// The tag holds one entry mapping the initial scale to that offset, and is set before
			// the touch listener is attached.
			map.put(f, (bitmap.getHeight() * f - H) / 2);
			image.setTag(map);
			image.setOnTouchListener(new MulitPointTouchListener());
		}
	}

	/**
	 * Back is consumed on its down event and finishes with the slide animation; other keys fall
	 * through to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			// Called right after finish so the exit uses these animations instead of the default
			// transition.
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Takes a View so it can serve as a click handler; it leaves the same way as the back key.
	 */
	public void back(View view) {
		finish();
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	/**
	 * 获取设备状态栏高度
	 */
	private int getBar() {
		int sbar = 0;
		try {
			// Reads the status bar dimension id by reflection from the platform's internal
			// resource class, then resolves it to pixels; any failure is printed and 0 is
			// returned.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			sbar = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("BAR===" + sbar);
		return sbar;
	}
}
