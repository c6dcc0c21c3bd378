/*
 * Serializable description of one offer tied to a shop: ids and names, type, a picture URL, sale
 * and his prices, offerBy, four is-prefixed flags, a description, an end time and a list of code
 * strings. Every scalar is stored as a String exactly as set, with no parsing, checks or defaults,
 * so unset fields read back as null.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopCoupon implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String shopId;
	private String shopName;
	private String type;
	private String name;
	private String picUrl;
	/**
	 * salePrice and hisPrice are text, so comparing or summing them needs parsing by the caller,
	 * and no relation between the two is enforced here.
	 */
	private String salePrice;
	private String hisPrice;
	private String offerBy;
	/**
	 * The four is-prefixed flags are Strings, not booleans, so their true and false spellings are
	 * whatever the setter was given, and null means the flag was never set.
	 */
	private String isAnyTimeBack;
	private String isOverTimeBack;
	private String isFreeReservation;
	private String isCollection;
	private String desc;
	/**
	 * endTime is a free-form string; nothing here parses it or compares it with the current time.
	 */
	private String endTime;
	/**
	 * Begins as an empty list, so getListCode is non-null on a new object. The getter returns this
	 * same list, so adding to the result changes the coupon, and setListCode may replace it with
	 * null.
	 */
	private List<String> listCode = new ArrayList<String>();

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

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getHisPrice() {
		return hisPrice;
	}

	public void setHisPrice(String hisPrice) {
		this.hisPrice = hisPrice;
	}

	public String getOfferBy() {
		return offerBy;
	}

	public void setOfferBy(String offerBy) {
		this.offerBy = offerBy;
	}

	public String getIsAnyTimeBack() {
		return isAnyTimeBack;
	}

	public void setIsAnyTimeBack(String isAnyTimeBack) {
		this.isAnyTimeBack = isAnyTimeBack;
	}

	public String getIsOverTimeBack() {
		return isOverTimeBack;
	}

	public void setIsOverTimeBack(String isOverTimeBack) {
		this.isOverTimeBack = isOverTimeBack;
	}

	public String getIsFreeReservation() {
		return isFreeReservation;
	}

	public void setIsFreeReservation(String isFreeReservation) {
		this.isFreeReservation = isFreeReservation;
	}

	public String getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(String isCollection) {
		this.isCollection = isCollection;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public List<String> getListCode() {
		return listCode;
	}

	public void setListCode(List<String> listCode) {
		this.listCode = listCode;
	}
}
