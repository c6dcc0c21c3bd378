/*
 * Hosts four child activities in a TabHost and keeps the bottom bar in step with the shown tab.
 * Two paths switch tabs: the RadioGroup through onCheckedChanged, and the four LinearLayouts
 * through onClick, which also swaps icon backgrounds and text colors. Some tabs need a login;
 * without one LoginActivity opens, and onRestart later picks the tab from currPosition or, after a
 * login started from the me radio button, from the isOrderLogin flag kept in UserPreference.
 * onCreate must build views, intents and tabs in that order before the first radio button is
 * checked. A second back press within waitTime ends all activities.
 */
package com.selneza.diancaiba.ui.base;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.app.AppApplication;
import com.selneza.diancaiba.bean.HomeBigImg;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.dining.ShopActivity;
import com.selneza.diancaiba.ui.find.FindActivity;
import com.selneza.diancaiba.ui.home.HomeActivity;
import com.selneza.diancaiba.ui.me.LoginActivity;
import com.selneza.diancaiba.ui.me.MeActivity;
import com.selneza.diancaiba.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面：首页（home）、找饭馆(dining)、发现(order)、我的(me)
 * 
 * @classname TabBarActivity
 */
public class TabBarActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener,
        View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Static and public, so it holds the host of the most recently created instance and is
     * reachable without one.
     */
    public static TabHost mTabHost;
    private static final String TAB_TAG_HOME = "tab_tag_home";
    private static final String TAB_TAG_DINING = "tab_tag_dining";
    private static final String TAB_TAG_ORDER = "tab_tag_order";
    private static final String TAB_TAG_ME = "tab_tag_me";
    private RadioGroup mainTab;
    private Intent homeIntent;
    private Intent diningIntent;
    private Intent orderIntent;
    private Intent meIntent;
    private RadioButton rb1, rb2, rb3, rb4;
    private LinearLayout lyHome, lyDining, lyOrder, lyMe;
    private ImageView ivHome, ivDining, ivOrder, ivMe;
    private TextView tvHome, tvDining, tvOrder, tvMe;
    Drawable home, dining, order, me, homePress, diningPress, orderPress, mePress;
    /**
     * 0 to 3 for the last tab actually reached, in the order home, dining, order, me; onRestart
     * restores it when not logged in.
     */
    private int currPosition = 0;// 点击的底部哪个按钮
    /**
     * Static so the last back-press time survives a recreated activity; starting at 0 makes the
     * first press always toast.
     */
    private static long touchTime = 0;// 点击返回的时间
    private static final long waitTime = 2000;// 点击返回所处的时间范围

    /**
     * Filled from the launching intent and handed on only to the home tab.
     */
    private List<HomeBigImg> imgList = new ArrayList<HomeBigImg>();

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // what 0 shows the home tab with its pressed icon and theme color and the others in
            // their normal look; other values only reach super.
            switch (msg.what) {
            case 0:
                mTabHost.setCurrentTabByTag(TAB_TAG_HOME);
                ivHome.setBackgroundDrawable(homePress);
                ivDining.setBackgroundDrawable(dining);
                ivOrder.setBackgroundDrawable(order);
                ivMe.setBackgroundDrawable(me);

                tvHome.setTextColor(getResources().getColor(R.color.theme_bg));
                tvDining.setTextColor(getResources().getColor(R.color.theme_bg_gray));
                tvOrder.setTextColor(getResources().getColor(R.color.theme_bg_gray));
                tvMe.setTextColor(getResources().getColor(R.color.theme_bg_gray));
                break;

            default:
                break;
            }

            super.handleMessage(msg);
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read as an Object[] of HomeBigImg; when the extra is absent imgList stays empty and the
        // home tab gets an empty array.
        Object[] objs = (Object[]) getIntent().getSerializableExtra("imgList");
        if (null != objs) {
            for (int i = 0; i < objs.length; i++) {
                HomeBigImg bean = (HomeBigImg) objs[i];
                imgList.add(bean);
            }
        }
        setContentView(R.layout.tab);

        mainTab = (RadioGroup) findViewById(R.id.main_tab);
        mainTab.setOnCheckedChangeListener(this);
        // Order matters: init finds the icons and labels setupIntent colors, prepareIntent builds
        // the intents setupIntent puts in tabs, and setupIntent sets mTabHost and rb1 to rb4 that
        // onCheckedChanged uses.
        init();
        prepareIntent();
        setupIntent();
        ((RadioButton) findViewById(R.id.radio_button1)).setChecked(true);
        // Nothing in this class removes the entry again.
        AppApplication.aliveActivitys.add(this);

    }

    private void init() {

        lyHome = (LinearLayout) findViewById(R.id.ly_home);
        lyDining = (LinearLayout) findViewById(R.id.ly_dining);
        lyOrder = (LinearLayout) findViewById(R.id.ly_order);
        lyMe = (LinearLayout) findViewById(R.id.ly_me);

        ivHome = (ImageView) findViewById(R.id.iv_home);
        ivDining = (ImageView) findViewById(R.id.iv_dining);
        ivOrder = (ImageView) findViewById(R.id.iv_order);
        ivMe = (ImageView) findViewById(R.id.iv_me);

        tvHome = (TextView) findViewById(R.id.tv_home);
        tvDining = (TextView) findViewById(R.id.tv_dining);
        tvOrder = (TextView) findViewById(R.id.tv_order);
        tvMe = (TextView) findViewById(R.id.tv_me);

        lyHome.setOnClickListener(this);
        lyDining.setOnClickListener(this);
        lyOrder.setOnClickListener(this);
        lyMe.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        if (UserPreference.getInstance(getApplicationContext()).isLogin()) {
            // "1" means the user went to login from the me radio button; it is cleared so later
            // restarts do not jump to me again.
            if ("1".equals(UserPreference.getInstance(getApplicationContext()).getIsOrderLogin())) {
                UserPreference.getInstance(getApplicationContext()).setIsOrderLogin("0");
                // The tab is set directly because rb4 usually stays checked from the click that
                // led to login, and clicking a checked RadioButton fires no change.
                mTabHost.setCurrentTabByTag(TAB_TAG_ME);
                rb4.performClick();// 点击RadioButton
            }
        } else {

            // Not logged in: re-select the tab in currPosition, since the radio button that opened
            // login stays checked though its tab never showed.
            switch (currPosition) {
            case 0:
                mTabHost.setCurrentTabByTag(TAB_TAG_HOME);
                rb1.performClick();// 点击RadioButton
                break;
            case 1:
                mTabHost.setCurrentTabByTag(TAB_TAG_DINING);
                rb2.performClick();// 点击RadioButton
                break;
            case 2:
                mTabHost.setCurrentTabByTag(TAB_TAG_ORDER);
                rb3.performClick();// 点击RadioButton
                break;
            case 3:
                // For position 3 without a login, isLoginFromSetting() chooses between home and
                // the me tab.
                if (UserPreference.getInstance(getApplicationContext()).isLoginFromSetting()) {
                    mTabHost.setCurrentTabByTag(TAB_TAG_HOME);
                    rb1.performClick();// 点击RadioButton
                } else {
                    mTabHost.setCurrentTabByTag(TAB_TAG_ME);
                    rb4.performClick();// 点击RadioButton
                }

                break;
            default:
                break;
            }
        }
        super.onRestart();
    }

    private void prepareIntent() {

        homeIntent = new Intent(this, HomeActivity.class);
        // Passed as an array, the same Object[] shape onCreate reads back.
        homeIntent.putExtra("imgList", imgList.toArray());
        diningIntent = new Intent(this, ShopActivity.class);
        orderIntent = new Intent(this, FindActivity.class);
        meIntent = new Intent(this, MeActivity.class);
    }

    private void setupIntent() {
        rb1 = (RadioButton) findViewById(R.id.radio_button1);
        rb2 = (RadioButton) findViewById(R.id.radio_button2);
        rb3 = (RadioButton) findViewById(R.id.radio_button3);
        rb4 = (RadioButton) findViewById(R.id.radio_button4);

        Resources res = getResources();

        // Normal and pressed icon pairs for the bottom bar; each gets bounds of its own minimum
        // size below.
        home = res.getDrawable(R.drawable.h001);
        homePress = res.getDrawable(R.drawable.h01);
        dining = res.getDrawable(R.drawable.d002);
        diningPress = res.getDrawable(R.drawable.d02);
        order = res.getDrawable(R.drawable.o003);
        orderPress = res.getDrawable(R.drawable.o03);
        me = res.getDrawable(R.drawable.m004);
        mePress = res.getDrawable(R.drawable.m04);

        home.setBounds(0, 0, home.getMinimumWidth(), home.getMinimumHeight());
        homePress.setBounds(0, 0, homePress.getMinimumWidth(), homePress.getMinimumHeight());
        dining.setBounds(0, 0, dining.getMinimumWidth(), dining.getMinimumHeight());
        diningPress.setBounds(0, 0, diningPress.getMinimumWidth(), diningPress.getMinimumHeight());
        me.setBounds(0, 0, me.getMinimumWidth(), me.getMinimumHeight());
        mePress.setBounds(0, 0, mePress.getMinimumWidth(), mePress.getMinimumHeight());
        order.setBounds(0, 0, order.getMinimumWidth(), order.getMinimumHeight());
        orderPress.setBounds(0, 0, orderPress.getMinimumWidth(), orderPress.getMinimumHeight());

        mTabHost = getTabHost();

        TabHost localTabHost = mTabHost;

        // These tags are what the radio, click and restart handlers switch by.
        localTabHost.addTab(buildTabSpec(TAB_TAG_HOME, R.string.tab_home, R.drawable.tabbar_button1, homeIntent));
        localTabHost.addTab(buildTabSpec(TAB_TAG_DINING, R.string.tab_seat, R.drawable.tabbar_button2, diningIntent));
        localTabHost.addTab(buildTabSpec(TAB_TAG_ORDER, R.string.tab_find, R.drawable.tabbar_button3, orderIntent));
        localTabHost.addTab(buildTabSpec(TAB_TAG_ME, R.string.tab_me, R.drawable.tabbar_button4, meIntent));
        mTabHost.newTabSpec(TAB_TAG_HOME);

        // The initial bar highlights home, matching the first radio button checked in onCreate.
        ivHome.setBackgroundDrawable(homePress);
        ivDining.setBackgroundDrawable(dining);
        ivOrder.setBackgroundDrawable(order);
        ivMe.setBackgroundDrawable(me);

        tvHome.setTextColor(getResources().getColor(R.color.theme_bg));
        tvDining.setTextColor(getResources().getColor(R.color.theme_bg_gray));
        tvOrder.setTextColor(getResources().getColor(R.color.theme_bg_gray));
        tvMe.setTextColor(getResources().getColor(R.color.theme_bg_gray));
    }

    private TabHost.TabSpec buildTabSpec(String paramString, int resLabel, int resIcon, Intent intent) {
        // Each tab runs its intent's activity inside this TabActivity, with the label and icon as
        // its indicator.
        return mTabHost.newTabSpec(paramString).setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
                .setContent(intent);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every radio change first clears the login-redirect flag; only the unlogged me branch
        // sets it back to "1".
        UserPreference.getInstance(getApplicationContext()).setIsOrderLogin("0");
        switch (checkedId) {
        case R.id.radio_button1:
            currPosition = 0;
            mTabHost.setCurrentTabByTag(TAB_TAG_HOME);
            break;

        case R.id.radio_button2:
            currPosition = 1;
            mTabHost.setCurrentTabByTag(TAB_TAG_DINING);
            break;

        case R.id.radio_button3:
            currPosition = 2;
            mTabHost.setCurrentTabByTag(TAB_TAG_ORDER);
            break;

        case R.id.radio_button4:

            // Not logged in: a toast and LoginActivity show while the tab and currPosition stay
            // unchanged, and "1" tells onRestart to show me once logged in.
            if (UserPreference.getInstance(getApplicationContext()).isLogin()) {
                currPosition = 3;
                mTabHost.setCurrentTabByTag(TAB_TAG_ME);
            } else {
                ToastUtils.showToast(TabBarActivity.this, "您还没有登录哦!");
                UserPreference.getInstance(getApplicationContext()).setIsOrderLogin("1");
                Intent shopinfoIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(shopinfoIntent);// 点击转到登录界面
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
            break;
        }
        // Each radio button's top drawable becomes a square of 4/5 of homePress's minimum width,
        // e.g. 100 px gives 80 x 80; each button needs a top drawable or d1[1] and the like are
        // null.
        Drawable[] d1 = rb1.getCompoundDrawables();
        d1[1].setBounds(0, 0, homePress.getMinimumWidth() * 4 / 5, homePress.getMinimumWidth() * 4 / 5);
        rb1.setCompoundDrawables(d1[0], d1[1], d1[2], d1[3]);

        Drawable[] d2 = rb2.getCompoundDrawables();
        d2[1].setBounds(0, 0, homePress.getMinimumWidth() * 4 / 5, homePress.getMinimumWidth() * 4 / 5);
        rb2.setCompoundDrawables(d2[0], d2[1], d2[2], d2[3]);

        Drawable[] d3 = rb3.getCompoundDrawables();
        d3[1].setBounds(0, 0, homePress.getMinimumWidth() * 4 / 5, homePress.getMinimumWidth() * 4 / 5);
        rb3.setCompoundDrawables(d3[0], d3[1], d3[2], d3[3]);

        Drawable[] d4 = rb4.getCompoundDrawables();
        d4[1].setBounds(0, 0, homePress.getMinimumWidth() * 4 / 5, homePress.getMinimumWidth() * 4 / 5);
        rb4.setCompoundDrawables(d4[0], d4[1], d4[2], d4[3]);
    }

    /**
     * Shows the order tab and its highlight with no login check and without updating currPosition,
     * so an unlogged onRestart returns to the previously recorded tab.
     */
    public void skipToOrder() {
        mTabHost.setCurrentTabByTag(TAB_TAG_ORDER);

        ivHome.setBackgroundDrawable(home);
        ivDining.setBackgroundDrawable(dining);
        ivOrder.setBackgroundDrawable(orderPress);
        ivMe.setBackgroundDrawable(me);

        tvHome.setTextColor(getResources().getColor(R.color.theme_bg_gray));
        tvDining.setTextColor(getResources().getColor(R.color.theme_bg_gray));
        tvOrder.setTextColor(getResources().getColor(R.color.theme_bg));
        tvMe.setTextColor(getResources().getColor(R.color.theme_bg_gray));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isUsed = false;
        // Worked: with touchTime 0, a press at 10000 ms is at least 2000 later, so it only toasts
        // and stores 10000; a press at 11500 falls within 2000 and ends all activities, while one
        // after 12000 toasts again.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {// 点击了返回键

            long currentTime = System.currentTimeMillis();
            if ((currentTime - touchTime) >= waitTime) {
                ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.exit));
                touchTime = currentTime;
            } else {
                AppApplication.finishAllActivity();
                overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
            }
            isUsed = true;
        } else {
            // Other keys and key actions keep their default handling.
            isUsed = super.onKeyDown(keyCode, event);
        }

        return isUsed;
    }

    @Override
    public void onClick(View view) {

        // Each case sets currPosition, the tab, icons and text colors, mirroring onCheckedChanged
        // with the login check moved: here the order layout needs a login and the me layout does
        // not. This path never sets isOrderLogin, so a login started here does not make onRestart
        // jump to me.
        switch (view.getId()) {
        case R.id.ly_home:
            currPosition = 0;
            mTabHost.setCurrentTabByTag(TAB_TAG_HOME);

            ivHome.setBackgroundDrawable(homePress);
            ivDining.setBackgroundDrawable(dining);
            ivOrder.setBackgroundDrawable(order);
            ivMe.setBackgroundDrawable(me);

            tvHome.setTextColor(getResources().getColor(R.color.theme_bg));
            tvDining.setTextColor(getResources().getColor(R.color.theme_bg_gray));
            tvOrder.setTextColor(getResources().getColor(R.color.theme_bg_gray));
            tvMe.setTextColor(getResources().getColor(R.color.theme_bg_gray));
            break;

        case R.id.ly_dining:
            currPosition = 1;
            mTabHost.setCurrentTabByTag(TAB_TAG_DINING);

            ivHome.setBackgroundDrawable(home);
            ivDining.setBackgroundDrawable(diningPress);
            ivOrder.setBackgroundDrawable(order);
            ivMe.setBackgroundDrawable(me);

            tvHome.setTextColor(getResources().getColor(R.color.theme_bg_gray));
            tvDining.setTextColor(getResources().getColor(R.color.theme_bg));
            tvOrder.setTextColor(getResources().getColor(R.color.theme_bg_gray));
            tvMe.setTextColor(getResources().getColor(R.color.theme_bg_gray));
            break;

        case R.id.ly_order:
            if (UserPreference.getInstance(getApplicationContext()).isLogin()) {
                currPosition = 2;
                mTabHost.setCurrentTabByTag(TAB_TAG_ORDER);

                ivHome.setBackgroundDrawable(home);
                ivDining.setBackgroundDrawable(dining);
                ivOrder.setBackgroundDrawable(orderPress);
                ivMe.setBackgroundDrawable(me);

                tvHome.setTextColor(getResources().getColor(R.color.theme_bg_gray));
                tvDining.setTextColor(getResources().getColor(R.color.theme_bg_gray));
                tvOrder.setTextColor(getResources().getColor(R.color.theme_bg));
                tvMe.setTextColor(getResources().getColor(R.color.theme_bg_gray));
            } else {
                ToastUtils.showToast(TabBarActivity.this, "您还没有登录哦!");
                Intent shopinfoIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(shopinfoIntent);// 点击转到登录界面
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
            break;

        case R.id.ly_me:
            currPosition = 3;
            mTabHost.setCurrentTabByTag(TAB_TAG_ME);

            ivHome.setBackgroundDrawable(home);
            ivDining.setBackgroundDrawable(dining);
            ivOrder.setBackgroundDrawable(order);
            ivMe.setBackgroundDrawable(mePress);

            tvHome.setTextColor(getResources().getColor(R.color.theme_bg_gray));
            tvDining.setTextColor(getResources().getColor(R.color.theme_bg_gray));
            tvOrder.setTextColor(getResources().getColor(R.color.theme_bg_gray));
            tvMe.setTextColor(getResources().getColor(R.color.theme_bg));
            break;
        }
    }
}
