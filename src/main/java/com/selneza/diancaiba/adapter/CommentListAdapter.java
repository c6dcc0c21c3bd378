/*
 * Binds shop reviews to list rows, or shows one placeholder row when errorType is nonzero. getView
 * inflates either the review layout with a ViewHolder or a message layout. init fills a review
 * row: a display name masked by comment type, the avatar, time, rating, text and a nested
 * CommentGridAdapter for the review's images. setList appends pages of reviews to the same list
 * instance given to the constructor.
 */
package com.selneza.diancaiba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.bean.ShopInfoPingJiaBean;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.view.library.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	Context context;
	private List<ShopInfoPingJiaBean> list = new ArrayList<ShopInfoPingJiaBean>();
	private boolean isNetError;
	private boolean isNoData;
	/**
	 * 0 means normal rows, 1 means loading failed, and any other value means there are no reviews;
	 * it is fixed at construction.
	 */
	private int errorType = 0;
	ShopInfoBean currBean;
	ImageLoader imageLoader;
	/**
	 * A shared field rather than a local; getView reassigns it for each row before passing it to
	 * init.
	 */
	ViewHolder holder = null;

	public CommentListAdapter(Context context, int errorType, List<ShopInfoPingJiaBean> list) {
		this.context = context;
		this.list = list;
		this.errorType = errorType;
		// Assigns the loader field declared further down, which init uses for avatars.
		loader = ImageLoader.getInstance();
	}

	public void setList(List<ShopInfoPingJiaBean> list) {
		// Appends rather than replaces, so it mutates the caller's list from the constructor; it
		// does not notify, so call notifyDataSetChanged afterwards.
		this.list.addAll(list);
	}

	public List<ShopInfoPingJiaBean> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// An error state always yields exactly one row, whatever list holds.
		return errorType != 0 ? 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (errorType == 0) {
				convertView = LayoutInflater.from(context).inflate(R.layout.dining_detail_comment_list, null);
				holder = new ViewHolder();
				holder.ivCommentHead = (ImageView) convertView.findViewById(R.id.iv_commenthead);
				holder.commentName = (TextView) convertView.findViewById(R.id.tv_commentname);
				holder.commentTime = (TextView) convertView.findViewById(R.id.tv_commenttime);
				holder.commentRb = (RatingBar) convertView.findViewById(R.id.rb_itemrb);
				holder.commentContent = (TextView) convertView.findViewById(R.id.tv_commentcontent);
				holder.gv = (MyGridView) convertView.findViewById(R.id.gv);
				convertView.setTag(holder);
			} else {
				// 错误提示时，直接创建空布局
				convertView = LayoutInflater.from(context).inflate(R.layout.order_neterror_item, null);
				// 控件赋值
				LinearLayout lyErr = (LinearLayout) convertView.findViewById(R.id.ly_err);

				TextView tvErr = (TextView) convertView.findViewById(R.id.tv_err);
				AppTools.setErrPadingTopSize(context, lyErr, 48);
				// Type 1 gets a failure message asking to retry; any other nonzero type gets a
				// no-reviews message.
				if (errorType == 1) {
					tvErr.setText("获取数据失败,请重试!");
				} else {
					tvErr.setText("暂无任何评价!");
				}

			}
		} else {
			// Recycled error rows carry no tag, so holder becomes null here, but init is skipped
			// for them because errorType is nonzero.
			holder = (ViewHolder) convertView.getTag();
		}
		// With an empty list or an error row nothing is bound, so the placeholder row keeps its message.
		if (errorType == 0 && list.size() > 0) {
			init(holder, position);
		}

		return convertView;
	}

	private ImageLoader loader;

	private void init(ViewHolder holder, int position) {
		
		ShopInfoPingJiaBean b = list.get(position);
		String imgUrl =b.getUser_pic();
		// A comment type of null, empty or the literal text null hides the name behind four
		// asterisks but still loads the avatar.
		if(b.getComment_type()==null||"".equals(b.getComment_type())||"null".equals(b.getComment_type()))
		{
			String name = "****";
			holder.commentName.setText(name);
			if(imgUrl!=null&&!imgUrl.equals("")){
				loader.displayImage("http://img.diandianme.com/" + imgUrl, holder.ivCommentHead );
			}
		}else{
			// Type 0 shows the nickname as is, falling back to asterisks, and loads the avatar.
			if("0".equals(b.getComment_type()))
			{
				String name = b.getUser_netname();
				
				if(name==null||"".equals(name)||"null".equals(name))
				name = "****";
				holder.commentName.setText(name);
				if(imgUrl!=null&&!imgUrl.equals("")){
					loader.displayImage("http://img.diandianme.com/" + imgUrl, holder.ivCommentHead );
				}
			}else{
				// Type 1 masks the nickname to its first character, three asterisks and its last
				// character, and loads no avatar: alice becomes a***e, and a one-character name
				// becomes four asterisks.
				if("1".equals(b.getComment_type()))
				{
					String name = b.getUser_netname();
					
					if(name==null||"".equals(name)||"null".equals(name)||name.length()==1)
					name = "****";
					else if(name.length()>1){
						name =name.substring(0, 1)+"***"+name.substring(name.length()-1,name.length());
					}
					holder.commentName.setText(name);
				}
			}
		}
		holder.commentTime.setText(AppTools.getTimeToString(b.getComment_addtime()));
		// parseFloat throws on a null or non-numeric comment value, which aborts binding this row.
		holder.commentRb.setRating(Float.parseFloat(b.getComment_val()));
		String commentStr = "";
		// Newlines are removed so the review text shows as one run of text.
		if(!"".equals(b.getComment_beta())&&!"null".equals(b.getComment_beta())&&b.getComment_beta()!=null)
			commentStr = b.getComment_beta().replaceAll("\n", "");
		else
			commentStr = "";
		holder.commentContent.setText(commentStr);
		
		// A fresh grid adapter is built on each bind because the row may be recycled from another
		// review.
		CommentGridAdapter gvAdapter = new CommentGridAdapter(context,list.get(position).getShowImgList());
		holder.gv.setAdapter(gvAdapter);
	}

	class ViewHolder {
		ImageView icon, telIcon, addressIcon, cuxiao, ivCommentHead;
		TextView commentName, commentTime, commentContent;
		LinearLayout total;
		RatingBar commentRb;
		MyGridView gv;
	}
}
