/*
 * Feeds a list view with IntegralMall offers or, when errorType is non-zero, with one full-row
 * message instead of the records. getCount and getView both branch on errorType, so records and
 * the message never appear together. Each record row is inflated fresh, and setData fills it: a
 * background chosen by the numeric relation value, a price label with a small currency sign and
 * large digits, and the type, scope, end time and required score. The context must be a
 * BaseActivity, because setData casts it to read the screen density.
 */
package com.selneza.diancaiba.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.IntegralMall;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IntegralMallListAdapter extends BaseAdapter {

	private boolean isNoData;
	private boolean isNetError;
	/**
	 * 0 shows records, 1 shows the fetch-failure text, and any other non-zero value shows the
	 * no-data text; only the constructor sets it.
	 */
	private int errorType = 0;

	private Context context;
	private List<IntegralMall> list;
	private ImageLoader imageLoader;

	public IntegralMallListAdapter(Context context, int errorType, List<IntegralMall> list) {
		this.context = context;
		this.list = list;
		this.errorType = errorType;
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Replaces the backing list by reference and leaves errorType unchanged, so a non-zero
	 * errorType still hides the new records.
	 */
	public void setList(List<IntegralMall> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// In the message state the count is 1 even if the list is empty or null; otherwise the
		// list must be non-null.
		return (errorType != 0) ? 1 : list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		View othersItemView = null;
		ViewHolder1 holder = null;
		// convertView is ignored and a new view is inflated on every call, so no row ever carries
		// a holder left over from another state.
		if (errorType != 0) {
			othersItemView = LayoutInflater.from(context).inflate(R.layout.order_neterror_item, null);
			LinearLayout lyErr = (LinearLayout) othersItemView.findViewById(R.id.ly_err);
			TextView tvErr = (TextView) othersItemView.findViewById(R.id.tv_err);
			AppTools.setErrPadingTopSize(context, lyErr, 89);
			if (errorType == 1) {
				tvErr.setText("获取数据失败,请重试!");
			} else {
				tvErr.setText("暂无任何数据!");
			}
		} else {
			System.out.println("othersItemView==null ");
			othersItemView = LayoutInflater.from(context).inflate(R.layout.integralmall_list_item, null);
			holder = new ViewHolder1();
			holder.lyBg = (LinearLayout) othersItemView.findViewById(R.id.ly_bg);
			holder.tvMoney = (TextView) othersItemView.findViewById(R.id.tv_money);
			holder.tvType = (TextView) othersItemView.findViewById(R.id.tv_type);
			holder.tvRange = (TextView) othersItemView.findViewById(R.id.tv_range);
			holder.tvTime = (TextView) othersItemView.findViewById(R.id.tv_time);
			holder.tvNeedScore = (TextView) othersItemView.findViewById(R.id.tv_need_score);
		}
		// holder is null only for the message row, so setData runs only for record rows.
		if (holder != null) {
			setData(holder, pos);
		}
		return othersItemView;
	}

	private void setData(ViewHolder1 holder, int pos) {
		IntegralMall bean = list.get(pos);
		// A relation value that is not numeric throws NumberFormatException here, and a null value
		// throws NullPointerException.
		double value = Double.valueOf(bean.getRelationValue());
		// The bands are (-inf,5], (5,10], (10,15], (15,20] and above 20; for example, 7.5 picks
		// bg2, 20 picks bg4 and 20.5 picks bg5.
		if (value <= 5) {
			holder.lyBg.setBackgroundResource(R.drawable.integralmall_bg1);
		} else if (value > 5 && value <= 10) {
			holder.lyBg.setBackgroundResource(R.drawable.integralmall_bg2);
		} else if (value > 10 && value <= 15) {
			holder.lyBg.setBackgroundResource(R.drawable.integralmall_bg3);
		} else if (value > 15 && value <= 20) {
			holder.lyBg.setBackgroundResource(R.drawable.integralmall_bg4);
		} else if (value > 20) {
			holder.lyBg.setBackgroundResource(R.drawable.integralmall_bg5);
		}
		// For a value of "12", the text is "¥ 12" and has length 4.
		SpannableString msp= new SpannableString("¥ "+bean.getRelationValue());//最后一个参数Spanned.SPAN_EXCLUSIVE_EXCLUSIVE用于设置起始和终点都不包括设置文本
		// AbsoluteSizeSpan takes pixels: the sign at index 0 is drawn at 15×density and the space
		// plus digits at 40×density, so density 2 gives 30px and 80px.
		msp.setSpan(new AbsoluteSizeSpan((int) (15*((BaseActivity) context).getScreenDensity())), 0, 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new AbsoluteSizeSpan((int) (40*((BaseActivity) context).getScreenDensity())), 1, msp.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tvMoney.setText(msp);
		holder.tvType.setText(bean.getTypeName());
		holder.tvRange.setText(bean.getScope());
		holder.tvTime.setText(AppTools.getTimeToString(bean.getEndTime()));
		holder.tvNeedScore.setText(bean.getNeedScore());


	}
	private final class ViewHolder {
		TextView tvCurrprice;
		TextView tvHisprice;
		TextView tvShopname;
		TextView tvType;
	}

public final class ViewHolder1 {
	LinearLayout lyBg;
	ImageView ivIcon;
	TextView tvMoney;
	TextView tvValue;
	View viewStroke;
	TextView tvType;
	TextView tvRange;
	TextView tvTime;
	TextView tvNeedScore;
}
}
