/*
 * Binds SelectCityModel rows, each either a section title or a city, and also serves as scroll
 * listener and pinned-header adapter for PinnedHeaderListView. On scroll it hands the first
 * visible position to the list view; the header state and text for a position come from the two
 * pinned-header methods below.
 */
package com.selneza.diancaiba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.SelectCityModel;
import com.selneza.diancaiba.view.library.PinnedHeaderListView;

import java.util.List;

/**
 * City list of section title rows and city rows. The section of the first visible row is pinned
 * at the top, pushed up when the next section's title reaches it.
 */
public class SelectCityAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		PinnedHeaderListView.PinnedHeaderAdapter {

	private Context context;
	private List<SelectCityModel> list;

	public SelectCityAdapter(Context context, List<SelectCityModel> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.test_listview_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_city_title);
			holder.name = (TextView) convertView.findViewById(R.id.tv_city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SelectCityModel city = list.get(position);
		// Title rows show only the title view and city rows only the name view, because a recycled
		// view may have held either kind.
		holder.title.setVisibility(city.isTitle() ? View.VISIBLE : View.GONE);
		holder.name.setVisibility(city.isTitle() ? View.GONE : View.VISIBLE);
		holder.title.setText(city.getTitle());
		holder.name.setText(city.getContent());
		return convertView;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Positions outside the list, such as -1, give 0.
		if (position < 0 || position >= list.size()) {
			return 0;
		}
		// With rows [title A, city, city, title B], position 2 gives 2 because row 3 is a title,
		// while position 1 gives 1; the last row always gives 1.
		if (position + 1 < list.size() && list.get(position + 1).isTitle()) {
			return 2;
		}
		return 1;
	}

	/**
	 * The header view must be a TextView; it shows getTitle of the row at position, whether that
	 * row is a title or a city row.
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		((TextView) header).setText(list.get(position).getTitle());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	class ViewHolder {
		TextView title;
		TextView name;
	}
}
