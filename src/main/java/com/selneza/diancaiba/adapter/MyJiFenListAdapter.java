/*
 * Lists points history entries, each with its source, a timestamp and a signed amount. getView
 * inflates a fresh row and holder on every call, ignoring convertView, and binds the entry at that
 * position. No error or empty-state row is produced, so an empty list yields no rows.
 */
package com.selneza.diancaiba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.JiFen;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我的积分
 * */
public class MyJiFenListAdapter extends BaseAdapter {

	private boolean isNoData;
	private boolean isNetError;
	private int errorType=0;
	private Context context;
	private List<JiFen> list;
	
	/**
	 * 构造函数
	 * */
	public MyJiFenListAdapter(Context context,List<JiFen> list){
		this.context=context;
		this.list=list;
		this.errorType=errorType;
	}
	
	/** 置位 */
	public void setList(List<JiFen> list){
		this.list=list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view=LayoutInflater.from(context).inflate(R.layout.my_jifen_list_item, null);
		ViewHolder holder=new ViewHolder(); 
		holder.tvFrom = (TextView) view.findViewById(R.id.tv_from);
		holder.tvTime = (TextView)view.findViewById(R.id.tv_time);
		holder.tvNum = (TextView)view.findViewById(R.id.tv_num);
		
		/**设置代码部分*/
		if(list.size()>0){
			JiFen bean=list.get(position);
			holder.tvFrom.setText(bean.getFrom());
			
			SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			
			// Empty, "null" or null time shows a blank label; otherwise the string is read as
			// epoch milliseconds and shown as year-month-day hour:minute.
			if(!"".equals(bean.getTime())&&!"null".equals(bean.getTime())&&bean.getTime()!=null){
				holder.tvTime.setText(sdFormatter.format(new Date(Long.parseLong(bean.getTime()))));
			}else{
				holder.tvTime.setText("");
			}
			
			// Type "1" marks points gained, so a num of 10 shows "+ 10"; any other type, null
			// included, shows "- 10".
			if("1".equals(bean.getType())){
				holder.tvNum.setText("+ "+bean.getNum());
			}else{
				holder.tvNum.setText("- "+bean.getNum());
			}
			
		}
		return view;
	}
	
	/** 内部类 */
	private final class ViewHolder {
		TextView tvFrom;
		TextView tvTime;
		TextView tvNum;
	}
}
