/*
 * Runs a three-page swipe guide shown before the tab screen, playing a staged pop-in animation for
 * the images on whichever page becomes current. onCreate copies an image list from the launching
 * Intent, inflates the three page layouts into a ViewPager and starts page one's animation. The
 * page-change listener then cancels the other pages' pending steps and hides their images, slides
 * the dot indicator and queues the new page's first step. Each step runs on the UI handler, which
 * chains the next step with a delayed message. On a first run the device code is uploaded, and the
 * third page's button clears that first-run flag and forwards the image list to TabBarActivity.
 */
package com.selneza.diancaiba.ui.others;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.GuidePagerAdapter;
import com.selneza.diancaiba.bean.HomeBigImg;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.TabBarActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 导航界面
 * 
 */
@SuppressLint("HandlerLeak")
public class GuideActivity extends Activity {

	private static final int LEAVE_FROM_END = 1;
	private static final int TO_THE_END = 0;

	// -------------------------------------变量
	// 首页图片集合
	private List<HomeBigImg> imgList = new ArrayList<HomeBigImg>();
	private HorizontalScrollView horizontalScrollView;
	ImageView iv1, iv2, iv3, iv4;

	private ProgressBar p1, p2;
	ImageView i1, i2;
	// viewPager
	AnimationSet animationSet;
	private ViewPager pager;
	/**
	 * The three inflated pages in swipe order; an index here is the position that onPageSelected
	 * receives.
	 */
	private List<View> guides = new ArrayList<View>();
	private List<View> guides1 = new ArrayList<View>();
	GuidePagerAdapter adapter;
	// 当前滑动位置
	private int curPos = 0;
	// 指示器（原点标识）
	private ImageView curDot;
	private ImageView wpsIv;
	private ImageView slIv;
	private ImageView open;
	private Handler mHandler = new Handler();
	// 偏移量
	private int offset;

	// ------------------animi
	ScaleAnimation scaleAnimation;
	/**
	 * Together with scaleAnimation, these hold the running steps of whichever of pages one and
	 * three is animating, since both cascades reuse the same four fields; scaleAnimation4 and
	 * translateAnimation belong to page two only.
	 */
	ScaleAnimation scaleAnimation1;
	ScaleAnimation scaleAnimation2;
	ScaleAnimation scaleAnimation3;
	ScaleAnimation scaleAnimation4;
	TranslateAnimation translateAnimation;
	int pos;
	int x;
	int startOffset = 1;
	private Timer timer = new Timer();
	private TimerTask task;

	int flag = 1;
	int curr = 0;
	int screenW = 0;

	ImageView ivCaidai;
	ImageView ivLihe;
	ImageView ivBlue;
	ImageView ivRed;
	ImageView ivLight;
	ImageView ivYellow;
	ImageView ivXiaochi;
	ImageView ivLiaoli;
	ImageView ivKuaican;
	ImageView ivHuoguo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_welcome_page);

		// -------------------初始化数据
		Object[] cobjs = (Object[]) getIntent().getSerializableExtra("imgList");
		// The extra is read as an Object[], the same form the start button below writes with
		// imgList.toArray(); each element is cast to HomeBigImg, so an element of another type
		// throws ClassCastException, and a missing extra leaves imgList empty.
		if (cobjs != null) {
			for (int i = 0; i < cobjs.length; i++) {
				HomeBigImg bigImg = (HomeBigImg) cobjs[i];
				imgList.add(bigImg);
			}
		}
		LayoutInflater layoutIn = (LayoutInflater) GuideActivity.this
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		// Each page's image views are looked up on the inflated page view rather than the
		// activity, because the pages are not in the window yet; the handler later animates these
		// references.
		View guideOneView = layoutIn.inflate(R.layout.appstart_guide_one, null);
		ivXiaochi = (ImageView) guideOneView.findViewById(R.id.iv_xiaochi);
		ivLiaoli = (ImageView) guideOneView.findViewById(R.id.iv_liaoli);
		ivKuaican = (ImageView) guideOneView.findViewById(R.id.iv_kuaican);
		ivHuoguo = (ImageView) guideOneView.findViewById(R.id.iv_huoguo);
		guides.add(guideOneView);

		View guideTwoView = layoutIn.inflate(R.layout.appstart_guide_two, null);
		ivCaidai = (ImageView) guideTwoView.findViewById(R.id.iv_caidai);
		ivLihe = (ImageView) guideTwoView.findViewById(R.id.iv_lihe);
		guides.add(guideTwoView);

		View guideThreeView = layoutIn.inflate(R.layout.appstart_guide_three,
				null);
		ivYellow = (ImageView) guideThreeView.findViewById(R.id.iv_yellow);
		ivRed = (ImageView) guideThreeView.findViewById(R.id.iv_red);
		ivBlue = (ImageView) guideThreeView.findViewById(R.id.iv_blue);
		ivLight = (ImageView) guideThreeView.findViewById(R.id.iv_light);

		ImageButton startButton = (ImageButton) guideThreeView
				.findViewById(R.id.start_ib);
		startButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Clearing the flag keeps the device-number upload at the end of onCreate from
				// running on later launches of this screen.
				UserPreference.getInstance(GuideActivity.this).setAppInit(false);

				
				Intent i = new Intent(getApplicationContext(),
						TabBarActivity.class);
				// List.toArray gives an Object[], which is Serializable, so the receiver has to
				// read it back as Object[] and cast each element, as onCreate here does.
				i.putExtra("imgList", (Serializable) imgList.toArray());
				startActivity(i);
				// Finishing drops the guide from the back stack, and overridePendingTransition is
				// called right after startActivity and finish so it replaces the default
				// transition.
				GuideActivity.this.finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		guides.add(guideThreeView);

		// 小点默认显示在第一个
		curDot = (ImageView) findViewById(R.id.cur_dot);
		// offset is re-read from the dot's width before every draw; until the first draw it is 0,
		// so a page change before then would not move the dot.
		ViewTreeObserver vto = curDot.getViewTreeObserver();
		vto.addOnPreDrawListener(new OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				offset = curDot.getWidth();

				return true;
			}
		});

		adapter = new GuidePagerAdapter(guides);
		pager = (ViewPager) findViewById(R.id.contentPager);
		pager.setAdapter(adapter);
		// animationSet collects page one's first step each time case 0 runs, while the later steps
		// build their own sets. Message 0 is posted right after this because the page listener is
		// only attached below, so it would not start the initial page.
		animationSet = new AnimationSet(true);
		// -----------------生成动画
		handler.sendEmptyMessage(0);

		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 根据pager切到的fragment在其进行动画显示
				if (position == 0) {
					handler.sendEmptyMessage(0);
				} else {
					// When page one is left, removing messages 0 to 3 stops steps that have not
					// started yet, and cancelling the shared scale fields stops the running ones.
					// The images are hidden so they pop in again from nothing when the page
					// returns.
					handler.removeMessages(0);
					handler.removeMessages(1);
					handler.removeMessages(2);
					handler.removeMessages(3);
					if (scaleAnimation != null) {
						scaleAnimation.cancel();

					}
					if (scaleAnimation1 != null) {
						scaleAnimation1.cancel();

					}
					if (scaleAnimation2 != null) {
						scaleAnimation2.cancel();
					}
					if (scaleAnimation3 != null)
						scaleAnimation3.cancel();
					scaleAnimation = null;
					scaleAnimation1 = null;
					scaleAnimation2 = null;
					scaleAnimation3 = null;
					ivHuoguo.setVisibility(View.INVISIBLE);
					ivKuaican.setVisibility(View.INVISIBLE);
					ivLiaoli.setVisibility(View.INVISIBLE);
					ivXiaochi.setVisibility(View.INVISIBLE);
				}
				// All three checks run on every change, so the new position starts its own cascade
				// and resets the other two pages. A queued start message is handled only after
				// this method returns, so the resets cannot clear the fields it fills; for
				// example, a swipe from page one to page three removes 0 to 3, clears page two and
				// then queues 5.
				if (position == 1) {
					handler.sendEmptyMessage(4);
				} else {
					if (scaleAnimation4 != null) {
						scaleAnimation4.cancel();
						scaleAnimation4 = null;
					}
					if (translateAnimation != null) {
						translateAnimation.cancel();
						translateAnimation = null;
					}
					ivCaidai.setVisibility(View.INVISIBLE);
					ivLihe.setVisibility(View.INVISIBLE);
				}
				if (position == 2) {
					handler.sendEmptyMessage(5);
				} else {
					// The same shared fields are cleared here for page three, because its steps 5
					// to 8 reuse the fields that page one's steps fill.
					handler.removeMessages(5);
					handler.removeMessages(6);
					handler.removeMessages(7);
					handler.removeMessages(8);
					if (scaleAnimation != null) {
						scaleAnimation.cancel();

					}
					if (scaleAnimation1 != null) {
						scaleAnimation1.cancel();

					}
					if (scaleAnimation2 != null) {
						scaleAnimation2.cancel();
					}
					if (scaleAnimation3 != null)
						scaleAnimation3.cancel();
					scaleAnimation = null;
					scaleAnimation1 = null;
					scaleAnimation2 = null;
					scaleAnimation3 = null;
					ivYellow.setVisibility(View.INVISIBLE);
					ivRed.setVisibility(View.INVISIBLE);

					ivLight.setVisibility(View.INVISIBLE);
					ivBlue.setVisibility(View.INVISIBLE);

				}

				// This call has to come before curPos is updated, because moveCursorTo slides from
				// the old page's slot.
				moveCursorTo(position);

				curPos = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		
		// 判断是否去提交设备号

		 if(UserPreference.getInstance(getApplicationContext()).isAppInit()){
			 // Runs only while the first-run flag is still set. The device code is sent as a JSON
			 // string under "deviceNo", and the handler is passed along so a result can come back
			 // as a message.
			 JSONObject jo = new JSONObject();
				jo.put("deviceNo", AppTools.getDeviceCode(getApplicationContext()));
			 NetManager.getInstance().sendDeviceCodeToServer(jo.toString(), handler);
		 }
	}

	/**
	 * 移动指示器到指定页
	 * 
	 * @param position
	 */
	private void moveCursorTo(int position) {
		// Slides the dot from curPos's slot to the new one, one dot width per page: with a 20 px
		// dot, a move from page 0 to page 2 goes from x 0 to x 40. setFillAfter keeps the dot at
		// the end position once the slide is over.
		TranslateAnimation anim = new TranslateAnimation(offset * curPos, offset
				* position, 0f, 0f);
		anim.setDuration(300);
		anim.setFillAfter(true);
		curDot.startAnimation(anim);
	}

	/**
	 * Field initializers run before onCreate, so this handler exists when onCreate first posts to
	 * it. Cases 0 to 3, 4 and 5 to 8 are the steps of pages one, two and three. Each step shows
	 * its image and scales it from zero to full size around its centre, and the chained cases post
	 * the next step after a delay.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Page one's timeline: the steps start at 0, 300, 700 and 1000 ms and last 900, 700,
			// 500 and 400 ms, so the images finish at 900, 1000, 1200 and 1400 ms.
			case 0:
				scaleAnimation = new ScaleAnimation(0f, 1.0f, 0.0f, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(900);
				scaleAnimation.setFillAfter(true);
				animationSet.addAnimation(scaleAnimation);
				// The image is made visible before the animation starts because the listener hides
				// it when the page is left; setFillAfter keeps it at full size afterwards.
				ivLiaoli.setVisibility(View.VISIBLE);
				ivLiaoli.startAnimation(scaleAnimation);
				Message m = new Message();
				m.what = 1;
				handler.sendMessageDelayed(m, 300);
				break;
			case 1:
				scaleAnimation1 = new ScaleAnimation(0f, 1.0f, 0.0f, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation1.setDuration(700);
				scaleAnimation1.setFillAfter(true);
				AnimationSet as1 = new AnimationSet(true);
				as1.addAnimation(scaleAnimation1);
				ivHuoguo.setVisibility(View.VISIBLE);
				ivHuoguo.startAnimation(scaleAnimation1);
				Message m1 = new Message();
				m1.what = 2;
				handler.sendMessageDelayed(m1, 400);
				break;
			case 2:
				scaleAnimation2 = new ScaleAnimation(0f, 1.0f, 0.0f, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation2.setDuration(500);
				scaleAnimation2.setFillAfter(true);
				AnimationSet as2 = new AnimationSet(true);
				as2.addAnimation(scaleAnimation2);
				ivKuaican.setVisibility(View.VISIBLE);
				ivKuaican.startAnimation(scaleAnimation2);
				Message m11 = new Message();
				m11.what = 3;
				handler.sendMessageDelayed(m11, 300);
				break;
			case 3:
				scaleAnimation3 = new ScaleAnimation(0f, 1.0f, 0.0f, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation3.setDuration(400);
				scaleAnimation3.setFillAfter(true);
				AnimationSet as3 = new AnimationSet(true);
				as3.addAnimation(scaleAnimation3);
				ivXiaochi.setVisibility(View.VISIBLE);
				ivXiaochi.startAnimation(scaleAnimation3);
				break;
			// Page two has no chain: the first image scales in while the second slides in from the
			// left at the same moment.
			case 4:
				scaleAnimation4 = new ScaleAnimation(0f, 1.0f, 0.0f, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation4.setDuration(900);
				scaleAnimation4.setFillAfter(true);
				AnimationSet as4 = new AnimationSet(true);
				as4.addAnimation(scaleAnimation4);
				ivCaidai.setVisibility(View.VISIBLE);
				ivCaidai.startAnimation(scaleAnimation4);
				ivLihe.setVisibility(View.VISIBLE);
				AnimationSet as41 = new AnimationSet(true);
				// On the x axis, RELATIVE_TO_SELF -1.0 to 0.0 means a 200 px wide view starts 200
				// px left of its layout position and ends there; y stays at 0.
				translateAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, -1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0);
				translateAnimation.setDuration(500);
				translateAnimation.setFillAfter(true);
				as41.addAnimation(translateAnimation);
				ivLihe.startAnimation(translateAnimation);
				break;
			// Page three reuses page one's fields and delays, in the order blue, red, light,
			// yellow.
			case 5:
				scaleAnimation = new ScaleAnimation(0f, 1.0f, 0.0f, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(900);
				scaleAnimation.setFillAfter(true);
				AnimationSet as5 = new AnimationSet(true);
				as5.addAnimation(scaleAnimation);
				ivBlue.setVisibility(View.VISIBLE);
				ivBlue.startAnimation(scaleAnimation);
				Message m5 = new Message();
				m5.what = 6;
				handler.sendMessageDelayed(m5, 300);
				break;
			case 6:
				scaleAnimation1 = new ScaleAnimation(0f, 1.0f, 0.0f, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation1.setDuration(700);
				scaleAnimation1.setFillAfter(true);
				AnimationSet as6 = new AnimationSet(true);
				as6.addAnimation(scaleAnimation1);
				ivRed.setVisibility(View.VISIBLE);
				ivRed.startAnimation(scaleAnimation1);
				Message m6 = new Message();
				m6.what = 7;
				handler.sendMessageDelayed(m6, 400);
				break;
			case 7:
				scaleAnimation2 = new ScaleAnimation(0f, 1.0f, 0.0f, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation2.setDuration(500);
				scaleAnimation2.setFillAfter(true);
				AnimationSet as7 = new AnimationSet(true);
				as7.addAnimation(scaleAnimation2);
				ivLight.setVisibility(View.VISIBLE);
				ivLight.startAnimation(scaleAnimation2);
				Message m7 = new Message();
				m7.what = 8;
				handler.sendMessageDelayed(m7, 300);
				break;
			case 8:
				scaleAnimation3 = new ScaleAnimation(0f, 1.0f, 0.0f, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation3.setDuration(400);
				scaleAnimation3.setFillAfter(true);
				AnimationSet as8 = new AnimationSet(true);
				as8.addAnimation(scaleAnimation3);
				ivYellow.setVisibility(View.VISIBLE);
				ivYellow.startAnimation(scaleAnimation3);
				break;
			// Cases 9 to 11 only report network results, with a toast or a console line, and leave
			// the guide's state unchanged.
			case 9:
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络!");
				break;
			case 10:
				System.out.println("设备号提交成功！！！");
				break;
			case 11:
				System.out.println("设备号提交失败！！！");
				break;
			}
			super.handleMessage(msg);

		}
	};

	@Override
	protected void onDestroy() {
		// Cancelling ends the background thread that a Timer starts when it is created, so it does
		// not outlive the activity.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Posts the same message 0 that onCreate and the selection of page one post, which replays
	 * page one's cascade from its first step.
	 */
	public void Scale() {
		handler.sendEmptyMessage(0);
	}

}
