/*
 * Lists History entries as text rows showing each entry's info. The list can be swapped with
 * setList, and each row caches its text view in a ViewHolder stored as the view's tag.
 */
package com.selneza.diancaiba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.db.History;

import java.util.List;

/**
 * Search history rows.
 */
public class SearchHisAdapter extends BaseAdapter {

	private Context context;
	private List<History> list;

	public SearchHisAdapter(Context context, List<History> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only swaps the reference; rows change once the list view next asks for counts and views,
	 * which this method does not request.
	 */
	public void setList(List<History> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_search_list_item, null);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.home_search_list_tv);
			convertView.setTag(holder);
		} else {
			// A recycled view carries the holder that was set as its tag when it was inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(list.get(position).getInfo());
		return convertView;
	}

	class ViewHolder {
		TextView tv;
	}
}
