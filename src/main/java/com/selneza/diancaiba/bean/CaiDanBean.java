/*
 * Serializable bean whose string fields other than orderId start as empty strings and whose caidan
 * list starts empty, so a fresh instance returns no null from those getters. The flags use and
 * modify start false, count at 0 and total at 0.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CaiDanBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String type = "";
	private boolean use;
	private int count;
	private String num = "";
	private String name = "";
	private String renshu = "";
	private String time = "";
	/**
	 * total is a float, so sums kept here carry float rounding.
	 */
	private float total;
	/**
	 * getCaidan returns this same list, so callers that add to it change the bean; setCaidan
	 * replaces the reference.
	 */
	private List<CaiDanModel> caidan = new ArrayList<CaiDanModel>();
	/**
	 * orderId has no default and stays null until set.
	 */
	private String orderId;
	private boolean modify;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isUse() {
		return use;
	}

	public void setUse(boolean use) {
		this.use = use;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRenshu() {
		return renshu;
	}

	public void setRenshu(String renshu) {
		this.renshu = renshu;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public float getTotal() {
		return total;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public List<CaiDanModel> getCaidan() {
		return caidan;
	}

	public void setCaidan(List<CaiDanModel> caidan) {
		this.caidan = caidan;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public boolean isModify() {
		return modify;
	}

	public void setModify(boolean modify) {
		this.modify = modify;
	}
}
