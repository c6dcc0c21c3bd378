/*
 * Holds one comment record, with its author details, as a serializable bean. Every field is a
 * String except showImgList. The accessors only read or assign their field, with no checks.
 * Several fields are declared after the accessors that use them, which Java allows. showImgList
 * starts as an empty list, while every other field starts null.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 餐馆评价
 * 
 *
 */
public class ShopInfoPingJiaBean implements Serializable {


	/**
	 * Serialization version number for this class only. Changing it stops earlier serialized
	 * comments from reading back.
	 */
	private static final long serialVersionUID = 146446546445646L;

	private String comment_id;
	
	/**
	 * shopId and comment_shop_id are separate fields. Setting one leaves the other unchanged, so
	 * code that reads both must fill both.
	 */
	private String shopId;
	
	private String shopName;
	
	/**
	 * Non-null by default, so callers can iterate it without a null check unless
	 * setShowImgList(null) was called. The setter keeps the caller's list itself rather than a
	 * copy.
	 */
	private List<String> showImgList = new ArrayList<>();
	
	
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

	/**
	 * Returns the stored list, so a caller's changes alter this comment and are written out if it
	 * is serialized.
	 */
	public List<String> getShowImgList() {
		return showImgList;
	}

	public void setShowImgList(List<String> showImgList) {
		this.showImgList = showImgList;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getComment_shop_id() {
		return comment_shop_id;
	}

	public void setComment_shop_id(String comment_shop_id) {
		this.comment_shop_id = comment_shop_id;
	}



	public String getComment_val() {
		return comment_val;
	}

	public void setComment_val(String comment_val) {
		this.comment_val = comment_val;
	}

	public String getComment_beta() {
		return comment_beta;
	}

	public void setComment_beta(String comment_beta) {
		this.comment_beta = comment_beta;
	}

	public String getComment_user_id() {
		return comment_user_id;
	}

	public void setComment_user_id(String comment_user_id) {
		this.comment_user_id = comment_user_id;
	}

	public String getComment_addtime() {
		return comment_addtime;
	}

	public void setComment_addtime(String comment_addtime) {
		this.comment_addtime = comment_addtime;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_netname() {
		return user_netname;
	}

	public void setUser_netname(String user_netname) {
		this.user_netname = user_netname;
	}

	public String getUser_pic() {
		return user_pic;
	}

	public void setUser_pic(String user_pic) {
		this.user_pic = user_pic;
	}

	public String getUser_open_id() {
		return user_open_id;
	}

	public void setUser_open_id(String user_open_id) {
		this.user_open_id = user_open_id;
	}

	private String comment_shop_id;
	
	private String comment_val;

	private String comment_beta;

	private String comment_user_id;

	private String comment_addtime;

	private String user_name;

	private String user_netname;

	private String user_pic;

	private String user_open_id;
	
	
	public String getComment_type() {
		return comment_type;
	}

	public void setComment_type(String comment_type) {
		this.comment_type = comment_type;
	}

	private String comment_type;
}
