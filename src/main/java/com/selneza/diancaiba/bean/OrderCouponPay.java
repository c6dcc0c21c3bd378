/*
 * Serializable bean of six strings, each null until set, with plain getters and setters.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;

public class OrderCouponPay implements Serializable {
	/**
	 * serialVersionUID stays 1L, so compatible field changes keep earlier serialized data
	 * readable.
	 */
	private static final long serialVersionUID = 1L;

	private String orderId;
	private String shopName;
	private String totalPrice;
	/**
	 * totalPrice and actualPayPrice are text, so the caller parses them before comparing or
	 * subtracting.
	 */
	private String actualPayPrice;
	private String time;
	/**
	 * phone is returned exactly as stored; no format is checked.
	 */
	private String phone;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getActualPayPrice() {
		return actualPayPrice;
	}

	public void setActualPayPrice(String actualPayPrice) {
		this.actualPayPrice = actualPayPrice;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
