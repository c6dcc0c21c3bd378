/*
 * Serializable result with a state flag and a ShopTypeBean list under district_date, which has no
 * default and stays null until set.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;
import java.util.List;

public class CityAreaResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean state;
	private List<ShopTypeBean> district_date;

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public List<ShopTypeBean> getDistrict_date() {
		return district_date;
	}

	public void setDistrict_date(List<ShopTypeBean> district_date) {
		this.district_date = district_date;
	}
}
