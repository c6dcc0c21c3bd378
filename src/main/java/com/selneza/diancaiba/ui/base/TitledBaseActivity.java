/*
 * Builds a titled screen: onCreate sets the layout the subclass names, writes the subclass title
 * into the text_title view when the layout has one, then makes a BaseHandler from this activity,
 * which is a Handler.Callback. Subclasses post work through sendMessage, which needs onCreate to
 * have run first because the handler is only created there.
 */
package com.selneza.diancaiba.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.app.BaseHandler;

public abstract class TitledBaseActivity extends BaseActivity implements Handler.Callback {
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitle runs, since findViewById searches it.
        setContentView(getContentViewId());
        initTitle();
        initHandler();
    }

    protected abstract int getContentViewId();

    protected abstract String getTitleText();

    private void initTitle() {
        TextView textTitle = (TextView) findViewById(R.id.text_title);
        if (textTitle != null) {
            textTitle.setText(getTitleText());
        }
    }

    protected void showProgress(String message) {}

    private void initHandler() {
        handler = new BaseHandler(this);
    }

    protected void sendMessage(int what, Object object) {
        Message msg = Message.obtain(handler);
        msg.what = what;
        msg.obj = object;
        msg.sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

}
