/*
 * Shows dish thumbnails with titles in a grid and opens an image viewer when a dish with pictures
 * is tapped. The constructor initialises the shared ImageLoader singleton with a 2 MB memory
 * cache, so later users of ImageLoader.getInstance get that configuration. getView builds a
 * resized thumbnail URL from each dish's small picture name and the base URL, then has the loader
 * fill the row's ImageView. The context must be a BaseActivity for the screen density and
 * transition, and a DiningDetailActivity for the display options.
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
import com.selneza.diancaiba.bean.HotCaiPinBean;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.dining.DiningDetailActivity;
import com.selneza.diancaiba.ui.dining.ImageDragActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.Serializable;
import java.util.List;

/**
 * 菜品图片网格适配器
 */
public class MyGridAdapter extends BaseAdapter {
	private List<HotCaiPinBean> list;
	Context context;
	private ImageLoader loader;
	private ImageLoaderConfiguration config;
	private String imgUrl = "http://img.example/";
	private List<String> lists;// 图片 的url集合
	private ImageLoader imageLoader;

	private int[] imageResId;
	private List<ImageView> imageViews;
	private List<View> dots;

	private AlertDialog dlg;
	
	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param list
	 *            菜品集合
	 * @param imgUrl
	 *            图片的url地址
	 */
	public MyGridAdapter(Context context, List<HotCaiPinBean> list,
			String imgUrl) {

		this.context = context;
		this.imgUrl = imgUrl;
		
		/**
		 * 实现初始化图片加载
		 * */
		config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheSize(2 * 1024 * 1024).build();
		ImageLoader.getInstance().init(config);
		this.loader = ImageLoader.getInstance();

		this.list = list;
	}

	/**
	 * 置位
	 * */
	public void setList(List<HotCaiPinBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be set before the grid asks for rows; a null list throws here.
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

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fu_shopinfo_grid_item, null);
			holder = new ViewHolder();
			
			holder.iv = (ImageView) convertView
					.findViewById(R.id.fu_shopinfo_grid_iv);
			holder.tv = (TextView) convertView
					.findViewById(R.id.fu_shopinfo_grid_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		/** 设置代码部分 */
		final HotCaiPinBean item = list.get(position);

		// 90 density-independent pixels converted to pixels, so a density of 2.0 gives 180.
		int width = (int) (90*((BaseActivity)context).getScreenDensity());
		int height = (int) (90*((BaseActivity)context).getScreenDensity());
		
		String str = item.getMenu_pic_small();
		// An empty, "null" or missing picture name falls back to the bare base URL.
		if ("".equals(str) || "null".equals(str) || str == null) {
			str = imgUrl;
		} else {
			// Inserts the pixel size before the extension: at density 2.0, "abc.jpg" becomes
			// "abc_r180c180.jpg" and is then prefixed with the base URL; a name without a dot
			// throws ArrayIndexOutOfBoundsException, and anything after a second dot is dropped.
			str = str.split("\\.")[0] + "_r" + width + "c" + height + "."
					+ str.split("\\.")[1];
			str = imgUrl + str;
		}
		Log.i("url", "url====" + str);
		
		// 加载图片
		loader.displayImage(str, holder.iv, AppTools.getDisplayImageOptions(((DiningDetailActivity)context).getScreenDensity()));
		holder.iv.setScaleType(ImageView.ScaleType.FIT_XY); // 将显示的图片适应容器的宽高
		holder.tv.setText(item.getMenu_title());
		
		// Set on every bind, replacing any earlier listener, so the captured position is the one
		// this row now shows.
		holder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HotCaiPinBean bean = list.get(position);
				if (bean.getPicUrlList().size() > 0) { //有相应图片
					
					Intent i = new Intent(context, ImageDragActivity.class);
					// The whole dish list and the tapped position are sent so the viewer can page
					// through dishes; the cast means the list and its beans must be serializable
					// for the intent to carry them.
					i.putExtra("list", (Serializable)MyGridAdapter.this.list);
					i.putExtra("type", 1); // 图片拖拽
					i.putExtra("baseUrl", imgUrl); //图片基地址
					i.putExtra("position", position);
					context.startActivity(i);
					((BaseActivity)context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				} else {
					ToastUtils.showToast(context, "暂无菜品图片!");
				}
			}
		});
		
		return convertView;
	}

	/**
	 * 缓存
	 */
	class ViewHolder {
		ImageView iv;
		TextView tv;
	}

}
