/*
 * Shows a shop's dishes in a grid and hands the list back to the activity that opened this one.
 * init requests all dishes for the "shopId" extra through NetManager.getAllDishes. The reply,
 * message 2, replaces hotCaiPinList and fills the grid when the list is not empty. Other message
 * codes show toasts, and message 1 also closes the input and finishes. Tapping OK returns the
 * current hotCaiPinList under "value" with result code 5.
 */
package com.selneza.diancaiba.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.RecommendDishesGridAdapter;
import com.selneza.diancaiba.bean.HotCaiPinBean;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.view.MyGridView;
import com.selneza.diancaiba.view.library.CustomDialogProgressBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendDishesSelectActivity extends BaseActivity implements View.OnClickListener{

	ImageView ivBack;
	MyGridView gv;

	private TextView tvCount,tvOk;
	private EditText et;
	private CustomDialogProgressBar pb;
	private List<HotCaiPinBean> hotCaiPinList = new ArrayList<HotCaiPinBean>();
	/**
	 * This replaces the list that OK sends back.
	 */
	public void setHotCaiPinList(List<HotCaiPinBean> hotCaiPinList) {
		this.hotCaiPinList = hotCaiPinList;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
				break;
			case 1:
				ToastUtils.showToast(getApplicationContext(), "提交成功!");
				closeInput();
				finish();
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
				break;
			case 2:
				hotCaiPinList = (List<HotCaiPinBean>) msg.obj;
				// An empty reply still replaces the list that OK returns, but the grid keeps
				// whatever adapter it already had.
				if (hotCaiPinList.size() > 0) {
					gv.setAdapter(new RecommendDishesGridAdapter(
							RecommendDishesSelectActivity.this, hotCaiPinList));
				}
				break;

			case 300:
				ToastUtils.showToast(getApplicationContext(), "请求服务器失败,请重试!");
				break;
			case 800:
				ToastUtils.showToast(getApplicationContext(), (String) msg.obj);
				break;
			case 999:
				ToastUtils.showToast(getApplicationContext(), "服务器异常,请稍后重试!");
				break;
			}
			super.handleMessage(msg);
		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_recommenddishes_select_page);
		init();
	}

	
	private void init(){
		// Only the grid and the OK view are bound and given listeners here.
		gv=(MyGridView) findViewById(R.id.gv);
		tvOk=(TextView)findViewById(R.id.tv_ok);
		tvOk.setOnClickListener(this);
		
		JSONObject j=new JSONObject();
		j.put("num",null);
		j.put("shopId",getIntent().getStringExtra("shopId"));
		NetManager.getInstance().getAllDishes(j.toString(), handler);
	}
	
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			break;
		case R.id.tv_ok:
			
			Intent in=new Intent();
			// The cast selects the Serializable overload of putExtra, so the list's runtime class
			// must implement Serializable or the cast throws.
			in.putExtra("value", (Serializable)hotCaiPinList);
			// The caller tells this reply apart by result code 5.
			setResult(5, in);
			finish();
			break;
		}
	}

}
