/*
 * Feeds a favourites list of ShopInfoBean shops, one recycled row per bean. Each row has a delete
 * control that reports its position to an optional OnDeleteListioner. getView reuses convertView
 * through a tagged ViewHolder, then fills the row with an activity badge, a logo loaded by the
 * shared ImageLoader, a name sized by setWidth, a rating, average price, type, address and the
 * distance from the user's saved location. The context is cast to MyFavoriteActivity, BaseActivity
 * and Activity, so it must be an instance of all three. The delete flag is only stored and read
 * back, and rows are drawn the same whatever its value.
 */
package com.selneza.diancaiba.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.me.MyFavoriteActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.view.OnDeleteListioner;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MeCollectionAdapter extends BaseAdapter {
	private LinkedList<String> mlist = null;
	private Context context;
	private boolean delete = false;
	private List<ShopInfoBean> beanList = new ArrayList<ShopInfoBean>();
	private ImageLoader imageLoader;



	/**
	 * Swaps the list by reference; getCount and getView read the new list from their next call.
	 */
	public void setBeanList(List<ShopInfoBean> beanList) {
		this.beanList = beanList;
	}
	public void setDelete(boolean delete) {
		this.delete = delete;
	}
	public boolean isDelete() {
		return delete;
	}
	public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
		this.mOnDeleteListioner = mOnDeleteListioner;
	}
	/**
	 * May stay null; a tap on delete then does nothing.
	 */
	private OnDeleteListioner mOnDeleteListioner;
	public MeCollectionAdapter(Context mContext,List<ShopInfoBean> valueList) {
		context = mContext;
		beanList=valueList;
		imageLoader = ImageLoader.getInstance();

	}
	
	@Override
	public int getCount() {
		return beanList.size();
	}

	@Override
	public Object getItem(int pos) {
		return beanList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is inflated only when the list offers no recycled view, and its ViewHolder travels
		// with it as the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();        //创建ViewHold
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item,null);
			viewHolder.delete_action = (TextView) convertView.findViewById(R.id.delete_action);
			viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_logo);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb);
			viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.tvAddr = (TextView) convertView.findViewById(R.id.tv_addr);
			viewHolder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
			viewHolder.huodong = (ImageView) convertView.findViewById(R.id.dining_shoplist_item_huodong);
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolder)convertView.getTag();           //重用ViewHolder
		}

			// A new listener is built on each bind and captures the current position, so a
			// recycled row reports the bean it now shows rather than the one it was first made
			// for.
			View.OnClickListener mOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(mOnDeleteListioner!=null){
						mOnDeleteListioner.onDelete(position);
					}
				}
			};
			ShopInfoBean bean = beanList.get(position);
			//显示是否有活动
			if("1".equals(bean.getShop_is_activity())){
				viewHolder.huodong.setVisibility(View.VISIBLE);
			}else{
				viewHolder.huodong.setVisibility(View.GONE);
			}
			imageLoader.displayImage("http://img.example/" + bean.getShop_pic_small(), viewHolder.ivIcon,AppTools.getDisplayImageOptions(((MyFavoriteActivity) context).getScreenDensity()));

			// The width is set from the name and badge state before the text is set, because the
			// reserved badge space shrinks the maximum.
			setWidth(bean.getShop_name(),viewHolder.tvName.getTextSize(),viewHolder.tvName,"1".equals(bean.getShop_is_activity()));
			viewHolder.tvName.setText(bean.getShop_name());

			// A null, empty or literal "null" rating falls back to 3.0; otherwise "4.5" gives 4.5,
			// and a non-numeric string throws NumberFormatException.
			float pinfeng = 3.0f;
			if (bean.getPinfeng() == null || "".equals(bean.getPinfeng()) || "null".equals(bean.getPinfeng())) {
				pinfeng = 3.0f;
			}else{
				pinfeng = Float.valueOf(bean.getPinfeng());
			}
			viewHolder.ratingBar.setRating(pinfeng);
			String p1 = "";
			// A missing average price reads as zero; otherwise the value is formatted by
			// AppTools.doubleFormat with 1 as its second argument.
			if (bean.getPerson_agin() == null || "".equals(bean.getPerson_agin()) || "null".equals(bean.getPerson_agin())) {
				p1 = "人均0元";
			}else{
				p1 = "人均" + AppTools.doubleFormat(bean.getPerson_agin(), 1) + "元";
			}
			viewHolder.tvPrice.setText(p1);
			String typeStr = bean.getShop_type_name();
			// An empty or literal "null" type name is replaced by the fallback label before the
			// brackets are added.
			if ("".equals(typeStr) || "null".equals(typeStr)) {
				typeStr = "未知";
			}
			viewHolder.tvType.setText("[" + typeStr + "]");
			viewHolder.tvAddr.setText(bean.getShop_address());

			// If either shop coordinate is missing, the distance is cleared. If the saved user
			// latitude is blank or "null", the distance text is not written during this bind.
			if ("null".equals(bean.getShop_lng()) || "".equals(bean.getShop_lng()) || bean.getShop_lng() == null || "null".equals(bean.getShop_lat()) || "".equals(bean.getShop_lat()) || bean.getShop_lat() == null) {
				viewHolder.tvDistance.setText("");
			}else{
				if ("".equals(UserPreference.getInstance(context).getLat()) || "null".equals(UserPreference.getInstance(context).getLat()) || "null".equals(bean.getShop_lng()) || "".equals(bean.getShop_lng())) {
				}else
					viewHolder.tvDistance.setText(AppTools.transformDistance(Double.parseDouble(UserPreference.getInstance(context).getLng()), Double.parseDouble(UserPreference.getInstance(context).getLat()), Double.parseDouble(bean.getShop_lng()), Double.parseDouble(bean.getShop_lat())));
			}

			viewHolder.delete_action.setOnClickListener(mOnClickListener);
		return convertView;
	}
	public static class ViewHolder {
		public TextView delete_action;
		public TextView name;
		ImageView ivIcon;
		TextView tvName;
		RatingBar ratingBar;
		TextView tvPrice;
		TextView tvType;
		TextView tvAddr;
		TextView tvDistance;
		ImageView huodong;
	}
	/**
	 * Fits the name view to its text: the view is the measured text width plus 10px, capped at the
	 * screen width minus 135dp, and minus a further 28dp when the badge shows. For example, on a
	 * 1080px screen at density 3 the cap is 675px, or 591px with the badge, so a 300px name gets
	 * 310px.
	 */
	private void setWidth(String str, float size, TextView name,boolean isHuodong){
		int w = 0;
		// A blank or literal "null" name measures as 0, so the view becomes 10px wide.
		if(str==null || "".equals(str) || "null".equals(str)){
			w = 0;
		}else{
			TextPaint paint = new TextPaint();
			Rect rect = new Rect();
			paint.setTextSize(size);
			paint.getTextBounds(str, 0, str.length(),rect);
			w = rect.width();
		}
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int W = mDisplayMetrics.widthPixels;
		int tvWidth = W - (int) (135 * ((BaseActivity) context).getScreenDensity());
		if(isHuodong){
			tvWidth = tvWidth - (int) (28 * ((BaseActivity) context).getScreenDensity());
		}
		if(w + 10 > tvWidth){
			name.setWidth(tvWidth);
		}else{
			name.setWidth(w + 10);
		}
	}
}
