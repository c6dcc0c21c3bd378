/*
 * Lists CityItem names for an autocomplete field and narrows them by a typed prefix. The filter
 * takes a one-time snapshot of the full list in originalValues and builds a new result list on
 * each query. publishResults then swaps that result into list, which getCount, getItem and getView
 * read. An item matches when the prefix, lowercased, begins its lowercased name, its joined
 * spelling from PinYin, or the string of its spelling initials.
 */
package com.selneza.diancaiba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.CityItem;
import com.selneza.diancaiba.utils.PinYin;

import java.util.ArrayList;
import java.util.List;

public class AutoTextAdapter extends BaseAdapter implements Filterable {
	private Context context;
	private List<CityItem> list;
	private List<CityItem> originalValues; // 原始数据
	/**
	 * Guards the copying between originalValues and result lists, since Filter.filter runs
	 * performFiltering on a worker thread.
	 */
	private Object mLock = new Object();
	private Filter filter;

	public AutoTextAdapter(Context context, List<CityItem> list) {
		this.context = context;
		this.list = list;
	}

	// View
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
		// Every row reports id 0, so ids cannot tell rows apart; callers must go by position or
		// getItem.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String str = list.get(position).getName();
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.test_simple_list_item, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			// The holder rides on the row's tag, so a recycled row skips findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(str);
		return convertView;
	}
	private final class ViewHolder {
		TextView text;
	}
	// Filter
		public class ArrayFilter extends Filter {
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// The filtered result replaces list itself, while originalValues keeps the
				// unfiltered data for the next query.
				list = (List<CityItem>) results.values;
				System.out.println("filter's result count is: " + results.count);
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					// An empty result invalidates the data set rather than only signalling a
					// change.
					notifyDataSetInvalidated();
				}
			}
			/**
			 * perform and publish let a caller run a query synchronously on the current thread and
			 * get the new list back, instead of going through Filter.filter.
			 */
			public FilterResults perform(CharSequence prefix) {
				return performFiltering(prefix);
			}
			public List<CityItem> publish(FilterResults results) {
				publishResults(null, results);
				return list;
			}
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();
				// The snapshot is taken only on the first query, so later queries filter the full
				// set rather than the previous result.
				if (originalValues == null) {
					synchronized (mLock) {
						originalValues = new ArrayList<CityItem>(list);
					}
				}
				// A null or empty prefix restores a copy of every original item.
				if (prefix == null || prefix.length() == 0) {
					ArrayList<CityItem> list;
					synchronized (mLock) {
						list = new ArrayList<CityItem>(originalValues);
					}
					results.values = list;
					results.count = list.size();
				} else {
					String prefixString = prefix.toString().toLowerCase();
					List<CityItem> values = originalValues;
					int count = values.size();
					ArrayList<CityItem> newValues = new ArrayList<CityItem>(count);
					for (int i = 0; i < count; i++) {
						CityItem item = values.get(i);
						String value = item.getName();
						String valueText = value.toLowerCase();
						// Spellings are computed for every item, including those the plain name
						// already matches.
						String[] pinYin = getPinYin(valueText);
						if (valueText.startsWith(prefixString)) {
							newValues.add(item);
						} else {
							if (pinYin == null) {
								continue;
							}
							for (String str : pinYin) {
								// The first matching spelling adds the item and breaks out, so an
								// item is added at most once per query.
								if (str.startsWith(prefixString)) {
									if (newValues.contains(item)) {
										continue;
									} else {
										newValues.add(item);
										break;
									}
								}
							}
						}
					}
					results.values = newValues;
					results.count = newValues.size();
				}
				return results;
			}
		}

		public Filter getFilter() {
			if (filter == null) {
				filter = new ArrayFilter();
			}
			return filter;
		}
		/**
		 * Returns null for null or empty input; otherwise it returns two strings. The first joins
		 * each character's spelling with all digits removed, and the second joins each spelling's
		 * first character. If two characters spelled as bei3 and jing1, the result would be
		 * {beijing, bj}.
		 */
		private String[] getPinYin(String hanzi) {
			if (hanzi == null || hanzi.length() == 0)
				return null;
			StringBuffer totalPinYin = new StringBuffer();
			StringBuffer capitalPinYin = new StringBuffer();
			for (int i = 0; i < hanzi.length(); i++) {
				String pinYin = PinYin.chineseToSpell(hanzi.charAt(i) + "");
				totalPinYin.append(pinYin.replaceAll("\\d", ""));
				// chineseToSpell must return a non-empty string for each character, or substring
				// throws.
				capitalPinYin.append(pinYin.substring(0, 1));
			}

			return new String[] { totalPinYin.toString(), capitalPinYin.toString() };
		}
}
