/*
 * Shows a review's attached images as square thumbnails in a grid and opens an image viewer on
 * tap. Each entry of list is a relative image path; getView appends it to a fixed image host and
 * hands it to the shared ImageLoader singleton. The context must be a BaseActivity, because
 * getView reads screen metrics from it and starts the viewer with it.
 */
package com.selneza.diancaiba.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.dining.ImageDragActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.Serializable;
import java.util.List;

public class CommentGridAdapter extends BaseAdapter {

	private int[] imageResId;
	private List<View> dots;
	private String imgUrl;
	private List<ImageView> imageViews;
	private ImageLoader loader;
	private AlertDialog dlg;
	private List<String> lists;
	
	Context context;
	private List<String> list;
	private ImageLoader imageLoader;
	private ImageLoaderConfiguration config;

	/**
	 * Swaps the backing list without calling notifyDataSetChanged, so the caller must refresh the
	 * grid itself.
	 */
	public void setList(List<String> list) {
		this.list = list;
	}

	public CommentGridAdapter(Context context, List<String> list) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		this.list = list;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are identified by position alone; getView reads the path from list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.dining_commentpic_grid_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) view.findViewById(R.id.fu_shopinfo_grid_iv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Only the listener set further down takes effect, since a view holds one click listener
		// and the later call replaces this one.
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		String url = list.get(position);
		imageLoader.displayImage("http://img.diandianme.com/" + url, holder.iv, AppTools
				.getDisplayImageOptions(((BaseActivity) context).getScreenDensity()));

		// The thumbnail side is the screen width less 35 density-scaled units, split six ways. The
		// (int) cast applies before the division, so the division is integer. At 1080 px wide and
		// density 3, this gives 1080 − 105 = 975, and 975 / 6 = 162 px.
		float DensityInt = ((BaseActivity) context).getScreenWith()-((BaseActivity) context).getScreenDensity()*(35);
		ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
		params.height = (int) DensityInt/6 ;
		params.width = (int) DensityInt/6 ;
		holder.iv.setLayoutParams(params);
		holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The viewer receives the whole path list, type 0 and the tapped position. The
				// list goes in as a Serializable extra, so at runtime it must be a serializable
				// List such as ArrayList, or the cast throws.
				Intent iImageDragActivity = new Intent(context, ImageDragActivity.class);
				iImageDragActivity.putExtra("list", (Serializable)list);
				iImageDragActivity.putExtra("type", 0);
				iImageDragActivity.putExtra("position", position);
				context.startActivity(iImageDragActivity);
				((BaseActivity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		return view;
	}

	class ViewHolder {
		TextView tv;
		ImageView iv;
	}
}
