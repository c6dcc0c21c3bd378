/*
 * Sorts shops by the value AppTools.transformDistance2 returns for the user's stored longitude and
 * latitude, read from UserPreference, and each shop's own coordinates. Shops go in the natural
 * order of that value.
 */
package com.selneza.diancaiba.comparator;

import android.content.Context;

import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.utils.AppTools;

import java.util.Comparator;

public class DistanceComparator implements Comparator<ShopInfoBean> {

	Context context;

	public DistanceComparator(Context context) {
		this.context = context;
	}

	@Override
	public int compare(ShopInfoBean f, ShopInfoBean s) {
		// All four coordinates are parsed from strings on every comparison. A stored or shop
		// coordinate that does not parse makes Double.parseDouble throw NumberFormatException,
		// which ends the whole sort.
		return AppTools.transformDistance2(
				Double.parseDouble(UserPreference.getInstance(context).getLng()),
				Double.parseDouble(UserPreference.getInstance(context).getLat()),
				Double.parseDouble(f.getShop_lng()),
				Double.parseDouble(f.getShop_lat())).compareTo(
						AppTools.transformDistance2(Double.parseDouble(UserPreference.getInstance(context).getLng()),
								Double.parseDouble(UserPreference.getInstance(context).getLat()),
								Double.parseDouble(s.getShop_lng()),
								Double.parseDouble(s.getShop_lat())
						));
	}
}
