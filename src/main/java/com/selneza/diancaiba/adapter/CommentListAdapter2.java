/*
 * Binds shop reviews to list rows using the second review layout, with one row per review and no
 * placeholder row. init first clears whatever a recycled row may still show. It then applies the
 * name masking by comment type, time, rating and text, and shows the nested image grid only when
 * the review has images. setList appends to the list passed in at construction.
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

public class CommentListAdapter2 extends BaseAdapter {
	Context context;
	private List<ShopInfoPingJiaBean> list = new ArrayList<ShopInfoPingJiaBean>();
	private boolean isNetError;
	private boolean isNoData;
	private int errorType = 0;
	ShopInfoBean currBean;
	ImageLoader imageLoader;
	ViewHolder holder = null;
	/**
	 * errorType is used only to decide whether getView inflates the review layout; the row count
	 * ignores it.
	 */
	public CommentListAdapter2(Context context, int errorType, List<ShopInfoPingJiaBean> list) {
		this.context = context;
		this.list = list;
		this.errorType = errorType;
		loader = ImageLoader.getInstance();
	}

	public void setList(List<ShopInfoPingJiaBean> list) {
		// Appends into the caller's list without notifying; call notifyDataSetChanged afterwards.
		this.list.addAll(list);
	}

	public List<ShopInfoPingJiaBean> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// An empty list gives zero rows rather than a message row.
		return  list.size();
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
				convertView = LayoutInflater.from(context).inflate(R.layout.dining_detail_comment_list2, null);
				holder = new ViewHolder();
				holder.ivCommentHead = (ImageView) convertView.findViewById(R.id.iv_commenthead);
				holder.commentName = (TextView) convertView.findViewById(R.id.tv_commentname);
				holder.commentTime = (TextView) convertView.findViewById(R.id.tv_commenttime);
				holder.commentRb = (RatingBar) convertView.findViewById(R.id.rb_itemrb);
				holder.commentContent = (TextView) convertView.findViewById(R.id.tv_commentcontent);
				holder.gv = (MyGridView) convertView.findViewById(R.id.gv);
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list.size() > 0) {
			init(holder, position);
		}

		return convertView;
	}

	private ImageLoader loader;

	private void init(ViewHolder holder, int position) {
		
		ShopInfoPingJiaBean b = list.get(position);
		String imgUrl =b.getUser_pic();
		// Cancelling the pending load stops an avatar requested for the row's earlier review from
		// landing here after reuse. Clearing the image and name matters for type 1 and unknown
		// types, which set no avatar.
		loader.cancelDisplayTask(holder.ivCommentHead);
		holder.ivCommentHead.setImageDrawable(null);
		holder.commentName.setText("");
		// Null, empty or the literal text null as comment type shows four asterisks with the
		// avatar; type 0 shows the nickname or asterisks with the avatar.
		if(b.getComment_type()==null||"".equals(b.getComment_type())||"null".equals(b.getComment_type()))
		{
			String name = "****";
			holder.commentName.setText(name);
			if(imgUrl!=null&&!imgUrl.equals("")){
				loader.displayImage("http://img.diandianme.com/" + imgUrl, holder.ivCommentHead );
			}
		}else{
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
				if("1".equals(b.getComment_type()))
				{
					String name = b.getUser_netname();
					
					// Type 1 masks the nickname to first character, three asterisks and last
					// character: bob becomes b***b, and one character gives four asterisks.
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
		// parseFloat throws on a null or non-numeric comment value.
		holder.commentRb.setRating(Float.parseFloat(b.getComment_val()));
		String commentStr = "";
		if(!"".equals(b.getComment_beta())&&!"null".equals(b.getComment_beta())&&b.getComment_beta()!=null)
			commentStr = b.getComment_beta().replaceAll("\n", "");
		else
			commentStr = "";
		holder.commentContent.setText(commentStr);
		
		// getShowImgList must not be null; an empty list hides the grid entirely instead of
		// binding an empty adapter.
		if(list.get(position).getShowImgList().size()>0){
			holder.gv.setVisibility(View.VISIBLE);
			CommentGridAdapter gvAdapter = new CommentGridAdapter(context,list.get(position).getShowImgList());
			holder.gv.setAdapter(gvAdapter);
		}else{
			holder.gv.setVisibility(View.GONE);
		}
	}

	class ViewHolder {
		ImageView icon, telIcon, addressIcon, cuxiao, ivCommentHead;
		TextView commentName, commentTime, commentContent;
		LinearLayout total;
		RatingBar commentRb;
		MyGridView gv;
	}
}
