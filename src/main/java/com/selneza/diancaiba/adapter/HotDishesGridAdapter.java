/*
 * Shows a grid of dish thumbnails from relative image paths; each path is turned into a sized URL
 * under imgUrl and loaded through the shared ImageLoader. Tapping a thumbnail opens
 * ImageDragActivity with the whole path list and the tapped position. The context must work as
 * both a BaseActivity and a DiningDetailActivity, since getView casts to each.
 */
package com.selneza.diancaiba.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.dining.DiningDetailActivity;
import com.selneza.diancaiba.ui.dining.ImageDragActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.Serializable;
import java.util.List;

public class HotDishesGridAdapter extends BaseAdapter {

	Context context;
	/**
	 * Relative image paths, one per cell; setList replaces the list without calling
	 * notifyDataSetChanged.
	 */
	private List<String> list;
	private ImageLoader imageLoader;
	class ViewHolder{
		ImageView iv;
		TextView tv;
	}
	public void setList(List<String> list) {
		this.list = list;
	}
	public HotDishesGridAdapter(Context context, List<String> list, String imgUrl) {
		super();
		this.context = context;
		this.imgUrl = imgUrl;
		this.imageLoader = ImageLoader.getInstance();
		this.list = list;
	}
	@Override
	public int getCount() {
		// The list must be non-null, or counting fails.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the path.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private List<ImageView> imageViews;

    private List<View> dots;

    private ImageLoaderConfiguration config;  
	private ImageLoader loader;  
    
    private int[] imageResId;

    /**
     * Base URL that every path is appended to, and the whole URL used when a path is empty.
     */
    private String imgUrl;
	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dining_commentpic_grid_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView
					.findViewById(R.id.fu_shopinfo_grid_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Placeholder listener that is overwritten further down in this method.
		holder.iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		final String item = list.get(position);
		// Both sides are 90 dp in pixels, which become part of the sized image name.
		int width = (int)(((BaseActivity)context).getScreenDensity()*90);
		int height = (int)(((BaseActivity)context).getScreenDensity()*90);
		String url = item;
		if(!"".equals(url) && !"null".equals(url) && !(url == null)){
			// The segment after the first dot is kept as the extension; e.g. "a/b.jpg" at density
			// 2 becomes imgUrl + "a/b_r180c180.jpg".
			url = url.split("\\.")[0]+"_r"+width+"c"+height+"."+url.split("\\.")[1];
		    url = imgUrl+url;
		}else{
		    url = imgUrl;
		}
		Log.i("url", "url===="+url);
		imageLoader.displayImage(url,
				holder.iv, AppTools.getDisplayImageOptions3(((DiningDetailActivity)context).getScreenDensity()));
		holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, ImageDragActivity.class);
				// The list is cast to Serializable for the extra, so its runtime class must
				// implement Serializable.
				i.putExtra("list", (Serializable) list);
				i.putExtra("type", 0);
				i.putExtra("position", position);
				context.startActivity(i);
				((BaseActivity) context).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		return convertView;
	}
    private AlertDialog dlg;
	
}
