/*
 * Takes the serialized shop list from the "list" extra and drops entries with no shop id. Each
 * remaining shop shows as its name over its address plus distance, and tapping one opens
 * DiningDetailActivity1 with that shop's id.
 */
package com.selneza.diancaiba.ui.dining;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图: the shops of the list it was opened from, with address and distance
 */
public class DiningInMapActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Holds only the filtered shops, so the positions used in onItemClick match the ListView rows.
	 */
	private List<ShopInfoBean> list = new ArrayList<ShopInfoBean>();

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dining_in_map_page);
		// the lists pass their blank head rows too
		for (ShopInfoBean b : (List<ShopInfoBean>) getIntent().getSerializableExtra("list")) {
			if (b.getShop_id() != null) {
				list.add(b);
			}
		}
		ListView lv = (ListView) findViewById(R.id.lv_shop);
		lv.setAdapter(new ArrayAdapter<ShopInfoBean>(this, android.R.layout.simple_list_item_2, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled: a new view is inflated only when none is passed in.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
				}
				// The distance is appended after two spaces only when it is set; for example,
				// address A with distance 1.2km shows "A  1.2km", and a null address prints as
				// null.
				ShopInfoBean b = getItem(position);
				((TextView) convertView.findViewById(android.R.id.text1)).setText(b.getShop_name());
				((TextView) convertView.findViewById(android.R.id.text2)).setText(b.getShop_address() + (b.getDistance() == null ? "" : "  " + b.getDistance()));
				return convertView;
			}
		});
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent in = new Intent(this, DiningDetailActivity1.class);
		in.putExtra("shopId", list.get(position).getShop_id());
		startActivity(in);
		// This slide-in pair mirrors the push_right animations that BaseActivity.back uses on the
		// way out.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
