/*
 * Serializable bean of a group_name, two ints, two flags and a list of CaiPinBean; every field
 * starts null, 0 or false.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;
import java.util.List;

public class CaiPinFenleiBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String group_name;
	private int num;
	private int count;
	private boolean show;
	/**
	 * The isNull field is read with isNull() and written with setNull(boolean).
	 */
	private boolean isNull;
	/**
	 * menu_data is null until setMenu_data stores the caller's list by reference.
	 */
	private List<CaiPinBean> menu_data;

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public boolean isNull() {
		return isNull;
	}

	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}

	public void setMenu_data(List<CaiPinBean> menu_data) {
		this.menu_data = menu_data;
	}
}
