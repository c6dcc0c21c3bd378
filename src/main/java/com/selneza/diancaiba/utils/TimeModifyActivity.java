/*
 * Lets the user pick a day of the year plus an hour and minute on three pickers, then returns the
 * choice to the caller as a "yyyy-MM-dd HH:mm" string. init takes the starting values from the
 * "select" extra or from the clock, fills the pickers and wires their listeners. The picker
 * callbacks keep the zero-padded month, day, hour and minute fields current. Confirming joins
 * those fields with the year into the result; the year is fixed in init. Day-of-year numbers link
 * the two forms of a date: getCurrunt turns a month and day into the day picker's value, and get
 * turns that value back into a month and day.
 */
package com.selneza.diancaiba.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.ui.dining.DiningSureActivity;
import com.selneza.diancaiba.view.library.CustomerNumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("NewApi")
public class TimeModifyActivity extends Activity implements View.OnClickListener, NumberPicker.OnValueChangeListener{

	/**
	 * Day picker; its values run from 1 to the number of days in year.
	 */
	private CustomerNumberPicker yue;
	private CustomerNumberPicker shi;
	private CustomerNumberPicker fen;
	/**
	 * Preset read from the "select" extra; an empty string means start from the current time.
	 */
	private String selectTime = "";
	/**
	 * Labels shown by the day picker; entry i belongs to picker value i+1.
	 */
	String[] dayLabels;
	/**
	 * Parts of the result, each held as a zero-padded string.
	 */
	private String month,day,hour,minute,year;
	/**
	 * Gesture state shared by all three touch listeners: whether the finger has travelled more
	 * than 10 pixels since the last press.
	 */
	private boolean isMove = false;
	/**
	 * Raw Y position of the last ACTION_DOWN on any picker.
	 */
	private float y1 = 0;
	/**
	 * Result code handed to setResult when the user confirms.
	 */
	private static final int SUCCESS_CODE = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature can no longer be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_time_modify_1);
		selectTime = this.getIntent().getStringExtra("select");
		init();
	}
	
	/**
	 * Finishes without calling setResult, so the caller receives the default cancelled result.
	 */
	public void dismiss(View view){
		this.finish();
	}
	
	
	private void init(){
		int nian_,yue_,ri_,shi_,fen_;
		// Calendar.MONTH is zero-based, hence the +1.
		if("".equals(selectTime)){
			Calendar cal = Calendar.getInstance();
			nian_ = cal.get(Calendar.YEAR);
			yue_ = cal.get(Calendar.MONTH)+1;
			ri_ = cal.get(Calendar.DATE);
			shi_ = cal.get(Calendar.HOUR_OF_DAY);
			fen_ = cal.get(Calendar.MINUTE);
		}else{
			// expected format: yyyy-MM-dd HH:mm
			nian_ = Integer.valueOf(selectTime.split("-")[0]);
			yue_ = Integer.valueOf(selectTime.split("-")[1]);
			// The third "-" part still holds the time, so it is cut at the space to keep only the
			// day.
			ri_ = Integer.valueOf(selectTime.split("-")[2].split(" ")[0]);
			// Splitting the whole string at the space gives "HH:mm", which is split again at the
			// colon.
			shi_ = Integer.valueOf(selectTime.split(" ")[1].split(":")[0]);
			fen_ = Integer.valueOf(selectTime.split(" ")[1].split(":")[1]);
		}
		
		// Must be set before set() and getCurrunt(), because both pick 365 or 366 days through
		// isRun(year).
		year = nian_ + "";
		yue = (CustomerNumberPicker)findViewById(R.id.select_time_yue);
		set();
		if(yue_ > 9){
			month = yue_+"";
		}else{
			month = "0"+yue_;
		}
		if(ri_ > 9){
			day = ri_+"";
		}else{
			day = "0"+ri_;
		}
		// The value is the day of the year; for example, month 3, day 1 in a common year gives 1 +
		// 31 + 28 = 60.
		yue.setValue(getCurrunt(yue_,ri_));
		yue.setOnValueChangedListener(this);
		// Shares y1 and isMove with the hour and minute listeners, so the gesture state lives in
		// the activity rather than in each picker.
		yue.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// consume a tap (up without a drag), let scrolling through
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					y1 = event.getRawY();
					break;
				}
				case MotionEvent.ACTION_UP:
					if (isMove)
						isMove = false;
					else {
						isMove = false;
						// Consuming the release means the picker never sees a plain tap.
						return true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// A drag is vertical travel of more than 10 pixels from the press.
					if (Math.abs(event.getRawY() - y1) > 10)
						isMove = true;
					break;
				default:
					break;
				}
				return false;
			}
		});

		shi = (CustomerNumberPicker)findViewById(R.id.select_time_hour);
		// The range is set before the value because a NumberPicker clamps setValue to its current
		// range.
		shi.setMaxValue(23);
		shi.setValue(shi_);
		shi.setMinValue(0);
		if(shi_ > 9){
			hour = (shi_)+"";
		}else{
			hour = "0"+(shi_);
		}
		// Labels map by index onto values 0..23, so exactly max - min + 1 = 24 entries are needed.
		shi.setDisplayedValues(new String[]{"0时","1时","2时","3时","4时","5时",
				"6时","7时","8时","9时","10时","11时","12时","13时","14时",
				"15时","16时","17时","18时","19时","20时","21时",
				"22时","23时"});
		shi.setOnValueChangedListener(this);
		// Same tap-versus-drag handling as the day picker.
		shi.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					y1 = event.getRawY();
					break;
				}
				case MotionEvent.ACTION_UP:
					if (isMove)
						isMove = false;
					else {
						isMove = false;
						return true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (Math.abs(event.getRawY() - y1) > 10)
						isMove = true;
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		fen = (CustomerNumberPicker)findViewById(R.id.select_time_fen);
		fen.setMaxValue(59);
		fen.setValue(fen_);
		fen.setMinValue(0);
		if(fen_ > 9){
			minute = (fen_)+"";
		}else{
			minute = "0"+(fen_);
		}
		// 60 labels for values 0..59.
		fen.setDisplayedValues(new String[]{"0分","1分","2分","3分","4分","5分","6分","7分",
				"8分","9分","10分","11分","12分","13分","14分","15分",
				"16分","17分","18分","19分","20分","21分","22分","23分",
				"24分","25分","26分","27分","28分","29分","30分","31分","32分",
				"33分","34分","35分","36分","37分","38分","39分","40分","41分",
				"42分","43分","44分","45分","46分","47分","48分","49分","50分",
				"51分","52分","53分","54分","55分","56分","57分","58分","59分"});
		fen.setOnValueChangedListener(this);
		// Same tap-versus-drag handling as the day picker.
		fen.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					y1 = event.getRawY();
					break;
				}
				case MotionEvent.ACTION_UP:
					if (isMove)
						isMove = false;
					else {
						isMove = false;
						return true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (Math.abs(event.getRawY() - y1) > 10)
						isMove = true;
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		// Both buttons are routed to onClick.
		TextView quxiao = (TextView)findViewById(R.id.select_time_quxiao);
		quxiao.setOnClickListener(this);
		TextView queding = (TextView)findViewById(R.id.select_time_queding);
		queding.setOnClickListener(this);
	}
	
	
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Keeps the result fields in step with whichever picker moved.
		switch (picker.getId()) {
		case R.id.select_time_yue:{
			get(newVal);
			break;
		}
		case R.id.select_time_hour:{
			if(newVal > 9){
				hour = (newVal)+"";
			}else{
				hour = "0"+newVal;
			}
			break;
		}
		case R.id.select_time_fen:{
			if(newVal > 9){
				minute = (newVal)+"";
			}else{
				minute = "0"+newVal;
			}
			break;
		}
		default:
			break;
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel closes without a result, like dismiss.
		case R.id.select_time_quxiao:{
			finish();
			break;
		}
		case R.id.select_time_queding:{
			timeModify();
			break;
		}
		
		default:
			break;
		}
	}

	private void timeModify(){
		// The Intent only carries the extra back through setResult; its target activity is not
		// started here.
		Intent in = new Intent(this.getApplicationContext(),DiningSureActivity.class);
		in.putExtra("riqi",year+"-"+month+"-"+day+" "+hour+":"+minute);
		// Uses 100 rather than RESULT_OK, so the caller must check for this code.
		this.setResult(SUCCESS_CODE, in);
		finish();
	}
	
	/**
	 * 返回 yyyy-MM-dd 格式日期对应的星期名称
	 */
	@SuppressLint("SimpleDateFormat")
	private String getFullDateWeekTime(String sDate){
		final String[] Week = {"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
		SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		// If parsing fails, date keeps this current time and today's weekday is returned.
		Date date = new Date();
		try {
			date = sdfInput.parse(sDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}  
		c.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes Week
		// directly.
		int w =c.get(Calendar.DAY_OF_WEEK)-1;
		if(w<0){
			w=0;
		}
		return Week[w];
	}
	
	private boolean isRun(String year){
		int y = Integer.valueOf(year);
		// Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400; for example,
		// 2000 is leap and 1900 is not.
		if((y%4==0&&y%100!=0)||(y%400==0)){
			return true;
		}else{
			return false;
		}
	}
	// converts a 1-based day of the year into month and day, returns yyyy-MM-dd
	private String get(int did){
		// Made 0-based so each branch tests the half-open range [start of month, start of next
		// month); any input outside 1..365 or 1..366 leaves month and day unchanged.
		did = did-1;
		// In a leap year February covers 31..59, so every later month starts one day later than in
		// the common-year table.
		if(isRun(year)){
			if(did<31&&did>=0){
				month = "01";
				if(did+1>9){
					day = did+1+"";
				}else{
					day = "0"+(did+1);
				}
			}else if(did<60&&did>=31){
				// For example, input 60 becomes 59, lands in this branch and yields February day
				// 59 - 31 + 1 = 29.
				did = did-31;
				month = "02";
				if(did+1>9){
					day = did+1+"";
				}else{
					day = "0"+(did+1);
				}
			}else if(did<91&&did>=60){
				did = did-60;
				month = "03";
				if(did+1>9){
					day = did+1+"";
				}else{
					day = "0"+(did+1);
				}
			}else if(did<121&&did>=91){
				did = did-91;
				month = "04";
				if(did+1>9){
					day = did+1+"";
				}else{
					day = "0"+(did+1);
				}
			}else if(did<152&&did>=121){
				did = did-121;
				month = "05";
				if(did+1>9){
					day = did+1+"";
				}else{
					day = "0"+(did+1);
				}
			}else if(did<182&&did>=152){
				did = did-152;
				month = "06";
				if(did+1>9){
					day = did+1+"";
				}else{
					day = "0"+(did+1);
				}
			}else if(did<213&&did>=182){
				did = did-182;
				month = "07";
				if(did+1>9){
					day = did+1+"";
				}else{
					day = "0"+(did+1);
				}
			}else if(did<244&&did>=213){
				did = did-213;
				month = "08";
				if(did+1>9){
					day = did+1+"";
				}else{
					day = "0"+(did+1);
				}
			}else if(did<274&&did>=244){
				did = did-244;
				month = "09";
				if(did+1>9){
					day = did+1+"";
				}else{
					day = "0"+(did+1);
				}
			}else if(did<305&&did>=274){
				did = did-274;
				month = "10";
				if(did+1>9){
					day = did+1+"";
				}else{
					day = "0"+(did+1);
				}
			}else if(did<335&&did>=305){
				did = did-305;
				month = "11";
				if(did+1>9){
					day = did+1+"";
				}else{
					day = "0"+(did+1);
				}
			}else if(did<366&&did>=335){
				did = did-335;
				month = "12";
				if(did+1>9){
					day = did+1+"";
				}else{
					day = "0"+(did+1);
				}
			}
		}else{
			// Common-year ranges, with February ending at 58.
			if(did<31&&did>=0){
				month = "01";
				if(did+1>9){
					day = did+1+"";
				}else{
					day = "0"+(did+1);
				}
			}else if(did<59&&did>=31){
				did = did-31;
				month = "02";
				if(did+1>9){
					day = did+1+"";
				}else{
					day = "0"+(did+1);
				}
			}else if(did<90&&did>=59){
				// For example, input 60 becomes 59, lands in this branch and yields March day 1.
				did = did-59;
				month = "03";
				if(did+1>9){
					day = did+1+"";
				}else{
					day = "0"+(did+1);
				}
			}else if(did<120&&did>=90){
				did = did-90;
				month = "04";
				if(did+1>9){
					day = did+1+"";
				}else{
					day = "0"+(did+1);
				}
			}else if(did<151&&did>=120){
				did = did-120;
				month = "05";
				if(did+1>9){
					day = did+1+"";
				}else{
					day = "0"+(did+1);
				}
			}else if(did<181&&did>=151){
				did = did-151;
				month = "06";
				if(did+1>9){
					day = did+1+"";
				}else{
					day = "0"+(did+1);
				}
			}else if(did<212&&did>=181){
				did = did-181;
				month = "07";
				if(did+1>9){
					day = did+1+"";
				}else{
					day = "0"+(did+1);
				}
			}else if(did<243&&did>=212){
				did = did-212;
				month = "08";
				if(did+1>9){
					day = did+1+"";
				}else{
					day = "0"+(did+1);
				}
			}else if(did<273&&did>=243){
				did = did-243;
				month = "09";
				if(did+1>9){
					day = did+1+"";
				}else{
					day = "0"+(did+1);
				}
			}else if(did<304&&did>=273){
				did = did-273;
				month = "10";
				if(did+1>9){
					day = did+1+"";
				}else{
					day = "0"+(did+1);
				}
			}else if(did<334&&did>=304){
				did = did-304;
				month = "11";
				if(did+1>9){
					day = did+1+"";
				}else{
					day = "0"+(did+1);
				}
			}else if(did<365&&did>=334){
				did = did-334;
				month = "12";
				if(did+1>9){
					day = did+1+"";
				}else{
					day = "0"+(did+1);
				}
			}
		}
		// Besides the return value, month and day now hold the converted values, which
		// onValueChange relies on.
		return year+"-"+month+"-"+day;
	}
    /**
     * Sizes the day picker to the year's day count and labels each day with its month, day and
     * weekday.
     */
    private void set(){
    	if(isRun(year)){
    		dayLabels = new String[366];
    		// The range is set before setDisplayedValues, which needs at least max - min + 1
    		// labels.
    		yue.setMinValue(1);
    		yue.setMaxValue(366);
    		for(int i = 0;i<dayLabels.length;i++){
    			if(i<31&&i>=0){
    				// get() supplies the yyyy-MM-dd string whose weekday is shown; as a side
    				// effect it overwrites month and day.
    				dayLabels[i] = "1月"+(i+1)+"日 "+getFullDateWeekTime(get(i+1));
    			}else if(i<60&&i>=31){
    				// Day of month is i minus the days before that month, plus 1; for example, i =
    				// 31 gives February 1.
    				dayLabels[i] = "2月"+(i-30)+"日 "+getFullDateWeekTime(get(i+1));
    			}else if(i<91&&i>=60){
    				dayLabels[i] = "3月"+(i-59)+"日 "+getFullDateWeekTime(get(i+1));
    			}else if(i<121&&i>=91){
    				dayLabels[i] = "4月"+(i-90)+"日 "+getFullDateWeekTime(get(i+1));
    			}else if(i<152&&i>=121){
    				dayLabels[i] = "5月"+(i-120)+"日 "+getFullDateWeekTime(get(i+1));
    			}else if(i<182&&i>=152){
    				dayLabels[i] = "6月"+(i-151)+"日 "+getFullDateWeekTime(get(i+1));
    			}else if(i<213&&i>=182){
    				dayLabels[i] = "7月"+(i-181)+"日 "+getFullDateWeekTime(get(i+1));
    			}else if(i<244&&i>=213){
    				dayLabels[i] = "8月"+(i-212)+"日 "+getFullDateWeekTime(get(i+1));
    			}else if(i<274&&i>=244){
    				dayLabels[i] = "9月"+(i-243)+"日 "+getFullDateWeekTime(get(i+1));
    			}else if(i<305&&i>=274){
    				dayLabels[i] = "10月"+(i-273)+"日 "+getFullDateWeekTime(get(i+1));
    			}else if(i<335&&i>=305){
    				dayLabels[i] = "11月"+(i-304)+"日 "+getFullDateWeekTime(get(i+1));
    			}else if(i<366&&i>=335){
    				dayLabels[i] = "12月"+(i-334)+"日 "+getFullDateWeekTime(get(i+1));
    			}
    			
    		}
    		Log.i("5555", "length==="+dayLabels.length);
    		//		 设置NumberPicker控件可显示的内容 
    		yue.setDisplayedValues(dayLabels);
    	}else{
    		// Common year: same scheme with 365 labels.
    		dayLabels = new String[365];
    		yue.setMinValue(1);
    		yue.setMaxValue(365);
    		for(int i = 0;i<dayLabels.length;i++){
    			if(i<31&&i>=0){
    				dayLabels[i] = "1月"+(i+1)+"日 "+getFullDateWeekTime(get(i+1));
    			}else if(i<59&&i>=31){
    				dayLabels[i] = "2月"+(i-30)+"日 "+getFullDateWeekTime(get(i+1));
    			}else if(i<90&&i>=59){
    				// From March the offsets are one smaller than in the leap branch; for example,
    				// i = 59 gives March 1 here but February 29 there.
    				dayLabels[i] = "3月"+(i-58)+"日 "+getFullDateWeekTime(get(i+1));
    			}else if(i<120&&i>=90){
    				dayLabels[i] = "4月"+(i-89)+"日 "+getFullDateWeekTime(get(i+1));
    			}else if(i<151&&i>=120){
    				dayLabels[i] = "5月"+(i-119)+"日 "+getFullDateWeekTime(get(i+1));
    			}else if(i<181&&i>=151){
    				dayLabels[i] = "6月"+(i-150)+"日 "+getFullDateWeekTime(get(i+1));
    			}else if(i<212&&i>=181){
    				dayLabels[i] = "7月"+(i-180)+"日 "+getFullDateWeekTime(get(i+1));
    			}else if(i<243&&i>=212){
    				dayLabels[i] = "8月"+(i-211)+"日 "+getFullDateWeekTime(get(i+1));
    			}else if(i<273&&i>=243){
    				dayLabels[i] = "9月"+(i-242)+"日 "+getFullDateWeekTime(get(i+1));
    			}else if(i<304&&i>=273){
    				dayLabels[i] = "10月"+(i-272)+"日 "+getFullDateWeekTime(get(i+1));
    			}else if(i<334&&i>=304){
    				dayLabels[i] = "11月"+(i-303)+"日 "+getFullDateWeekTime(get(i+1));
    			}else if(i<365&&i>=334){
    				dayLabels[i] = "12月"+(i-333)+"日 "+getFullDateWeekTime(get(i+1));
    			}
    			
    		}
    		Log.i("5555", "length==="+dayLabels.length);
    		//		 设置NumberPicker控件可显示的内容 
    		yue.setDisplayedValues(dayLabels);
    	}
	
    }
    
    // 1-based day of the year for the given month and day
    private int getCurrunt(int month,int day){
    	// Adds day to the lengths of all earlier months, with 29 or 28 for February depending on
    	// the year; for example, month 12, day 31 gives 366 in a leap year. A month outside 1..12
    	// returns 0.
    	int sum = 0,f2Int=0;
    	if(isRun(year)){
    		f2Int = 29;
    	}else{
    		f2Int = 28;
    	}
    	switch (month) {
		case 1:{
			sum = day;
			break;
		}
		case 2:{
			sum = day+31;
			break;
		}
		case 3:{
			sum = day+31+f2Int;
			break;
		}
		case 4:{
			sum = day+31+f2Int+31;
			break;
		}
		case 5:{
			sum = day+31+f2Int+31+30;
			break;
		}
		case 6:{
			sum = day+31+f2Int+31+30+31;
			break;
		}
		case 7:{
			sum = day+31+f2Int+31+30+31+30;
			break;
		}
		case 8:{
			sum = day+31+f2Int+31+30+31+30+31;
			break;
		}
		case 9:{
			sum = day+31+f2Int+31+30+31+30+31+31;
			break;
		}
		case 10:{
			sum = day+31+f2Int+31+30+31+30+31+31+30;
			break;
		}
		case 11:{
			sum = day+31+f2Int+31+30+31+30+31+31+30+31;
			break;
		}
		case 12:{
			sum = day+31+f2Int+31+30+31+30+31+31+30+31+30;
			break;
		}
		default: break;
		}
		return sum;
    	
    }
}
