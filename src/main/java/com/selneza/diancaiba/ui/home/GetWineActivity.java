/*
 * Shows one promotional activity passed in the intent under "activityBean": its name, description
 * and a square-cornered image. When the activity carries a non-empty link, that page loads in the
 * embedded web view with JavaScript on. With no such extra, only the bare layout shows.
 */
package com.selneza.diancaiba.ui.home;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.AppActivity;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.AppTools;

/**
 * 活动: the AppActivity "activityBean" (the home screen may pass none)
 */
public class GetWineActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_get_wine_page);
		// Returning here leaves the title, text, image and web view as the layout defines them.
		AppActivity bean = (AppActivity) getIntent().getSerializableExtra("activityBean");
		if (bean == null) {
			return;
		}
		((TextView) findViewById(R.id.tv_title)).setText(bean.getName());
		((TextView) findViewById(R.id.tv_desc)).setText(bean.getDesc());
		ImageLoader.getInstance().displayImage(bean.getImgUrl(), (ImageView) findViewById(R.id.iv_activity), AppTools.getDisplayImageOptions2(getScreenDensity()));
		if (bean.getSkipUrl() != null && !"".equals(bean.getSkipUrl())) {
			WebView webView = (WebView) findViewById(R.id.wv_activity);
			webView.getSettings().setJavaScriptEnabled(true);
			// A plain WebViewClient keeps link taps loading inside this web view rather than
			// handing them to a browser app.
			webView.setWebViewClient(new WebViewClient());
			webView.loadUrl(bean.getSkipUrl());
		}
	}
}
