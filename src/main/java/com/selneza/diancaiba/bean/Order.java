/*
 * Serializable bean of eight strings, each null until set, with a plain getter and setter per
 * field.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;

public class Order implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * id is separate from orderNum; both are stored exactly as given.
	 */
	private String id;
	/**
	 * orderTime holds whatever string the setter received; no format is enforced.
	 */
	private String orderTime;
	private String orderNum;
	/**
	 * orderActualPay and orderTotalPay are both text; any difference between them must be computed
	 * by parsing.
	 */
	private String orderActualPay;
	private String orderTotalPay;
	private String orderShopName;
	private String orderComment;
	/**
	 * orderPayType is a String, so checks on it compare text.
	 */
	private String orderPayType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getOrderActualPay() {
		return orderActualPay;
	}

	public void setOrderActualPay(String orderActualPay) {
		this.orderActualPay = orderActualPay;
	}

	public String getOrderTotalPay() {
		return orderTotalPay;
	}

	public void setOrderTotalPay(String orderTotalPay) {
		this.orderTotalPay = orderTotalPay;
	}

	public String getOrderShopName() {
		return orderShopName;
	}

	public void setOrderShopName(String orderShopName) {
		this.orderShopName = orderShopName;
	}

	public String getOrderComment() {
		return orderComment;
	}

	public void setOrderComment(String orderComment) {
		this.orderComment = orderComment;
	}

	public String getOrderPayType() {
		return orderPayType;
	}

	public void setOrderPayType(String orderPayType) {
		this.orderPayType = orderPayType;
	}
}
