/*
 * Serializable bundle of refund data: price, num, time, payType and state, all kept as plain
 * strings, plus a list of code strings. No field is parsed or checked, and each getter returns
 * what its setter last stored.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderRefundDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	private String price;
	private String num;
	/**
	 * Starts as an empty list, so getListCode is never null on a fresh object. The getter hands
	 * out this same list, so adding to it changes this object, and setListCode can still store
	 * null.
	 */
	private List<String> listCode = new ArrayList<String>();
	private String time;
	private String payType;
	private String state;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public List<String> getListCode() {
		return listCode;
	}

	public void setListCode(List<String> listCode) {
		this.listCode = listCode;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
