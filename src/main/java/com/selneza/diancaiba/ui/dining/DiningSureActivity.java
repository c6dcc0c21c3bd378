/*
 * Shows the order-confirmation screen for dishes chosen earlier: the intent brings a CaiDanBean
 * (dish list, portion count, total and saved form values) and a ShopInfoBean, and the screen lets
 * the user edit phone, contact name, party size, arrival time and a toggle, and change each dish's
 * quantity. Starting values come from the bean, with UserPreference as the fallback for phone and
 * name. A new order is checked in diancai and sent with HttpUtil.createOrderJava. For a bean of
 * type "modify", the order status is fetched first, and mHandler passes that reply (what 20) to
 * isCan, which runs modify only for state "0". The bean, the caidan list, fenshu and total are
 * shared by the list buttons, the submit paths and back(), which writes them into the bean before
 * reopening DiningCaiPinActivity.
 */
package com.selneza.diancaiba.ui.dining;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.CaiDanBean;
import com.selneza.diancaiba.bean.CaiDanModel;
import com.selneza.diancaiba.bean.DianCairesult;
import com.selneza.diancaiba.bean.OrderInfoBean;
import com.selneza.diancaiba.bean.OrderInfoResult;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.base.TabBarActivity;
import com.selneza.diancaiba.ui.order.OrderInfoActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.HttpUtil;
import com.selneza.diancaiba.utils.MyLogger;
import com.selneza.diancaiba.utils.TimeModifyActivity;
import com.selneza.diancaiba.utils.Tool;
import com.selneza.diancaiba.utils.WheelTimeValue;
import com.selneza.diancaiba.view.WheelView;
import com.selneza.diancaiba.view.library.ArrayWheelAdapter;
import com.selneza.diancaiba.view.library.CustomDialogProgressBar;

import java.util.Calendar;
import java.util.List;

public class DiningSureActivity extends BaseActivity implements OnClickListener,OnDismissListener{
	
	/**
	 * The adapter is filled with these same CaiDanModel objects, so a count changed through
	 * getItem also changes the entry in this list; the +/- handlers also search this list by menu
	 * id.
	 */
	private List<CaiDanModel> caidan;
	private LinearLayout back;
	private ShopInfoBean shop;
	private String shopId,shopName;
	/**
	 * Running order price, starting from the bean's total; each + or - adds or subtracts one unit
	 * price of that dish.
	 */
	private float total = 0;
	private Context context;
	private MyAdapter adapter;
	private ListView listView;
	/**
	 * Portion count across all dishes, starting from the bean; the - handler refuses to go below
	 * 1.
	 */
	private int fenshu = 0;
	private TextView totalPrice,timeTextView;
	private EditText nameEditText;
	private EditText renshuEditText,numEditText;
	private CaiDanBean caiDanBean;
	private Button commit;
	private String num,time,renshu,name;
	private ImageView use,ivHover;
	private CustomDialogProgressBar customDialog;
	private DianCairesult result;
	/**
	 * Toggle state shown by the use image; sent to the server as the integer 1 (on) or 0 (off).
	 */
	private boolean isUse;
	//时间选择滚轮
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	//确认按钮
	private Button mBtnConfirm;
	//popupWindow界面
	private PopupWindow pop;
	private View photoView;
	/**
	 * Result code this screen expects back from TimeModifyActivity; RESULT_OK is not accepted.
	 */
	private static final int SUCCESS_CODE = 100;
	private final int REQUEST_CODE = 1;
	/**
	 * Set from the bean, and forced true when the bean's type is "modify"; while false, initView
	 * ignores the saved time and shows a fresh default.
	 */
	private boolean isModify = false;
	private MyLogger loggerF = MyLogger.fLog();	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dining_sure);
		// Both extras are required: shop is dereferenced on the next lines, so a missing "shop"
		// extra throws during onCreate.
		caiDanBean = (CaiDanBean) getIntent().getSerializableExtra("caidan");
		shop = (ShopInfoBean) getIntent().getSerializableExtra("shop");
		shopId = shop.getShop_id();
		shopName = shop.getShop_name();
		init();
	}

	private void init() {
		context = this;
		customDialog=new CustomDialogProgressBar(context);
		nameEditText = (EditText) findViewById(R.id.dining_sure_name);
		numEditText = (EditText) findViewById(R.id.dining_sure_num);
		timeTextView = (TextView) findViewById(R.id.dining_sure_time);
		timeTextView.setOnClickListener(this);
		renshuEditText = (EditText) findViewById(R.id.dining_sure_count);
		// The watcher turns a field that reads exactly "0" back into empty text, so a zero can't
		// be the first digit. The reset calls the watcher again with "", which does not match, so
		// it doesn't loop.
		renshuEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if("0".equals(s.toString())){
					renshuEditText.setText("");
				}
			}
		});
		use = (ImageView) findViewById(R.id.dining_sure_use);
		use.setOnClickListener(this);
		totalPrice = (TextView) findViewById(R.id.dining_sure_bottom_price);
		back = (LinearLayout) findViewById(R.id.back_ly);
		back.setOnClickListener(this);
		commit = (Button) findViewById(R.id.dining_sure_bottom_commit);
		commit.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.dining_sure_list);
		adapter = new MyAdapter(context);
		listView.setAdapter(adapter);
		initView();
	}
	
	private void initView(){
		// All form and order state is copied out of the bean once here; later edits live in the
		// fields and views until back() or jump() write them into the bean.
		caidan = caiDanBean.getCaidan();
		fenshu = caiDanBean.getCount();
		total = caiDanBean.getTotal();
		num = caiDanBean.getNum();
		time = caiDanBean.getTime();
		renshu = caiDanBean.getRenshu();
		isUse = caiDanBean.isUse();
		name = caiDanBean.getName();
		isModify = caiDanBean.isModify();
				
		if (isUse) {
			use.setImageResource(R.drawable.dining_sure_use);
		}else {
			use.setImageResource(R.drawable.dining_sure_notuse);
		}
		// An empty string, null or the literal text "null" all count as no saved phone. Then the
		// stored phone number is used unless it is null or "null". Checking "".equals first means
		// a null num does not throw.
		if ("".equals(num) || num == null || "null".equals(num)) {
			String user_num = UserPreference.getInstance(context).getPhoneNumber();
			if (user_num != null && !"null".equals(UserPreference.getInstance(context).getPhoneNumber())) {
				numEditText.setText(UserPreference.getInstance(context).getPhoneNumber());
			}else {
				numEditText.setText("");
			}	
		}else {
			numEditText.setText(num);
		}
		
		// Same fallback for the contact name: the stored real name if it is present and not
		// "null", otherwise the stored nickname.
		if ("".equals(name)||name == null || "null".equals(name)) {
			String user_realname = UserPreference.getInstance(context).getRealName();
			if (user_realname != null && !"".equals(user_realname) && !"null".equals(user_realname)) {
				nameEditText.setText(UserPreference.getInstance(context).getRealName());
			}else {
				nameEditText.setText(UserPreference.getInstance(context).getNickName());
			}	
		}else {
			nameEditText.setText(name);
		}
		// getType() must not be null here. Type "modify" turns on modify mode and changes the
		// submit label; any other type is a new order.
		if (caiDanBean.getType().equals("modify")){
			isModify = true;
			commit.setText("确认");
		}else {
			commit.setText("立即下单");
		}

		// The saved time is kept only in modify mode with a non-empty value; otherwise the field
		// shows the value from AppTools.getNowTimeAddFive.
		if ("".equals(time) || !isModify) {
			timeTextView.setText(AppTools.getNowTimeAddFive());
		}else {
			timeTextView.setText(time);
		}
		// An empty saved party size defaults to 3.
		if ("".equals(renshu)) {
			renshuEditText.setText("3");
		} else {
			renshuEditText.setText(renshu);
		}
		
		// The total is shown with two decimals, for example 58.5 becomes ￥58.50 if doubleFormat
		// pads to the given scale.
		totalPrice.setText("￥" + AppTools.doubleFormat(total+"",2));
		adapter.addAll(caidan);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back control saves the form into the bean and starts DiningCaiPinActivity before
		// finishing, so the dish screen gets the edited state.
		case R.id.back_ly:
			back();
			finish();
			overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
			break;
		case R.id.dining_sure_bottom_commit:
			// In modify mode the progress dialog opens before the status request and stays open
			// through isCan and modify. Each rejection path there dismisses it, and on success
			// mHandler does.
			if (caiDanBean.getType().equals("modify")) {
				customDialog.show();
				HttpUtil.getInstance(context).getOrderStatusJava(context, caiDanBean.getOrderId(), mHandler);
			}else {
				diancai();
			}
			break;
		case R.id.dining_sure_use:
			// The toggle only flips local state and the icon; the value reaches the server only
			// when an order is submitted.
			if (isUse) {
				isUse = false;
				use.setImageResource(R.drawable.dining_sure_notuse);
			}else {
				isUse = true;
				use.setImageResource(R.drawable.dining_sure_use);
			}
			break;
		case R.id.dining_sure_time:
			// The current time text is passed as "select"; the picked value comes back through
			// onActivityResult.
			Intent timeIntent = new Intent(context, TimeModifyActivity.class);
			timeIntent.putExtra("select", timeTextView.getText());
			startActivityForResult(timeIntent, REQUEST_CODE);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The new time is read from the "riqi" extra. Setting the bean's modify flag makes
		// initView keep this time, instead of the default, when the bean is shown again.
		if (requestCode == REQUEST_CODE && resultCode == SUCCESS_CODE) {
			caiDanBean.setModify(true);
			timeTextView.setText(data.getStringExtra("riqi"));
		}
	}
	
	/**
	 * Uses the first entry of getOrder_date. Only order state "0" continues to modify(); any other
	 * state, or a null or failed result, shows a toast and closes the dialog.
	 */
	private void isCan(OrderInfoResult result){
		if (result != null && result.isState()) {
			OrderInfoBean orderInfo = result.getOrder_date().get(0);
			if ("0".equals(orderInfo.getOrder_state())) {
				modify();
			}else {
				customDialog.dismiss();
				Toast.makeText(context, "该订单不可修改!", Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(context, "获取订单信息失败!", Toast.LENGTH_SHORT).show();
			customDialog.dismiss();
		}
	}
	
	/**
	 * Checks run in a fixed order and the first failure shows a toast and stops: phone not blank
	 * and accepted by Tool.isMobileNO, name not blank, time not empty and not earlier than now,
	 * time within opening hours, then party size from 1 to 100.
	 */
	private void diancai() {
		num = numEditText.getText().toString();
		renshu = renshuEditText.getText().toString();
		time = timeTextView.getText().toString();
		name = nameEditText.getText().toString();
		if (num != null && !"".equals(num.replaceAll("\\s", ""))) {
			if (!Tool.isMobileNO(num)) {
				Toast.makeText(context, "手机号码输入错误!", Toast.LENGTH_SHORT).show();
			}else {
				if (name != null && !"".equals(name.replaceAll("\\s", ""))) {
					if (time != null && !"".equals(time)) {
						// Both times go through AppTools.StringToDate and are compared as numbers,
						// so a time equal to now passes.
						if (AppTools.StringToDate(AppTools.getNowTime()) > AppTools.StringToDate(time)) {
							Toast.makeText(context, "到店时间不能在现在之前!", Toast.LENGTH_SHORT).show();
						}else {
							// Shop hours are read as "HH:mm-HH:mm" and turned into decimal hours,
							// so "09:30-21:00" gives 9.5 and 21.0. The arrival time uses the text
							// after the first space, so "... 18:45" gives 18.75.
							float startTime = Float.valueOf(shop.getShop_hours().split("-")[0].split(":")[0])+Float.valueOf(shop.getShop_hours().split("-")[0].split(":")[1])/60;
							float endTime =  Float.valueOf(shop.getShop_hours().split("-")[1].split(":")[0])+Float.valueOf(shop.getShop_hours().split("-")[1].split(":")[1])/60;
							float mTime = Float.valueOf(time.split(" ")[1].split(":")[0])+Float.valueOf(time.split(" ")[1].split(":")[1])/60;

							// When opening and closing hours are equal, the opening-hours check is
							// skipped and any time passes.
							if(startTime != endTime){
								// Hours that cross midnight are moved onto one scale. For
								// "18:00-02:00", end becomes 26. Arrival 01:00 is below 18, so it
								// becomes 25 and passes. Arrival 10:00 becomes 34 and fails.
								// Arrival 20:00 stays 20 and passes.
								if (startTime > endTime) {
									endTime += 24;
									if(mTime < startTime){
										mTime += 24;
									}
									if(mTime > endTime){
										Toast.makeText(context, "到店时间不在营业时间内!", Toast.LENGTH_SHORT).show();
										return;
									}
								}else {
									// A same-day window includes both ends, so arriving exactly at
									// opening or closing time passes.
									if(!(mTime >= startTime && mTime <= endTime)){
										Toast.makeText(context, "到店时间不在营业时间内!", Toast.LENGTH_SHORT).show();
										return;
									}
								}
							}
							
							// Whitespace is removed only for the emptiness check; Integer.valueOf
							// then parses the raw text.
							if (renshu != null && !"".equals(renshu.replaceAll("\\s",""))) {
								if (Integer.valueOf(renshu) > 100) {
									Toast.makeText(context, "用餐人数不能超过100!", Toast.LENGTH_SHORT).show();
								}else if (Integer.valueOf(renshu) == 0) {
									Toast.makeText(context, "用餐人数不能为0!", Toast.LENGTH_SHORT).show();
								}else {
									String baojian;
									if (isUse) {
										baojian = "1";
									} else {
										baojian = "0";
									}
									// The dialog is shown only once all checks pass; the server
									// reply arrives on mHandler, which closes it.
									customDialog.show();
									HttpUtil.getInstance(context)
											.createOrderJava(
													context,
													shopId,
													shopName,
													Integer.valueOf(renshu),
													fenshu,
													total,
													AppTools.StringToDate(time),
													mHandler, num,
													Integer.valueOf(baojian),
													name, caidan);
								}
							}else {
								Toast.makeText(context, "用餐人数不能为空!", Toast.LENGTH_SHORT).show();
							}
						}
					}else {
						time = "";
						Toast.makeText(context, "到店时间不能为空!", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(context, "联系人不能为空!", Toast.LENGTH_SHORT).show();
				}
			}
		}else {
			Toast.makeText(context, "手机号码不能为空!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Runs the same checks as diancai, but here the progress dialog is already open from onClick,
	 * so every failure path must dismiss it as well as showing a toast.
	 */
	private void modify() {
		num = numEditText.getText().toString();
		renshu = renshuEditText.getText().toString();
		time = timeTextView.getText().toString();
		name = nameEditText.getText().toString();
		if (num != null && !"".equals(num.replaceAll("\\s", ""))) {
			if (!Tool.isMobileNO(num)) {
				Toast.makeText(context, "手机号码输入错误!", Toast.LENGTH_SHORT).show();
				customDialog.dismiss();
			}else {
				if (name != null && !"".equals(name.replaceAll("\\s", ""))) {
					if (time != null && !"".equals(time)) {
						if (AppTools.StringToDate(AppTools.getNowTime()) > AppTools.StringToDate(time)) {
							Toast.makeText(context, "到店时间不能在现在之前!", Toast.LENGTH_SHORT).show();
							customDialog.dismiss();
						}else {
							float startTime = Float.valueOf(shop.getShop_hours().split("-")[0].split(":")[0])+Float.valueOf(shop.getShop_hours().split("-")[0].split(":")[1])/60;
							float endTime =  Float.valueOf(shop.getShop_hours().split("-")[1].split(":")[0])+Float.valueOf(shop.getShop_hours().split("-")[1].split(":")[1])/60;
							float mTime = Float.valueOf(time.split(" ")[1].split(":")[0])+Float.valueOf(time.split(" ")[1].split(":")[1])/60;
							if(startTime != endTime){
								if (startTime > endTime) {
									endTime += 24;
									if(mTime < startTime){
										mTime += 24;
									}
									if(mTime > endTime){
										Toast.makeText(context, "到店时间不在营业时间内!", Toast.LENGTH_SHORT).show();
										customDialog.dismiss();
										return;
									}
								}else {
									if(!(mTime >= startTime && mTime <= endTime)){
										Toast.makeText(context, "到店时间不在营业时间内!", Toast.LENGTH_SHORT).show();
										customDialog.dismiss();
										return;
									}
								}
							}
							
							// Here the party size is rejected when empty, zero or above 100.
							if (renshu == null || "".equals(renshu)) {
								Toast.makeText(context, "用餐人数不能为空!", Toast.LENGTH_SHORT).show();
								customDialog.dismiss();
							} else {
								if (Integer.valueOf(renshu) > 100) {
									Toast.makeText(context, "用餐人数不能超过100!", Toast.LENGTH_SHORT).show();
									customDialog.dismiss();
								} else if (Integer.valueOf(renshu) == 0) {
									Toast.makeText(context, "用餐人数不能为0!", Toast.LENGTH_SHORT).show();
									customDialog.dismiss();
								} else {
									String baojian;
									if (isUse) {
										baojian = "1";
									} else {
										baojian = "0";
									}
									// Sends the existing order id instead of the shop id and name;
									// the dialog stays open until mHandler handles the reply.
									HttpUtil.getInstance(context).modifyOrderJava(context, caiDanBean.getOrderId(), Integer.valueOf(renshu), fenshu, total, AppTools.StringToDate(time), mHandler, num, Integer.valueOf(baojian), name, caidan);
								}
							}
						}
					}else {
						time = "";
						Toast.makeText(context, "到店时间不能为空!", Toast.LENGTH_SHORT).show();
						customDialog.dismiss();
					}
				}else {
					Toast.makeText(context, "联系人不能为空!", Toast.LENGTH_SHORT).show();
					customDialog.dismiss();
				}
			}
		}else {
			Toast.makeText(context, "手机号码不能为空!", Toast.LENGTH_SHORT).show();
			customDialog.dismiss();
		}
	}
	
	/**
	 * Writes the form fields, dish list, portion count, total and toggle back into the shared bean
	 * and sends it with type "sure" and the shop. Callers finish this activity themselves after it
	 * returns.
	 */
	private void back(){
			Intent intent = new Intent(context, DiningCaiPinActivity.class);
			intent.putExtra("type", "sure");
			num = numEditText.getText().toString();
			renshu = renshuEditText.getText().toString();
			time = timeTextView.getText().toString();
			name = nameEditText.getText().toString();
			caiDanBean.setCaidan(caidan);
			caiDanBean.setCount(fenshu);
			caiDanBean.setNum(num);
			caiDanBean.setName(name);
			caiDanBean.setRenshu(renshu);
			caiDanBean.setTime(time);
			caiDanBean.setTotal(total);
			caiDanBean.setUse(isUse);
			intent.putExtra("caidan", caiDanBean);
			intent.putExtra("shop", shop);
			startActivity(intent);
	}
	
	/**
	 * Like back(), but the contact name is not written into the bean, the shop is not passed, and
	 * this method finishes the activity itself after opening OrderInfoActivity.
	 */
	private void jump(){
		Intent intent = new Intent(context, OrderInfoActivity.class);
		num = numEditText.getText().toString();
		renshu = renshuEditText.getText().toString();
		time = timeTextView.getText().toString();
		caiDanBean.setCaidan(caidan);
		caiDanBean.setCount(fenshu);
		caiDanBean.setNum(num);
		caiDanBean.setRenshu(renshu);
		caiDanBean.setTime(time);
		caiDanBean.setTotal(total);
		caiDanBean.setUse(isUse);
		intent.putExtra("caidan", caiDanBean);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key takes the same path as the on-screen back control, then the key is
		// still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			finish();
			overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Resource id 0 is never inflated, because getView inflates dining_sure_list_item itself.
	 */
	class MyAdapter extends ArrayAdapter<CaiDanModel>{
		
		public MyAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Rows are reused: a new view gets a ViewHolder stored as its tag, and a recycled view
			// reuses it. init rebinds the data and listeners on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.dining_sure_list_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.dining_sure_item_name);
				holder.price = (TextView) convertView.findViewById(R.id.dining_sure_item_price);
				holder.jia = (RelativeLayout) convertView.findViewById(R.id.dining_sure_item_jia);
				holder.jian = (RelativeLayout) convertView.findViewById(R.id.dining_sure_item_jian);
				holder.count = (TextView) convertView.findViewById(R.id.dining_sure_item_count);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			init(position,holder);
			return convertView;
		}
		
		/**
		 * Shows the count, the title, and the price with one decimal and its unit, using "份" when
		 * the unit is empty; a missing or empty price shows "未知".
		 */
		void init(final int position, final ViewHolder holder){
			holder.count.setText(getItem(position).getCount());
			holder.name.setText(getItem(position).getMenu_title());
			if (getItem(position).getMenu_price() != null && !"".equals(getItem(position).getMenu_price())) { 
				float price = Float.parseFloat(getItem(position).getMenu_price());
				String unit = getItem(position).getUnit();
				if ("".equals(unit))unit = "份";
				holder.price.setText("￥" + AppTools.doubleFormat(price+"",1) + "/"+ unit);
			}else {
				holder.price.setText("未知");
			}
		
			// The count is read from the row text, not the model. Increments are allowed while it
			// is 20 or less, so 20 can become 21 and a 21 is refused. If the dish was dropped from
			// caidan when it reached zero, it is still in the adapter and is added back here as a
			// new CaiDanModel.
			holder.jia.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String menuId = getItem(position).getMenu_id();
					int count = Integer.parseInt(holder.count.getText().toString());
					if (count <= 20) {
						count = count + 1;
						holder.count.setText( count+"");
						if (getItem(position).getMenu_price() != null
								&& !"".equals(getItem(position).getMenu_price())) {
							total += Float.parseFloat(getItem(position).getMenu_price());
						}
						getItem(position).setCount(""+count);
						totalPrice.setText("￥" + AppTools.doubleFormat(total+"",2));
						fenshu += 1;
						boolean status = false;
						for(int i = 0;i < caidan.size();i++){
							if (caidan.get(i).getMenu_id().equals(menuId)) {
								caidan.get(i).setMenu_id(menuId);
								caidan.get(i).setCount(count+"");
								caidan.get(i).setMenu_price(getItem(position).getMenu_price());
								caidan.get(i).setMenu_title(getItem(position).getMenu_title());
								caidan.get(i).setMenu_pic(getItem(position).getMenu_pic());
								caidan.get(i).setUnit(getItem(position).getUnit());
								status = true;
							}
						}
						if (!status) {
							CaiDanModel bean = new CaiDanModel();
							bean.setMenu_id(menuId);
							bean.setCount(count+"");
							bean.setMenu_price(getItem(position).getMenu_price());
							bean.setMenu_title(getItem(position).getMenu_title());
							bean.setMenu_pic(getItem(position).getMenu_pic());
							bean.setUnit(getItem(position).getUnit());
							caidan.add(bean);
						}
					}else {
						Toast.makeText(context, "菜品份数过多！", Toast.LENGTH_SHORT).show();
					}
				}
			});
			holder.jian.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String menuId = getItem(position).getMenu_id();
					// A check on fenshu keeps at least one portion in the whole order. When a dish
					// drops to zero it is removed from caidan, but its row stays in the adapter
					// showing 0.
					if (!"0".equals(holder.count.getText())) {
						if (fenshu == 1) {
							Toast.makeText(context, "菜品不能为空！", Toast.LENGTH_SHORT).show();
						} else {
							int count = Integer.parseInt(holder.count
									.getText().toString());
							count = count - 1;
							if (count == 0) {
								for (int i = 0; i < caidan.size(); i++) {
									if (caidan.get(i).getMenu_id()
											.equals(menuId)) {
										caidan.remove(i);
									}
								}
							}
							holder.count.setText(count + "");
							if (getItem(position).getMenu_price() != null
									&& !"".equals(getItem(position).getMenu_price())) {
								total -= Float.parseFloat(getItem(position).getMenu_price());
							}
							getItem(position).setCount("" + count);
							totalPrice.setText("￥"
									+ AppTools.doubleFormat(total + "",
											2));
							fenshu -= 1;
							// Only dishes still in caidan are updated here; a dish just removed at
							// zero is no longer found.
							for (int i = 0; i < caidan.size(); i++) {
								if (caidan.get(i).getMenu_id()
										.equals(menuId)) {
									caidan.get(i).setMenu_id(menuId);
									caidan.get(i).setCount(count + "");
									caidan.get(i).setMenu_price(getItem(position).getMenu_price());
									caidan.get(i).setMenu_title(getItem(position).getMenu_title());
									caidan.get(i).setMenu_pic(getItem(position).getMenu_pic());
									caidan.get(i).setUnit(getItem(position).getUnit());
								}
							}
						}
					}
				}
			});
		}
		
		class ViewHolder{
			TextView count,price;
			TextView name;
			RelativeLayout jia,jian;
		}
		
	}
	
	/**
	 * Built on the thread that creates the activity, so the HttpUtil replies are handled on the UI
	 * thread. What 1 is the create result, 2 the modify result and 20 the order-status reply.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				customDialog.dismiss();
				result = (DianCairesult) msg.obj;
				if (result != null && result.isState()) {
					// On success a UserPreference flag is set to "1", then TabBarActivity is
					// opened and this screen finishes; on failure the user stays here to retry.
					UserPreference.getInstance(getApplicationContext()).setIsSuerCome("1");
					Intent in = new Intent(context,TabBarActivity.class);
					startActivity(in);
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else {
					Toast.makeText(context, "订单提交失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				customDialog.dismiss();
				result = (DianCairesult) msg.obj;
				if (result != null && result.isState()) {
					UserPreference.getInstance(getApplicationContext()).setIsSuerCome("1");
					Intent in = new Intent(context,TabBarActivity.class);
					startActivity(in);
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else {
					Toast.makeText(context, "修改订单失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 20:
				isCan((OrderInfoResult) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Builds a bottom popup with three wheels fed by WheelTimeValue: month-day entries for the
	 * current year, hours and minutes. It shows the popup and fades in the ivHover overlay; the
	 * confirm button is looked up but given no listener here.
	 */
	private void showPop(){
		ivHover = (ImageView) findViewById(R.id.iv_hover);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		photoView = inflater.inflate(R.layout.dining_order_sure_select_time_pop, null);
		LinearLayout layout = (LinearLayout) photoView.findViewById(R.id.delete_ly);
		mViewProvince = (WheelView) photoView.findViewById(R.id.id_province);
		mViewCity = (WheelView) photoView.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) photoView.findViewById(R.id.id_district);
		mBtnConfirm = (Button) photoView.findViewById(R.id.btn_confirm);
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, WheelTimeValue.getMonthDayWeekDay(Calendar.getInstance().get(Calendar.YEAR)+"")));
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, WheelTimeValue.getHour()));
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, WheelTimeValue.getMin()));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		pop = new PopupWindow(photoView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop.setAnimationStyle(R.style.popuStyle);
		// A non-null background drawable lets the focusable popup close on outside touches and the
		// back key, which then calls onDismiss.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation((View) findViewById(R.id.content), Gravity.BOTTOM, 0,0);
		ivHover.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.jianbian_in);
		ivHover.startAnimation(animation);
		pop.setOnDismissListener(this);
	}

	@Override
	public void onDismiss() {
		// Uses ivHover as showPop set it. The fade-out starts, then the view is hidden at once.
		Animation animationOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.jianbian_out);
		ivHover.startAnimation(animationOut);
		ivHover.setVisibility(View.GONE);
	}

	
}
