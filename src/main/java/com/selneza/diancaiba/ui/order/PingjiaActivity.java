/*
 * Collects a star rating and a written review for an order and posts them to the server. It
 * accepts a ready PingjiaModel under "model", or builds one from an OrderDetail under "bean", so
 * the rest of the screen reads only the model. commit validates the input, sends userId, orderId,
 * score and content, and closes the screen only when the reply's what is 1.
 */
package com.selneza.diancaiba.ui.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.OrderDetail;
import com.selneza.diancaiba.bean.PingjiaModel;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;

/**
 * 评价: a dish order ("model") or a coupon order ("bean", OrderDetail)
 */
public class PingjiaActivity extends BaseActivity {

	private PingjiaModel model;
	private RatingBar rbScore;
	private EditText etContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_pingjia_page);
		model = (PingjiaModel) getIntent().getSerializableExtra("model");
		// Without a "model" extra, a "bean" extra must be present.
		if (model == null) {
			OrderDetail bean = (OrderDetail) getIntent().getSerializableExtra("bean");
			model = new PingjiaModel();
			model.setOrderId(bean.getId());
			model.setShopId(bean.getShopId());
			model.setTitle(bean.getShopName());
			model.setYuanjia(bean.getHisPrice());
			model.setShijizhifu(bean.getCurrPrice());
			model.setIcon(bean.getImg());
		}
		((TextView) findViewById(R.id.tv_title)).setText(model.getTitle());
		((TextView) findViewById(R.id.tv_yuanjia)).setText("原价：￥" + model.getYuanjia());
		((TextView) findViewById(R.id.tv_shijizhifu)).setText("实付：￥" + model.getShijizhifu());
		ImageLoader.getInstance().displayImage(model.getIcon(), (ImageView) findViewById(R.id.iv_icon), AppTools.getDisplayImageOptions(getScreenDensity()));
		rbScore = (RatingBar) findViewById(R.id.rb_score);
		etContent = (EditText) findViewById(R.id.et_content);
	}

	public void commit(View v) {
		// A rating of 0 means no star has been chosen.
		if (rbScore.getRating() == 0) {
			ToastUtils.showToast(getApplicationContext(), "请选择评分!");
			return;
		}
		// Text is trimmed, so whitespace alone does not count; the trimmed text is what gets sent.
		if (etContent.getText().toString().trim().length() == 0) {
			ToastUtils.showToast(getApplicationContext(), "请输入评价内容!");
			return;
		}
		JSONObject j = new JSONObject();
		j.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());
		j.put("orderId", model.getOrderId());
		// The score is sent as text, so a rating of 4.5 becomes "4.5".
		j.put("score", rbScore.getRating() + "");
		j.put("content", etContent.getText().toString().trim());
		showLoadingDialog();
		// A new handler serves each call and hides the dialog shown just above, whatever the
		// result.
		NetManager.getInstance().user_order_comment(j.toString(), new Handler() {
			public void handleMessage(Message msg) {
				hideLoadingDialog();
				// On failure the reply's object is shown as its text.
				ToastUtils.showToast(getApplicationContext(), msg.what == 1 ? "评价成功!" : msg.obj + "");
				if (msg.what == 1) {
					finish();
				}
			}
		});
	}
}
