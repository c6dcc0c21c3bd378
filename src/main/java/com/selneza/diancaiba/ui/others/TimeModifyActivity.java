/*
 * Lets the user pick a date and time on five wheel pickers and returns it to the caller as a
 * "yyyy-MM-dd HH:mm" string. The start value comes from the "select" intent extra, parsed by
 * splitting on "-", " " and ":", or from the current time when that extra is empty. Each picker
 * change rewrites one zero-padded text field. Changing the year or month also recomputes how many
 * days the day wheel offers. Confirming joins the five fields into the result intent, and
 * cancelling finishes without setting a result.
 */
package com.selneza.diancaiba.ui.others;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.ui.dining.DiningSureActivity;
import com.selneza.diancaiba.view.library.CustomerNumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

@SuppressLint("NewApi")
public class TimeModifyActivity extends Activity implements OnClickListener,OnValueChangeListener{

	private CustomerNumberPicker nian;
	private CustomerNumberPicker yue;
	private CustomerNumberPicker ri;
	private CustomerNumberPicker shi;
	private CustomerNumberPicker fen;
	
	private TextView title;
	private String sTitle;
	
	/**
	 * Replaced in onCreate by the "select" extra; init treats an empty value as "start from now".
	 */
	private String selectTime = "";
	private String hour;// 时
	private String minute;// 分
	private String year;// 年
	private String month;// 月
	private String day;// 日
	
	/**
	 * Result code sent back on confirm; the caller must compare against 100, not RESULT_OK.
	 */
	private static final int SUCCESS_CODE = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_time_modify);

		selectTime = getIntent().getStringExtra("select");
		// init reads selectTime, so the extra must be stored first.
		init();
	}
	
	private void init() {
		title = (TextView)findViewById(R.id.select_time_title);
		int iyear = 0;
		int imonth = 0;
		int iday = 0;
		int ihour = 0;
		int iminute = 0;
		if ("".equals(selectTime)) {
			final Calendar c = Calendar.getInstance();
			iyear = c.get(Calendar.YEAR);
			// Calendar months are 0-based, so 1 is added to match the 1..12 month wheel and the
			// parsed text.
			imonth = c.get(Calendar.MONTH)+1;
			iday = c.get(Calendar.DAY_OF_MONTH);
			ihour = c.get(Calendar.HOUR_OF_DAY);
			iminute = c.get(Calendar.MINUTE);
		}else{
			// Splitting "2024-03-05 09:07" on "-" gives "2024", "03" and "05 09:07"; the day is
			// the part before the space, and hour and minute come from the part after it.
			iyear = Integer.valueOf(selectTime.split("-")[0]);
			imonth = Integer.valueOf(selectTime.split("-")[1]);
			iday = Integer.valueOf(selectTime.split("-")[2].split(" ")[0]);
			ihour = Integer.valueOf(selectTime.split(" ")[1].split(":")[0]);
			iminute = Integer.valueOf(selectTime.split(" ")[1].split(":")[1]);
		}
		
		// 年
		nian = (CustomerNumberPicker)findViewById(R.id.select_time_nian);
		nian.setMaxValue(2099);
		nian.setMinValue(1999);
		nian.setValue(iyear);
		// The year string is never padded, unlike the other four fields.
		year = iyear+"";
		
		nian.setFormatter(new NumberPicker.Formatter() { 
	        // The builder is cleared before each call and read back through the Formatter, so one
	        // buffer is reused across every label.
	        final StringBuilder mBuilder = new StringBuilder();  
	        final Formatter mFmt = new Formatter(mBuilder, Locale.US); 
	        final Object[] mArgs = new Object[1];  
	          
	        @Override  
	        public String format(int value) {  
	            mArgs[0] = value;  
	            mBuilder.delete(0, mBuilder.length());  
	            mFmt.format("%02d", mArgs);  
	            return mFmt.toString();  
	        }  

	    });   
		nian.setOnValueChangedListener(this);
		
		// 月
		yue = (CustomerNumberPicker)findViewById(R.id.select_time_yue);
		// 显示成中文
		yue.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                String tmpStr = value+"月";
                return tmpStr;
            }
        });
		yue.setMaxValue(12);
		yue.setMinValue(1);
		yue.setValue(imonth);
		if (imonth>9) {
			month = imonth+"";
		}else{
			month = "0"+imonth;
		}
		yue.setOnValueChangedListener(this);
		
		// 日
		ri = (CustomerNumberPicker)findViewById(R.id.select_time_ri);
		ri.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                String tmpStr = value+"日";
                return tmpStr;
            }
        });
		// The day picker starts at 1..31 and is narrowed to the chosen month's length; its default
		// minimum of 0 still allows setValue(iday) before setMinValue(1).
		ri.setMaxValue(31);
		ri.setValue(iday);
		ri.setMinValue(1);
		if (iday>9) {
			day = iday+"";
		}else{
			day = "0"+iday;
		}
		// Must run after nian and yue hold their values, because it reads both to cap the day
		// wheel.
		updateDayRange();
		ri.setOnValueChangedListener(this);
		
		// 时
		shi = (CustomerNumberPicker)findViewById(R.id.select_time_hour);
		shi.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                String tmpStr = value+"时";
                return tmpStr;
            }
        });
		shi.setMaxValue(23);
		shi.setValue(ihour);
		shi.setMinValue(0);
		if (ihour>9) {
			hour = ihour+"";
		}else{
			hour = "0"+ihour;
		}
		shi.setOnValueChangedListener(this);
		
		// 分
		fen = (CustomerNumberPicker)findViewById(R.id.select_time_fen);
		fen.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                String tmpStr = value+"分";
                return tmpStr;
            }
        });
		fen.setMaxValue(59);
		fen.setValue(iminute);
		fen.setMinValue(0);
		if (iminute>9) {
			minute = iminute+"";
		}else{
			minute = "0"+iminute;
		}
		fen.setOnValueChangedListener(this);
		
		TextView quxiao = (TextView) findViewById(R.id.select_time_quxiao);
		quxiao.setOnClickListener(this);
		TextView queding = (TextView) findViewById(R.id.select_time_queding);
		queding.setOnClickListener(this);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		switch (picker.getId()) {
			case R.id.select_time_nian:
				year = newVal+"";
				// Year and month both change the month's length (February in leap years, 30-
				// versus 31-day months), so the day wheel is recomputed.
				updateDayRange();
				break;
			case R.id.select_time_yue:
				if (newVal>9) {
					month = newVal+"";
				}else{
					month = "0"+newVal;
				}
				updateDayRange();
				break;
			case R.id.select_time_ri:
				if (newVal>9) {
					day = newVal+"";
				}else{
					day = "0"+newVal;
				}
				break;
			case R.id.select_time_hour:
				if (newVal>9) {
					hour = newVal+"";
				}else{
					hour = "0"+newVal;
				}
				break;
			case R.id.select_time_fen:
				if (newVal>9) {
					minute = newVal+"";
				}else{
					minute = "0"+newVal;
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.select_time_quxiao:
				finish();
				break;
			case R.id.select_time_queding:
				timeModify();
				break;
		}
	}
	
	/**
	 * Sets the day wheel's maximum to the real length of the chosen month and re-reads the day.
	 * Lowering the maximum clamps the current value without calling onValueChange, so day is
	 * refreshed here. For example, 31 January with the month moved to 2 in 2023 gives a maximum of
	 * 28, the wheel shows 28 and day becomes "28".
	 */
	private void updateDayRange() {
		Calendar c = Calendar.getInstance();
		// Clearing removes the current time-of-day, so only the year, month and day set below
		// count.
		c.clear();
		c.set(nian.getValue(), yue.getValue() - 1, 1);
		ri.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
		int d = ri.getValue();
		day = d > 9 ? d + "" : "0" + d;
	}
	
	/**
	 * 定时时间设置
	 */
	private void timeModify() {
		Intent in = new Intent(getApplicationContext(), DiningSureActivity.class);
		// For 2024, "03", "05", "09" and "07" this yields "2024-03-05 09:07", the same shape init
		// parses, so a returned value can be passed back in as "select".
		in.putExtra("riqi", year+"-"+month+"-"+day+" "+hour+":"+minute);
		setResult(SUCCESS_CODE, in);
		finish();
	}
	
	/**
	 * 返回传入日期对应的星期名称，如"周X"
	 * 
	 * @param sDate
	 *            yyyy-MM-dd HH:mm
	 */
	@SuppressLint("SimpleDateFormat")
	private String getFullDateWeekTime(String sDate) {
		// Indexed by Calendar.DAY_OF_WEEK minus 1, where Sunday is 1, so Sunday maps to index 0
		// ("周日").
		String[] dayNames = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendar = Calendar.getInstance();
		// If parsing fails, the current date stays and its weekday is returned.
		Date date = new Date();
		try {
			date = sdfInput.parse(sDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.setTime(date);
		int dayIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;

		if (dayIndex < 0) {
			dayIndex = 0;
		}
		return dayNames[dayIndex];
	}
}
