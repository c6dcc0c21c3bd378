/*
 * Lists IntegralMall entries, or a single error row when errorType is nonzero: 1 shows a
 * load-failure message and any other nonzero value an empty-records message. Every getView call
 * inflates a fresh row without reusing convertView. It then binds the image, name, needed score,
 * coupon code and end time from the entry at that position.
 */
package com.selneza.diancaiba.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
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

public class FindIntegralExchangeListAdapter extends BaseAdapter {

	private boolean isNoData;
	private boolean isNetError;
	private int errorType = 0;
	private Context context;
	private List<IntegralMall> list;
	private ImageLoader imageLoader;
	public FindIntegralExchangeListAdapter(Context context, int errorType,
			List<IntegralMall> list) {
		this.context = context;
		this.list = list;
		this.errorType = errorType;
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Only swaps the reference; the caller has to call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setList(List<IntegralMall> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// In error mode the count is 1 and list is not read, so it may be empty then.
		return errorType != 0  ? 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder = null;
		if (errorType != 0) {
			view = LayoutInflater.from(context).inflate(
					R.layout.order_neterror_item, null);
			LinearLayout lyErr = (LinearLayout) view.findViewById(R.id.ly_err);
			TextView tvErr = (TextView) view.findViewById(R.id.tv_err);
			AppTools.setErrPadingTopSize(context, lyErr, 89);
			if (errorType == 1)
				tvErr.setText("获取数据失败,请重试!");
			else
				tvErr.setText("暂无任何记录!");
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.find_integralmall_exchange_list_item, null);
			holder = new ViewHolder();
			holder.ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
			holder.tvName = (TextView) view.findViewById(R.id.tv_name);
			holder.tvNeedScore = (TextView) view.findViewById(R.id.tv_need_score);
			holder.tvCode = (TextView) view.findViewById(R.id.tv_code);
			holder.tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
			view.setTag(holder);
		}

		// In error mode no holder exists.
		if (holder != null) {
			IntegralMall bean = list.get(position);
			// The picture path is appended to a fixed image host and loaded with options derived
			// from the screen density.
			imageLoader.displayImage(
					"http://img.example/" + bean.getPicUrl(),
					holder.ivLogo, AppTools.getDisplayImageOptions9(((BaseActivity) context)
							.getScreenDensity()));
			holder.tvName.setText(bean.getCouponName());
			holder.tvNeedScore.setText(bean.getNeedScore());
			holder.tvCode.setText("券码："+bean.getCheckCode());
			// State "2" grays the code and adds the strike-through flag to its paint. Rows are
			// never recycled, so that flag cannot carry over into another row.
			if("2".equals(bean.getState())){
				holder.tvCode.setTextColor(context.getResources().getColor(R.color.gray));
				holder.tvCode.getPaint().setFlags(holder.tvCode.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
			}
			holder.tvEndTime.setText("有效期："+bean.getEndTime());
		}
		return view;
	}

	private final class ViewHolder {
		ImageView ivLogo;
		TextView tvName;
		TextView tvNeedScore;
		TextView tvCode;
		TextView tvEndTime;
	}
}
