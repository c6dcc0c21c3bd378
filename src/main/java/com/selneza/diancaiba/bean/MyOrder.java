/*
 * Serializable bean of eight strings, each null until set, with a plain getter and setter per
 * field.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;

public class MyOrder implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * shopId is held as a String, like the shopId of OrderDetail.
	 */
	private String shopId;
	private String shopImg;
	private String shopName;
	private String couponNum;
	/**
	 * totalPrice and couponNum are text, so numeric use needs parsing by the caller.
	 */
	private String totalPrice;
	/**
	 * isComment and status are Strings, not boolean or enum values, so checks on them compare
	 * text.
	 */
	private String isComment;
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopImg() {
		return shopImg;
	}

	public void setShopImg(String shopImg) {
		this.shopImg = shopImg;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getCouponNum() {
		return couponNum;
	}

	public void setCouponNum(String couponNum) {
		this.couponNum = couponNum;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getIsComment() {
		return isComment;
	}

	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
