/*
 * Serializable bean of fifteen strings and three string lists. Each list starts empty, so its
 * getter returns no null on a fresh instance; getters hand out the live list, so adding to one
 * changes the bean, and setters replace the reference.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String shopId;
	private String img;
	private String shopName;
	private String shopAddr;
	private String shopTel;
	/**
	 * shopLng and shopLat are strings, unlike the doubles of MyLatLng, so map use needs parsing,
	 * which throws on null or non-numeric text.
	 */
	private String shopLng;
	private String shopLat;
	/**
	 * hisPrice and currPrice are both text; comparing them needs parsing first.
	 */
	private String hisPrice;
	private String currPrice;
	private String couponDesc;
	/**
	 * couponType, isComment and status are Strings, so checks on them compare text.
	 */
	private String couponType;
	private String isComment;
	private String status;
	private String endTime;
	/**
	 * The three lists are independent; nothing here keeps an entry from being in more than one.
	 */
	private List<String> listNocost = new ArrayList<String>();
	private List<String> listReturn = new ArrayList<String>();
	/**
	 * The name listAlredayCost is spelled this way in both the field and its accessors.
	 */
	private List<String> listAlredayCost = new ArrayList<String>();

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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopAddr() {
		return shopAddr;
	}

	public void setShopAddr(String shopAddr) {
		this.shopAddr = shopAddr;
	}

	public String getShopTel() {
		return shopTel;
	}

	public void setShopTel(String shopTel) {
		this.shopTel = shopTel;
	}

	public String getShopLng() {
		return shopLng;
	}

	public void setShopLng(String shopLng) {
		this.shopLng = shopLng;
	}

	public String getShopLat() {
		return shopLat;
	}

	public void setShopLat(String shopLat) {
		this.shopLat = shopLat;
	}

	public String getHisPrice() {
		return hisPrice;
	}

	public void setHisPrice(String hisPrice) {
		this.hisPrice = hisPrice;
	}

	public String getCurrPrice() {
		return currPrice;
	}

	public void setCurrPrice(String currPrice) {
		this.currPrice = currPrice;
	}

	public String getCouponDesc() {
		return couponDesc;
	}

	public void setCouponDesc(String couponDesc) {
		this.couponDesc = couponDesc;
	}

	public String getCouponType() {
		return couponType;
	}

	public void setCouponType(String couponType) {
		this.couponType = couponType;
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

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public List<String> getListNocost() {
		return listNocost;
	}

	public void setListNocost(List<String> listNocost) {
		this.listNocost = listNocost;
	}

	public List<String> getListReturn() {
		return listReturn;
	}

	public void setListReturn(List<String> listReturn) {
		this.listReturn = listReturn;
	}

	public List<String> getListAlredayCost() {
		return listAlredayCost;
	}

	public void setListAlredayCost(List<String> listAlredayCost) {
		// Passing null here makes getListAlredayCost return null, giving up the empty default.
		this.listAlredayCost = listAlredayCost;
	}
}
