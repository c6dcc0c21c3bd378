/*
 * Shows the dishes of one order, each with name, quantity, line total and a resized thumbnail.
 * Items live in the ArrayAdapter's own storage, so getView recycles the row and delegates binding
 * to initView, which reads them through getItem. imgUrl is the fallback image for dishes without a
 * picture and applies only to rows bound after it is set. The context must be an OrderInfoActivity
 * that is also a BaseActivity, since the density reads cast it to both.
 */
package com.selneza.diancaiba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.CaiDanModel;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.order.OrderInfoActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.MyLogger;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderInfoAdapter extends ArrayAdapter<CaiDanModel> {

	private Context context;
	private String imgUrl = "";
	private ImageLoader imageLoader;
	private MyLogger loggerF = MyLogger.fLog();

	public OrderInfoAdapter(Context context) {
		// Resource id 0 is never inflated because getView is overridden.
		super(context, 0);
		this.context = context;
		this.imageLoader = ImageLoader.getInstance();
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_orderinfo_list_item, null);

			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.order_orderinfo_item_caipinname);
			holder.num = (TextView) convertView
					.findViewById(R.id.order_orderinfo_item_caipinnum);
			holder.price = (TextView) convertView
					.findViewById(R.id.order_orderinfo_item_caipinprice);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.order_orderinfo_item_caipinicon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		initView(position, holder);
		return convertView;
	}

	private void initView(final int position, ViewHolder holder) {
		holder.name.setText(getItem(position).getMenu_title());
		// count stays -1 when the dish has no count, and that sentinel later makes the price show
		// as unknown too.
		int count = -1;
		if (null != getItem(position).getCount()
				&& !"".equals(getItem(position).getCount())) {
			// The count must be an integer string; Integer.parseInt throws NumberFormatException
			// otherwise.
			count = Integer.parseInt(getItem(position).getCount());
			// 如果单位为空则显示为份
			String unit = getItem(position).getUnit();
			if (null == unit || "".equals(unit)) {
				unit = "份";
			}
			// e.g. count 2 with an empty unit shows "/2份".
			holder.num.setText("/" + count + unit);
		} else {
			holder.num.setText("未知");
		}

		if (null != getItem(position).getMenu_price()
				&& !"".equals(getItem(position).getMenu_price())) {
			float price = Float.parseFloat(getItem(position).getMenu_price());
			if (count == -1) {
				holder.price.setText("未知");
			} else {
				// Line total is count times unit price, e.g. 3 × 12.5 gives 37.5, passed as "37.5"
				// to AppTools.doubleFormat with 1 as its second argument, then "元" is appended.
				holder.price
						.setText(AppTools.doubleFormat(
								(count * price) + "", 1)
								+ "元");
			}

		} else {
			holder.price.setText("未知");
		}
		// Thumbnail size is 60 by 50 density units; at density 2.0 that is 120 by 100 pixels.
		int width = (int) (((BaseActivity) context).getScreenDensity() * 60.0F);
		int height = (int) (((BaseActivity) context).getScreenDensity() * 50.0F);
		String url = getItem(position).getMenu_pic();
		// An empty string, the literal "null", or null all fall back to imgUrl.
		if ("".equals(url) || "null".equals(url) || null == url) {
			url = this.imgUrl;
		} else {
			// Inserts the size before the extension: "a/b.jpg" at density 2.0 becomes
			// "a/b_r120c100.jpg", then the fixed image host is prefixed. Only the first two
			// dot-separated parts are kept, and a name without a dot has no second part to index.
			String[] tmps = url.split("\\.");
			url = tmps[0] + "_r" + width + "c" + height + "." + tmps[1];
			url = "http://img.example/" + url;
		}
		loggerF.i("url====" + url);
		imageLoader.displayImage(url, holder.icon,
				AppTools.getDisplayImageOptions3(((OrderInfoActivity) context)
						.getScreenDensity()));
	}

	class ViewHolder {
		TextView name;
		TextView num;
		TextView price;
		ImageView icon;
	}

}
