/*
 * Lets the user drag any subclass screen to the right and, past a fling or half-width threshold,
 * slide it off and finish the activity. onCreate replaces the window's content with a LinearLayout
 * whose margins are what moves, and both setContentView overloads put subclass views inside it.
 * dispatchTouchEvent shifts the margins while dragging; on release a background thread posts
 * 30-pixel steps to mhandler, which applies them on the main thread through setMargin, the one
 * place that clamps and finishes.
 */
package com.selneza.diancaiba.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * scrollable
 * 
 * @classname BaseFilingActivity
 */
public abstract class BaseFilingActivity extends BaseActivity {

    LinearLayout contentLayout;
    ViewGroup.MarginLayoutParams params;
    VelocityTracker mVelocityTracker;
    int screenWidth;
    /**
     * Direction locks: once a gesture is judged horizontal or vertical it stays so until UP or
     * CANCEL clears the flag.
     */
    boolean isXMoving = false;
    boolean isYMoving = false;
    /**
     * x1/y1 hold the last raw position, so disx/disy are per-event deltas, not totals from the
     * down point.
     */
    float x1, y1, disx, disy;
    int mMaxVelocity;
    /**
     * Milliseconds between release steps; 30 px per 10 ms is roughly 3000 px per second.
     */
    int time = 10;// 时间控制结束Activity

    Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what carries the signed pixel step, 30 or -30, posted by the release threads.
            setMargin(msg.what);
        }
    };

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Must run before any subclass setContentView, so subclasses have to call super.onCreate
        // first or contentLayout is still null.
        initContentView();
    }

    private void initContentView() {

        ViewGroup vp_content = (ViewGroup) this.findViewById(android.R.id.content);
        vp_content.removeAllViews();// 清空vp_content组件下的view组件,必须写

        contentLayout = new LinearLayout(this);// 创建父布局,java代码
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setClickable(true);
        vp_content.addView(contentLayout);

        // Read only after addView, because a view has no layout params until added; the cast needs
        // the parent to hand out margin params.
        params = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();

        ViewConfiguration configuration = ViewConfiguration.get(this);
        mMaxVelocity = configuration.getMaximumFlingVelocity();

        screenWidth = getScreenWith();

    }

    @Override
    public void setContentView(View view) {
        contentLayout.addView(view);
    }

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater.from(this).inflate(layoutResID, contentLayout, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean b = true;
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event); // 添加运动事件

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            x1 = event.getRawX();
            y1 = event.getRawY();
            break;

        case MotionEvent.ACTION_MOVE:
            // Skipped once the gesture is locked vertical; equal horizontal and vertical deltas
            // lock neither way.
            if (!isYMoving || isXMoving) {
                disx = event.getRawX() - x1;
                disy = event.getRawY() - y1;
                x1 = event.getRawX();
                y1 = event.getRawY();
                if (Math.abs(disx) > Math.abs(disy)) {
                    // The first horizontal step sends the children one CANCEL copy so they drop
                    // any press they began; the copy is recycled at once.
                    if (!isXMoving) {
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    isXMoving = true;
                    setMargin(disx);
                } else if (Math.abs(disx) < Math.abs(disy)) {
                    isYMoving = true;
                }
            }
            // A horizontal drag is consumed here and never reaches the child views, which get one
            // CANCEL when it starts.
            if (isXMoving)
                return b;
            break;

        case MotionEvent.ACTION_UP:
            isYMoving = false;
            VelocityTracker vt = mVelocityTracker;
            vt.computeCurrentVelocity(1000, mMaxVelocity);
            // 初始化速率的单位，1000表示1000ms，mMaxVelocity表示允许的最大速率
            float xVelocity = vt.getXVelocity(); // 当前的水平速率

            // Fling: the last move step went right, speed exceeds 300 px/s and both step and
            // velocity are mostly horizontal. E.g. screenWidth 1080, leftMargin 400 gives i = 680,
            // 650, ... 20, so 23 steps of 30 (690 px), clamped at 1080, which finishes.
            if (disx > 0 && Math.abs(xVelocity) > 300 && Math.abs(disx) > Math.abs(disy)
                    && Math.abs(xVelocity) > Math.abs(vt.getYVelocity())) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = screenWidth - params.leftMargin; i > 0; i -= 30) {
                            mhandler.sendEmptyMessage(30);
                            try {
                                Thread.sleep(time);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
                return b;
            } else if (params.leftMargin > (screenWidth / 2)) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = screenWidth - params.leftMargin; i > 0; i -= 30) {
                            mhandler.sendEmptyMessage(30);
                            try {
                                Thread.sleep(time);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
                return b;
            } else {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = params.leftMargin; i > 0; i -= 30) {
                            mhandler.sendEmptyMessage(-30);
                            try {
                                Thread.sleep(time);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }

            // A horizontal drag also swallows its UP; other releases reach the children.
            if (isXMoving) {
                isXMoving = false;
                return b;
            }
            break;

        case MotionEvent.ACTION_CANCEL:
            isXMoving = false;
            isYMoving = false;
            break;

        default:
            return super.dispatchTouchEvent(event);
        }
        b = super.dispatchTouchEvent(event);

        return b;
    }

    private void setMargin(float dis) {

        // The int += float below truncates the sum: 100 + 12.7 gives 112, 100 - 12.7 gives 87.
        int leftMargin = params.leftMargin;
        int rightMargin = params.rightMargin;

        leftMargin += dis;
        // rightMargin moves opposite so the width stays constant, held in [-screenWidth, 0] as
        // leftMargin is held in [0, screenWidth].
        rightMargin -= dis;

        if (leftMargin < 0) {
            leftMargin = 0;
        } else if (leftMargin > screenWidth) {
            leftMargin = screenWidth;
        }
        if (rightMargin > 0) {
            rightMargin = 0;
        } else if (rightMargin < -screenWidth) {
            rightMargin = -screenWidth;
        }
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        contentLayout.setLayoutParams(params);
        if (leftMargin == screenWidth) {
            finish();
        }
    }

}
