/*
 * Lists recommended dishes, or one status row in their place. errorType is fixed in the
 * constructor: 0 shows one row per dish, 1 shows a network-failure message, and any other value
 * shows a no-records message. Each dish row shows the first picture, the title, the recommender
 * count and a whole-number price.
 */
package com.selneza.diancaiba.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.HotCaiPinBean;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DiningRecommendDishesListAdapter extends BaseAdapter {
    private Context context;
    private List<HotCaiPinBean> list;
    private ImageLoader imageLoader;

    public DiningRecommendDishesListAdapter(Context context, int errorType,
	    List<HotCaiPinBean> list) {
	this.context = context;
	this.list = list;
	this.errorType = errorType;
	imageLoader = ImageLoader.getInstance();
    }

    private boolean isNoData;

    private boolean isNetError;
    // errorType=0 代表数据正常 errorType=1 代表网络错误 errorType=2 代表数据为空
    private int errorType = 0;

    public void setList(List<HotCaiPinBean> list) {
	this.list = list;
    }

    @Override
    public int getCount() {
	// In either error state exactly one row is shown, whatever the list holds.
	if (errorType != 0) {
	    return 1;
	} else {
	    return list.size();
	}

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
	ViewHolder holder = null;
	View rootView = null;
	// holder stays null in this branch, and the status text depends on whether errorType is 1.
	if (errorType != 0) {
	    rootView = LayoutInflater.from(context).inflate(
		    R.layout.order_neterror_item, null);
	    LinearLayout lyErr = (LinearLayout) rootView
		    .findViewById(R.id.ly_err);
	    TextView tv_err = (TextView) rootView.findViewById(R.id.tv_err);
	    AppTools.setErrPadingTopSize(context, lyErr, 89);

	    if (errorType == 1) {
		tv_err.setText("获取数据失败,请重试!");
	    } else {
		tv_err.setText("暂无任何记录!");
	    }
	} else {
	    // convertView is never reused; a new row is inflated on every call.
	    rootView = LayoutInflater.from(context).inflate(
		    R.layout.dining_recommend_dishes_list_item, null);
	    holder = new ViewHolder();

	    holder.ivLogo = (ImageView) rootView.findViewById(R.id.iv_logo);
	    holder.tvName = (TextView) rootView.findViewById(R.id.tv_name);
	    holder.tvNums = (TextView) rootView.findViewById(R.id.tv_nums);
	    holder.tvPrice = (TextView) rootView.findViewById(R.id.tv_price);
	    rootView.setTag(holder);
	}

	// Data is bound only when the list has entries.
	if (list.size() > 0) {
	    HotCaiPinBean bean = list.get(position);
	    // Only the first picture is shown; without pictures the logo keeps its layout default.
	    if (bean.getPicUrlList().size() > 0) {
		String url = "http://img.dining.example/"
			+ bean.getPicUrlList().get(0);
		imageLoader.displayImage(url, holder.ivLogo, AppTools
			.getDisplayImageOptions9(((BaseActivity) context)
				.getScreenDensity()));

	    }

	    holder.tvName.setText(bean.getMenu_title());
	    holder.tvNums.setText(bean.getRecommendPersons() + "人推荐");
	    // The price is parsed as a double and cast to int, which truncates, e.g. "12.8" shows as
	    // "¥ 12"; non-numeric text throws.
	    holder.tvPrice.setText("¥ "
		    + (int) Double.parseDouble(bean.getPrice()));

	}

	return rootView;
    }

    private final class ViewHolder {

	ImageView ivLogo;
	TextView tvName;
	TextView tvNums;
	TextView tvPrice;
    }
}
