/*
 * Serializable record of one seat booking at a shop: ids and shop name, state, date, personNum,
 * baojian, sex, xing, phone and createTime. Every field is a String with a plain getter and
 * setter, so nothing is validated, parsed or defaulted, and any field not set stays null.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;

public class SeatOrderDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String shopId;
	private String shopName;
	private String state;
	/**
	 * date and createTime are both free-form strings; nothing here fixes their format or checks
	 * how they relate.
	 */
	private String date;
	/**
	 * personNum is text, not a number, so callers that count or compare it must parse it and
	 * handle null or non-numeric values.
	 */
	private String personNum;
	private String baojian;
	private String sex;
	private String xing;
	private String phone;
	private String createTime;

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

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPersonNum() {
		return personNum;
	}

	public void setPersonNum(String personNum) {
		this.personNum = personNum;
	}

	public String getBaojian() {
		return baojian;
	}

	public void setBaojian(String baojian) {
		this.baojian = baojian;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getXing() {
		return xing;
	}

	public void setXing(String xing) {
		this.xing = xing;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
