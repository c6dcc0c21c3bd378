/*
 * Sorts cities by comparing, as plain strings, the values PinYin.chineseToSpell returns for their
 * names.
 */
package com.selneza.diancaiba.comparator;

import com.selneza.diancaiba.bean.CityItem;
import com.selneza.diancaiba.utils.PinYin;

import java.util.Comparator;

public class CityComparator implements Comparator<CityItem> {

	@Override
	public int compare(CityItem lhs, CityItem rhs) {
		return PinYin.chineseToSpell(lhs.getName()).compareTo(
				PinYin.chineseToSpell(rhs.getName()));
	}

}
