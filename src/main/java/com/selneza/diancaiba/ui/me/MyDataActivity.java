/*
 * Shows the profile screen: getTitleText and getContentViewId supply its title and layout to the
 * titled base class, and onCreate then makes this activity the click listener for the profile,
 * nickname and change-password rows.
 */
package com.selneza.diancaiba.ui.me;

import android.os.Bundle;
import android.view.View;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.ui.base.TitledBaseActivity;

/**
 * Desc: 我的资料
 */

public class MyDataActivity extends TitledBaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rows are looked up after super.onCreate, so the layout must already be set by then.
        initListener();
    }

    private void initListener() {
        findViewById(R.id.layout_profile).setOnClickListener(this);
        findViewById(R.id.layout_nick_name).setOnClickListener(this);
        findViewById(R.id.layout_change_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.my_data);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_data;
    }
}
