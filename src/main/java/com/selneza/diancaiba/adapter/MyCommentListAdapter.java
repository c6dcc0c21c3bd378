/*
 * Feeds a list view with the user's own reviews, each row showing shop name, time, star score,
 * text and an optional grid of attached pictures, and opening the shop's detail screen when the
 * shop-name area is tapped. A nonzero error type given to the constructor makes newly inflated
 * rows use a message layout, where 1 means a failed load and any other nonzero value means there
 * are no reviews. getView inflates or reuses a row and its ViewHolder, then passes the holder and
 * position to init, which binds the review at that position. setList appends to the list given to
 * the constructor rather than replacing it, so the caller and the adapter share that one list.
 */
package com.selneza.diancaiba.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.selneza.diancaiba.ui.dining.DiningDetailActivity1;
import com.selneza.diancaiba.ui.me.MyCommentActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.view.library.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 * */
public class MyCommentListAdapter extends BaseAdapter {
	
	/**
	 * Replaced in the constructor by the caller's list, so this initial empty list is only used if
	 * no list were ever assigned.
	 */
	private List<ShopInfoPingJiaBean> list=new ArrayList<ShopInfoPingJiaBean>();
	private boolean isNoData;
	private boolean isNetError;
	/**
	 * 0 shows review rows, 1 shows the load-failure text, and any other value shows the no-reviews
	 * text.
	 */
	private int errorType=0;
	Context context;
	ShopInfoBean currBean;
	private ImageLoader loader;
	ImageLoader imageLoader;
	/**
	 * Kept as a field so the reuse branch of getView and the later init call work on the holder of
	 * the row being bound.
	 */
	ViewHolder holder=null;
	
	/**
	 * 构造函数
	 * @param context 
	 * @param int type 错误类型
	 * @param list 评论列表
	 * */
	public MyCommentListAdapter(Context context,int type,List<ShopInfoPingJiaBean> list){
		this.context=context;
		this.list=list;
		this.errorType=type;
		this.loader=ImageLoader.getInstance();
	}
	
	/**
	 * 置位
	 * */
	public void setList(List<ShopInfoPingJiaBean> list){
		// Appends rather than replaces, so successive pages of reviews pile up below earlier ones
		// in the shared list.
		this.list.addAll(list);
	}
	
	/**
	 * 取位
	 * */
	public List<ShopInfoPingJiaBean> getList(){
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){

			if(errorType!=0){
				convertView=LayoutInflater.from(context).inflate(R.layout.order_neterror_item,null);
				LinearLayout lyErr=(LinearLayout) convertView.findViewById(R.id.ly_err);
				final TextView tvErr=(TextView) convertView.findViewById(R.id.tv_err);
				
				/** 设置margintop，居中 */
				AppTools.setErrPadingTopSize(context,lyErr,48);
				
				if(errorType==1){
					tvErr.setText("获取数据失败,请重试!");
				}else{
					tvErr.setText("暂无任何评价!");
				}
				
			}else{
				convertView=LayoutInflater.from(context).inflate(R.layout.dining_detail_comment_list3,null);
				holder=new ViewHolder();
				holder.lyShopName=(LinearLayout) convertView.findViewById(R.id.ly_shopname); // 跳转到商家详情的容器
				holder.ivCommentHead=(ImageView) convertView.findViewById(R.id.iv_commenthead); // 头像
				holder.commentName=(TextView) convertView.findViewById(R.id.tv_commentname); // 名字
				holder.commentTime=(TextView) convertView.findViewById(R.id.tv_commenttime); // 时间
				holder.commentRb=(RatingBar) convertView.findViewById(R.id.rb_itemrb); // 分数框
				holder.commentContent=(TextView) convertView.findViewById(R.id.tv_commentcontent); // 内容
				holder.gv=(MyGridView) convertView.findViewById(R.id.gv);
				
				
				convertView.setTag(holder);
			}
			
		}else{
			// Recycled rows carry the holder stored with setTag, so the child views need not be
			// looked up again.
			holder=(ViewHolder) convertView.getTag();
		}
		/**设置代码部分*/
		if(list.size()>0){
			init(holder,position);
		}
		return convertView;
	}
	
	/** 设置相应控件 */
	private void init(final ViewHolder holder,final int position) {
		final ShopInfoPingJiaBean item=list.get(position);
		String headUrl=item.getUser_pic();
		
		/** 商家名 */
		holder.commentName.setText(item.getShopName());
		
		/** 发布时间 */
		holder.commentTime.setText(AppTools.getTimeToString(item.getComment_addtime()));
		
		/** 总分 */
		holder.commentRb.setRating(Float.parseFloat(item.getComment_val()));
		
		/** 评论内容 */
		String commentStr="";
		// Empty text, the literal "null" and a real null all count as no comment; newlines are
		// removed so the text stays on one line.
		if(!"".equals(item.getComment_beta())&&!"null".equals(item.getComment_beta())&&item.getComment_beta()!=null)
			commentStr=item.getComment_beta().replaceAll("\n", "");
		holder.commentContent.setText(commentStr);
		
		/** 评论图片 */
		if(list.get(position).getShowImgList().size()==0){
			// Visibility is set in both branches because a recycled row may come from a review
			// that had pictures.
			holder.gv.setVisibility(View.GONE);
		}else{ // 显示添加的图片
			holder.gv.setVisibility(View.VISIBLE);
			// A new grid adapter is built on each bind so the grid shows this position's images
			// and not those of the row it was recycled from.
			CommentGridAdapter gvAdapter=new CommentGridAdapter(context,list.get(position).getShowImgList());
			holder.gv.setAdapter(gvAdapter);
		}
		
		/**
		 * 商家名的容器单击事件
		 * */
		holder.lyShopName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in=new Intent(context,DiningDetailActivity1.class);
				
				/** 传递商家id */
				in.putExtra("shopId", list.get(position).getShopId());
				
				context.startActivity(in);
				((MyCommentActivity)context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
	}
	
	/** 缓存 */
	class ViewHolder {
		ImageView addressIcon;
		LinearLayout total;
		ImageView icon;
		TextView commentContent;
		
		TextView commentName;
		TextView commentTime;
		RatingBar commentRb;
		
		ImageView ivCommentHead;
		LinearLayout lyShopName;
		ImageView cuxiao;
		ImageView telIcon;
		MyGridView gv;
	}
	
	
}
