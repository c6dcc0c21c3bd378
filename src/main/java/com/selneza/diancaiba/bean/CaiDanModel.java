/*
 * Serializable bean of six strings, including count and menu_price, which are kept as text, so
 * callers must parse them before doing arithmetic.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;

public class CaiDanModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String menu_id;
	/**
	 * count is a String here, unlike the int count in CaiDanBean.
	 */
	private String count;
	private String menu_price;
	private String menu_title;
	private String menu_pic;
	/**
	 * unit starts as an empty string while the other fields stay null until set.
	 */
	private String unit = "";

	public String getMenu_id() {
		return menu_id;
	}

	public void setMenu_id(String menu_id) {
		this.menu_id = menu_id;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getMenu_price() {
		return menu_price;
	}

	public void setMenu_price(String menu_price) {
		this.menu_price = menu_price;
	}

	public String getMenu_title() {
		return menu_title;
	}

	public void setMenu_title(String menu_title) {
		this.menu_title = menu_title;
	}

	public String getMenu_pic() {
		return menu_pic;
	}

	public void setMenu_pic(String menu_pic) {
		this.menu_pic = menu_pic;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
