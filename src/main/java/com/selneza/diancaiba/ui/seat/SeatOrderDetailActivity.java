/*
 * Shows one seat reservation, loaded by the id in the "id" intent extra, and lets the user cancel
 * it or open the shop's page. onCreate lays out the screen and calls init, which binds the views,
 * shows a loading dialog and asks NetManager for the detail, passing the handler. The reply comes
 * back through that handler as code 0 (network error), 1 (detail object) or 2 (cancel done). The
 * loaded detail is kept in a field, so a tap on the shop row does nothing until it has arrived.
 */
package com.selneza.diancaiba.ui.seat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.SeatOrderDetail;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.dining.DiningDetailActivity1;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SeatOrderDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView  tvState,tvShopname,tvDetail,tvTime1,tvTime2,tvTime3;
	private LinearLayout lyState,lyShopname,lyProgress;
	private Button btnCancel;
	/**
	 * Null until handler case 1 stores the loaded detail; the shop-row click checks it before use.
	 */
	SeatOrderDetail bean;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seat_order_detail_page);
		init();
	}
	
	/**
	 * Must run after setContentView, because every findViewById here looks in that layout.
	 */
	private void init(){
		btnCancel = (Button)findViewById(R.id.btn_cancel);
		lyState = (LinearLayout)findViewById(R.id.ly_state);
		lyShopname = (LinearLayout)findViewById(R.id.ly_shopname);
		lyProgress = (LinearLayout)findViewById(R.id.ly_progress);
		tvState = (TextView)findViewById(R.id.tv_state);
		tvShopname = (TextView)findViewById(R.id.tv_shop_name);
		tvDetail  = (TextView)findViewById(R.id.tv_detail);
		tvTime1 = (TextView)findViewById(R.id.tv_time1);
		tvTime2 = (TextView)findViewById(R.id.tv_time2);
		tvTime3 = (TextView)findViewById(R.id.tv_time3);
		btnCancel.setOnClickListener(this);
		lyShopname.setOnClickListener(this);
		// Handler cases 0, 1 and 2 each hide this dialog, so whichever reply comes, it is
		// dismissed.
		showLoadingDialog();
		JSONObject j = new JSONObject();
		// The request body is just the reservation id under "bookId"; cancelling sends the same
		// body.
		j.put("bookId", getIntent().getStringExtra("id"));
		NetManager.getInstance().orderSeat_detail(j.toString(), handler);
	}
	/**
	 * Created by a field initializer, so it binds to the main thread's looper and handleMessage
	 * may touch views directly.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	JSONObject j  = new JSONObject();
        	switch (msg.what) {
        case 0:
        	hideLoadingDialog();
        	ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试！");
			break;
        case 1://获取
    		hideLoadingDialog();
    		bean = (SeatOrderDetail)msg.obj;
    		// State codes: "1" success and "0" waiting both make the cancel button visible, "0"
    		// also shows the progress row, "2" is failed and "3" is cancelled; any other value
    		// sets no colour or text.
    		if("1".equals(bean.getState())){
    			lyState.setBackgroundColor(getResources().getColor(R.color.seat_order_success));
    			tvState.setText("订座成功");
    			btnCancel.setVisibility(View.VISIBLE);
    		}else if("2".equals(bean.getState())){
    			lyState.setBackgroundColor(getResources().getColor(R.color.list_bg_border_deep));
    			tvState.setText("订座失败");
    		}else if("3".equals(bean.getState())){
    			lyState.setBackgroundColor(getResources().getColor(R.color.list_bg_border_deep));
    			tvState.setText("订座已取消");
    		}else if("0".equals(bean.getState())){
    			lyState.setBackgroundColor(getResources().getColor(R.color.seat_order_wait));
    			tvState.setText("等待商家确认订座");
    			lyProgress.setVisibility(View.VISIBLE);
    			btnCancel.setVisibility(View.VISIBLE);
    		}
    		tvShopname.setText(bean.getShopName());
    		
    		// Builds three lines: the formatted date; the person count, with "包间" appended only
    		// when baojian is "1"; then the surname plus "先生" when sex is "0", otherwise "女士",
    		// followed by the phone, e.g. surname "王" with sex "0" gives "王先生".
    		tvDetail.setText(AppTools.getTimeToString1(bean.getDate())+"\n"+bean.getPersonNum()+"人    "+("1".equals(bean.getBaojian())?"包间":"")+"\n"+("0".equals(bean.getSex())?bean.getXing()+"先生":bean.getXing()+"女士")+"   "+bean.getPhone());
    		SimpleDateFormat sp = new SimpleDateFormat("HH:mm");
    		// createTime is read as epoch milliseconds; Long.parseLong throws on non-numeric text.
    		// All three progress times show the same hour and minute.
    		String time = sp.format(new Date(Long.parseLong(bean.getCreateTime())));
    		tvTime1.setText(time);
    		tvTime2.setText(time);
    		tvTime3.setText(time);
			break;
        // A finished cancel shows a toast and closes the screen, so the user returns to the
        // previous screen.
        case 2://取消
    		hideLoadingDialog();
			ToastUtils.showToast(getApplicationContext(), "取消预订!");
    		finish();
			break;
		default:
			break;
		}
        	super.handleMessage(msg);
        }
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel resends the same bookId; the reply lands in handler case 2, or 0 on failure.
		case R.id.btn_cancel:
			showLoadingDialog();
			JSONObject j = new JSONObject();
			j.put("bookId", getIntent().getStringExtra("id"));
			NetManager.getInstance().orderSeat_cancel(j.toString(), handler);
			break;
		case R.id.ly_shopname:
			// Ignores taps that come before the detail has loaded, since the shop id comes from
			// it.
			if(bean == null){
				break;
			}
			Intent in = new Intent(getApplicationContext(), DiningDetailActivity1.class);
			in.putExtra("shopId", bean.getShopId());
			startActivity(in);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		default:
			break;
		}
		
	}
	

}
