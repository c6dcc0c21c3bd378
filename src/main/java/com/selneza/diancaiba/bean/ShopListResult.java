/*
 * Serializable page of shop results: a success state, the ShopInfoBean entries in shop_date, and
 * total and size counts. Nothing ties size or total to the list's actual length.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopListResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean state;
	/**
	 * Non-null and empty by default; the getter returns this live list.
	 */
	private List<ShopInfoBean> shop_date = new ArrayList<ShopInfoBean>();
	private int total;
	private int size;

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public List<ShopInfoBean> getShop_date() {
		return shop_date;
	}

	public void setShop_date(List<ShopInfoBean> shop_date) {
		this.shop_date = shop_date;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
