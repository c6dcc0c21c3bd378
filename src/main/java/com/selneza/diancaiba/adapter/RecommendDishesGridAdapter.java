/*
 * Shows recommended dishes as a grid of toggle buttons. Each button is coloured by its bean's
 * selection flag. A tap flips that flag in the shared list, redraws the grid and passes the whole
 * list back to RecommendDishesSelectActivity. The context must be that activity, since getView and
 * the click handler cast it.
 */
package com.selneza.diancaiba.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.HotCaiPinBean;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.order.RecommendDishesSelectActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class RecommendDishesGridAdapter extends BaseAdapter {
	/**
	 * Owned jointly with the activity: clicks mutate its beans in place and the same list is
	 * handed back.
	 */
	private List<HotCaiPinBean> list;
	private ImageLoader imageLoader;
	private List<String> lists;
	private List<View> dots;
	private String imgUrl;
	private ImageLoader loader;
	private ImageLoaderConfiguration config;
	private int[] imageResId;
	private List<ImageView> imageViews;
	private AlertDialog dlg;
	Context context;

	public RecommendDishesGridAdapter(Context context,
			List<HotCaiPinBean> list
			) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		this.list = list;
	}

	public void setList(List<HotCaiPinBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView iv;
		TextView tv;
		Button btn;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new item view is inflated on every call, ignoring convertView, so each button's
		// colours and listener are always set afresh.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.order_recommend_dishes_grid_item, null);
		holder = new ViewHolder();
		holder.btn = (Button) convertView.findViewById(R.id.btn);
		convertView.setTag(holder);
		// Selected dishes get white text on the red button background; unselected ones get black
		// text on the gray background.
		if(list.get(position).isSelect()){
			holder.btn.setTextColor(((BaseActivity) context).getResources().getColor(R.color.white));
			holder.btn.setBackgroundResource(R.drawable.btn_red_co);
		}else{
			holder.btn.setTextColor(((BaseActivity) context).getResources().getColor(R.color.black));
			holder.btn.setBackgroundResource(R.drawable.btn_gray_bg);
		}
		holder.btn.setText(list.get(position).getMenu_title());
		holder.btn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				// Flips the flag in place, so the next getView redraws this button in the other
				// style.
				if(!list.get(position).isSelect()){
					list.get(position).setSelect(true);
				}else{
					list.get(position).setSelect(false);
				}
				// Redraws first, then sends the updated list to the activity; the cast fails for
				// any other context type.
				notifyDataSetChanged();
				((RecommendDishesSelectActivity) context).setHotCaiPinList(list);
			}
		});
		// Three buttons per row across the screen width minus margins
		float with = ((BaseActivity) context).getScreenWith()
				- (((BaseActivity) context).getScreenDensity() * 35);
		ViewGroup.LayoutParams ll = holder.btn.getLayoutParams();
		// The width is cut to int before dividing. Example: 1080 px at density 3 gives 1080 - 105
		// = 975, and 975 / 3 = 325 px per button.
		ll.width = ((int) with) / 3;
		holder.btn.setLayoutParams(ll);
		return convertView;
	}
}
