/*
 * Collects a seat reservation form for the shop passed as the serializable "bean" extra and
 * submits it. Taps toggle the private-room and gender flags, kept as "0"/"1" strings, and open a
 * time picker whose answer arrives in onActivityResult. Submitting checks login and the required
 * fields, builds a JSON body and sends it through NetManager with the handler. On reply code 1 the
 * handler opens SeatOrderDetailActivity with the returned id and closes this form.
 */
package com.selneza.diancaiba.ui.seat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.HotCaiPinBean;
import com.selneza.diancaiba.bean.ShopCoupon;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.bean.ShopInfoPingJiaBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.me.LoginActivity;
import com.selneza.diancaiba.ui.order.OrderPayActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.TimeModifyActivity;
import com.selneza.diancaiba.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SeatWriteActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout ly114,lySexNan,lySexNv;
	private RelativeLayout rlPersonCount,rlTime;
	private EditText etName,etPhone,etPersonCount,etBeizhu;
	private TextView tvSexNan,tvSexNv,tvPersonCount,tvTime;
	private ImageView ivSexNan,ivSexNv,ivBaojian;
	private Button btnBuy,btnAdd,btnReduce;
	private ShopCoupon result=new ShopCoupon();
	private LinkedList<String> mListItems;
	private List<HotCaiPinBean> hotCaiPinList=new ArrayList<HotCaiPinBean>();
	private List<ShopInfoPingJiaBean> commentList=new ArrayList<ShopInfoPingJiaBean>();
	private ShopInfoBean diningInfo=new ShopInfoBean();
	private String couponId="";
	/**
	 * Serves both as the result code the time picker must return and as a handler message code.
	 */
	private static final int SUCCESS_CODE = 100;
	private final int REQUEST_CODE=1;
	/**
	 * Defaults: sex "0" (the 先生 side) and no private room; sex and baojian are sent as they are.
	 */
	String personCount = "1",sex = "0",baojian = "0";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seat_write_page);
		init();
	}
	
	private void init(){
		// Supplies the shop_id put into the submit request.
		diningInfo = (ShopInfoBean)getIntent().getSerializableExtra("bean");
		ly114 =  (LinearLayout)findViewById(R.id.ly_114);
		lySexNan = (LinearLayout)findViewById(R.id.ly_sex_nan);
		lySexNv = (LinearLayout) findViewById(R.id.ly_sex_nv);
		rlPersonCount = (RelativeLayout)findViewById(R.id.rl_person_count);
		rlTime = (RelativeLayout)findViewById(R.id.rl_time);
		ivBaojian = (ImageView)findViewById(R.id.iv_baojian);
		ivSexNan = (ImageView) findViewById(R.id.iv_sex_nan);
		ivSexNv = (ImageView) findViewById(R.id.iv_sex_nv);
		tvPersonCount = (TextView)findViewById(R.id.tv_person_count);
		tvTime = (TextView)findViewById(R.id.tv_time);
		tvSexNan = (TextView)findViewById(R.id.tv_sex_nan);
		tvSexNv = (TextView)findViewById(R.id.tv_sex_nv);
		etName = (EditText)findViewById(R.id.et_name);
		etPhone = (EditText)findViewById(R.id.et_phone);
		etPersonCount = (EditText)findViewById(R.id.et_person_count);
		etBeizhu = (EditText)findViewById(R.id.et_beizhu);
		btnBuy = (Button)findViewById(R.id.btn_buy);
		
		ivBaojian.setOnClickListener(this);
		ly114.setOnClickListener(this);
		lySexNan.setOnClickListener(this);
		lySexNv.setOnClickListener(this);
		rlPersonCount.setOnClickListener(this);
		rlTime.setOnClickListener(this);
		btnBuy.setOnClickListener(this);
	}

	@Override
	@SuppressLint("ResourceAsColor") 
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy:
			// When not logged in, opens the login screen and leaves the form as typed; the user
			// taps submit again after logging in.
			if(!UserPreference.getInstance(getApplicationContext()).isLogin()){//未登录
				Intent shopinfoIntent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(shopinfoIntent);
		        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			}
			// Checks run in the order person count, time, name, phone; the first empty one shows a
			// toast and stops. Only emptiness is checked.
			String persons = etPersonCount.getText().toString();
			if(persons.isEmpty()){
				ToastUtils.showToast(getApplicationContext(), "请输入人数");
				break;
			}
			String time = tvTime.getText().toString();
			if(time.isEmpty()){
				ToastUtils.showToast(getApplicationContext(), "请选择时间");
				break;
			}
			String name = etName.getText().toString();
			if(name.isEmpty()){
				ToastUtils.showToast(getApplicationContext(), "请输入姓名");
				break;
			}
			String phone = etPhone.getText().toString();
			if(phone.isEmpty()){
				ToastUtils.showToast(getApplicationContext(), "请输入手机号码");
				break;
			}
			showLoadingDialog();
			JSONObject j = new JSONObject();
			j.put("memberId", UserPreference.getInstance(getApplicationContext()).getUserId());
			j.put("shopId", diningInfo.getShop_id());
			j.put("peopleNum", persons);
			j.put("isParlor", baojian);
			j.put("memberName", name);
			j.put("gender", sex);
			j.put("phone", phone);
			j.put("memo", etBeizhu.getText().toString());
			// Turns the picker text in "yyyy-MM-dd HH:mm" form into "yyyyMMddHHmm" by parsing and
			// reformatting, so a time of "18:30" ends the result as "1830".
			SimpleDateFormat sp1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			SimpleDateFormat sp2 = new SimpleDateFormat("yyyyMMddHHmm");
			try {
				j.put("bookDate", sp2.format(sp1.parse(time)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The reply comes back through the handler: 1 with the new reservation id, or 0 on
			// network error.
			NetManager.getInstance().orderSeat_commit(j.toString(), handler);
			break;
		case R.id.ly_114:
			// Passes a tel: URI for 114 to AppTools.callTel.
			AppTools.callTel(getApplicationContext(), "tel:114");
			break;
		case R.id.rl_time:
			Intent timeIntent = new Intent(this, TimeModifyActivity.class);
			// Sends the current time text as "select" so the picker can start from it.
			timeIntent.putExtra("select", tvTime.getText());
			startActivityForResult(timeIntent, REQUEST_CODE);
			break;
		case R.id.iv_baojian:
			// Flips between "0" and "1", and the icon follows the new value.
			if("0".equals(baojian)){
				baojian = "1";
				ivBaojian.setImageResource(R.drawable.dining_sure_use);
			}else{
				baojian = "0";
				ivBaojian.setImageResource(R.drawable.dining_sure_notuse);
			}
			break;
		case R.id.ly_sex_nan:
			// Acts only when the other gender is selected, so exactly one option is always marked
			// (cb_fo icon, theme colour) and repeated taps change nothing.
			if("1".equals(sex)){
				sex = "0";
				ivSexNan.setImageResource(R.drawable.cb_fo);
				ivSexNv.setImageResource(R.drawable.cb_co);
				tvSexNan.setTextColor(getResources().getColor(R.color.theme_bg));
				tvSexNv.setTextColor(getResources().getColor(R.color.theme_bg_gray));
			}
			
			break;
		case R.id.ly_sex_nv:
			if("0".equals(sex)){
				sex = "1";
				ivSexNan.setImageResource(R.drawable.cb_co);
				ivSexNv.setImageResource(R.drawable.cb_fo);
				tvSexNan.setTextColor(getResources().getColor(R.color.theme_bg_gray));
				tvSexNv.setTextColor(getResources().getColor(R.color.theme_bg));
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE:
			// Only result code 100 is accepted, not RESULT_OK; "riqi" carries text in the form
			// parsed at submit.
			if (resultCode == SUCCESS_CODE) {
				tvTime.setText(data.getStringExtra("riqi"));
				
			}
			break;
		}
	}
	/**
	 * Bound to the main thread's looper, so it can open activities and touch views.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	JSONObject j = new JSONObject();
        	switch (msg.what) {
        case 0:
        	hideLoadingDialog();
        	ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试！");
			break;
        case 1://预定
        	hideLoadingDialog();
			// The string form of msg.obj is the new reservation id; the detail screen sends it as
			// bookId.
			Intent shopinfoIntent = new Intent(getApplicationContext(), SeatOrderDetailActivity.class);
			shopinfoIntent.putExtra("id", msg.obj.toString());
			startActivity(shopinfoIntent);
			// Finishing here means going back from the detail screen skips the submitted form.
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case SUCCESS_CODE:
			commentList= (List<ShopInfoPingJiaBean>)msg.obj;
			break;
        // Stores the list, then asks for six comments with couponId as shopId and a null page
        // number.
        case 2:
			hotCaiPinList= (List<HotCaiPinBean>)msg.obj;
			j.put("shopId", couponId);
			j.put("pageNo", null);
			j.put("size", 6);
			NetManager.getInstance().getCommentList(j.toString(), handler);
			break;
        // Opens OrderPayActivity with type "1" and closes this form.
        case 11:
    		hideLoadingDialog();
			Intent i=new Intent(getApplicationContext(), OrderPayActivity.class);
			i.putExtra("type", "1");
		    startActivity(i);
		    finish();
	        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			break;
			
		default:
			break;
		}
        	super.handleMessage(msg);
        }
	};
}
