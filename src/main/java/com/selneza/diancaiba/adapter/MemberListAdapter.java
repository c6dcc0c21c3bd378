/*
 * Backs a list in which the first row uses a member-card layout and every other row uses a
 * shop-list layout. Two view types are declared so that the list recycles each kind separately.
 * getView inflates a view of the right type, or reuses one, and tags it with that type's holder.
 * getCount is the full size of valueList.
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

import java.util.List;

public class MemberListAdapter extends BaseAdapter {

	private List<String> valueList;// 得到数据源
	private Context context;// 上下文
	private LayoutInflater mInflater;// 解释器

	public MemberListAdapter(Context context, List<String> valueList) {
		this.context = context;
		this.valueList = valueList;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return valueList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 0 for position 0 and 1 for all other positions; these values must stay inside
		// 0..getViewTypeCount()-1.
		if(position==0){//第一行是会员卡
			return 0;
		}else{
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public Object getItem(int pos) {
		// The index is shifted by one, so position 1 maps to valueList index 0.
		return valueList.get(pos-1);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	private ViewHolder0 holder0=null;
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Both names refer to convertView. Because the list recycles only views of the same type,
		// the holder cast in each branch matches the tag set when that view was inflated.
		View othersItemView = convertView;
		View firstItemView = convertView;
		int type = getItemViewType(pos);
		if(type == 0){
			if (firstItemView == null) {
				firstItemView=mInflater.inflate(R.layout.layout_first_item_member_card, null);
				holder0 = new ViewHolder0();
				firstItemView.setTag(holder0);
			}else{
				holder0=(ViewHolder0) firstItemView.getTag();
			}
			return firstItemView;
		}else{
			ViewHolder holder;
			if (othersItemView == null) {
				System.out.println("othersItemView==null ");
				othersItemView = mInflater.inflate(R.layout.shoplist_list_item1, null);
				holder = new ViewHolder();
				othersItemView.setTag(holder);
			} else {
				System.out.println("othersItemView!=null ");
				holder = (ViewHolder) othersItemView.getTag();
			}
			return othersItemView;
		}
	}

	private void init(ViewHolder holder, int pos) {

	}

public final class ViewHolder {
		ImageView icon;
		TextView name;
		RatingBar ratingBar;
		TextView price;
		ImageView cuxiao;
		ImageView addressIcon;
		TextView address;
		LinearLayout total;
		ImageView telIcon;
		TextView tel;
		TextView distance;
	}

	public final class ViewHolder0 {

	}
}
