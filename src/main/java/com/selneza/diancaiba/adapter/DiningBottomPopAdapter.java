/*
 * Renders the dishes of a popup order summary, one row per CaiDanModel item added through
 * ArrayAdapter's add methods. Each row shows the quantity, dish name and line total. Count and
 * price arrive as strings, so getView parses them and computes the total on every bind.
 */
package com.selneza.diancaiba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.CaiDanModel;
import com.selneza.diancaiba.utils.AppTools;

public class DiningBottomPopAdapter extends ArrayAdapter<CaiDanModel> {
	Context context;
	public DiningBottomPopAdapter(Context context) {
		// Resource id 0 is passed because getView inflates its own row layout and never uses
		// ArrayAdapter's default view.
		super(context, 0);
		this.context = context;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;

		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.dining_caipin_bottompop_item, null);
			holder = new ViewHolder();
			holder.count = (TextView) view.findViewById(R.id.dining_caipin_bottompop_item_count);
			holder.name = (TextView) view.findViewById(R.id.dining_caipin_bottompop_item_name);
			holder.price = (TextView) view.findViewById(R.id.dining_caipin_bottompop_item_price);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
			
		holder.count.setText("x"+ getItem(position).getCount());
		holder.name.setText(getItem(position).getMenu_title());
		
        // The total is computed only when count and price are both non-null and non-empty;
        // otherwise the row shows a price-unknown text. Non-numeric strings that pass this check
        // make valueOf throw.
        if (getItem(position).getCount() != null && !"".equals(getItem(position).getCount()) && getItem(position).getMenu_price() !=null && !"".equals(getItem(position).getMenu_price())) {
            
            float dPrice = Float.valueOf(getItem(position).getMenu_price());
            // The line total, e.g. 12.5 × 3 shows as 37.5.
            float pricehh = dPrice * (Integer.valueOf(getItem(position).getCount()));
        
        holder.price.setText("￥" + AppTools.doubleFormat(pricehh+"", 1));
        } else {
            holder.price.setText("价格未知");
        }
		return view;
	}

	class ViewHolder {
		TextView name;
		TextView count;
		TextView price;
	}

}
