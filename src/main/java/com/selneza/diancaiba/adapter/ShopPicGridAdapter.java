/*
 * Shows each ShopPic's image in a grid cell through the shared ImageLoader, with display options
 * built from the hosting activity's screen density. Tapping an image starts ImageDragActivity with
 * the whole picture list, a type of 2 and the tapped position, then plays a slide-in transition.
 */
package com.selneza.diancaiba.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.ShopPic;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.dining.ImageDragActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * Grid of shop pictures; a tap opens the picture viewer at that picture. The context must be a
 * BaseActivity.
 */
public class ShopPicGridAdapter extends BaseAdapter {

	private Context context;
	private List<ShopPic> list;

	public ShopPicGridAdapter(Context context, List<ShopPic> list) {
		this.context = context;
		this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dining_commentpic_grid_item, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.fu_shopinfo_grid_iv);
		// Casting context to BaseActivity throws ClassCastException for any other kind of context.
		ImageLoader.getInstance().displayImage(list.get(position).getImgUrl(), iv,
				AppTools.getDisplayImageOptions3(((BaseActivity) context).getScreenDensity()));
		// A new listener is set on each bind so the captured final position always matches the row
		// now shown.
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, ImageDragActivity.class);
				// The cast needs the list's implementation to be Serializable, as ArrayList is;
				// otherwise it throws when the image is tapped.
				i.putExtra("list", (Serializable) list);
				i.putExtra("type", 2);
				i.putExtra("position", position);
				context.startActivity(i);
				((BaseActivity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		return convertView;
	}
}
