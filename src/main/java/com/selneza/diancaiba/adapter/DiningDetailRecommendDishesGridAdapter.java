/*
 * Supplies a grid of recommended dish titles. The constructor configures the shared ImageLoader
 * with a 2 MB memory cache, and each cell reuses its view through a tagged holder. getView also
 * builds a size-specific image URL from the screen density and logs it.
 */
package com.selneza.diancaiba.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.HotCaiPinBean;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class DiningDetailRecommendDishesGridAdapter extends BaseAdapter {
    private AlertDialog dlg;
    private List<View> dots;
    private ImageLoader imageLoader;
    private int[] imageResId;
    private List<ImageView> imageViews;
    private List<String> lists;
    private List<HotCaiPinBean> list;
    Context context;
    private ImageLoaderConfiguration config;
    private ImageLoader loader;
    private String imgUrl = "http://img.dining.example/";

    @SuppressWarnings("deprecation")
    public DiningDetailRecommendDishesGridAdapter(Context baseContext,
	    List<HotCaiPinBean> hotCaiPinlist) {
	this.context = baseContext;
	// Calls init on the process-wide ImageLoader instance, so this configuration is shared with
	// the other adapters that use getInstance().
	config = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(
		2 * 1024 * 1024).build();
	ImageLoader.getInstance().init(config);
	loader = ImageLoader.getInstance();
	list = hotCaiPinlist;
    }

    public void setList(List<HotCaiPinBean> hotCaiPinlist) {
	this.list = hotCaiPinlist;
    }

    @Override
    public int getCount() {
	return list.size();
    }

    @Override
    public Object getItem(int position) {
	// Returns the position itself, not the dish bean.
	return position;
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder viewHolder;
	if (convertView == null) {
	    convertView = LayoutInflater.from(context).inflate(
		    R.layout.dining_shop_recommend_dishes_grid_item, null);
	    viewHolder = new ViewHolder();
	    viewHolder.tv = (TextView) convertView
		    .findViewById(R.id.fu_shopinfo_grid_tv);
	    convertView.setTag(viewHolder);
	} else {
	    viewHolder = (ViewHolder) convertView.getTag();
	}
	HotCaiPinBean item = list.get(position);

	// Cells are 90 density-independent units square; at density 2.0 both values are 180. context
	// must be a BaseActivity.
	int width = (int) (((BaseActivity) context).getScreenDensity() * 90);
	int height = (int) (((BaseActivity) context).getScreenDensity() * 90);

	String url = item.getMenu_pic_small();
	if (!"".equals(url) && !"null".equals(url) && url != null) {
	    // The file name must contain a dot. The part before the first dot gets the size suffix,
	    // and the part after it stays as the extension, e.g. "a.jpg" becomes "a_r180c180.jpg".
	    url = url.split("\\.")[0] + "_r" + width + "c" + height + "."
		    + url.split("\\.")[1];
	    url = imgUrl + url;
	} else {
	    // Without a picture name, only the base prefix remains.
	    url = imgUrl;
	}
	Log.i("url", "url====" + url);

	viewHolder.tv.setText(item.getMenu_title());
	return convertView;
    }

    class ViewHolder {
	ImageView iv;
	TextView tv;
    }

}
