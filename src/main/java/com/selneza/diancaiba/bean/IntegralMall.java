/*
 * Serializable bean of thirteen string fields, each null until set and each with a plain getter
 * and setter; no field is parsed or checked here.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;

public class IntegralMall implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String picUrl;
	/**
	 * needScore is text, so numeric use needs the caller to parse it first.
	 */
	private String needScore;
	private String instruction;
	/**
	 * isEnough is a String rather than a boolean, so checks on it compare text.
	 */
	private String isEnough;
	private String relationValue;
	private String typeName;
	private String scope;
	/**
	 * endTime and exchangeTime are plain strings; their format is whatever the setter was given.
	 */
	private String endTime;
	private String couponName;
	private String checkCode;
	/**
	 * state is a String here, unlike the boolean state of the result beans.
	 */
	private String state;
	private String exchangeTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getNeedScore() {
		return needScore;
	}

	public void setNeedScore(String needScore) {
		this.needScore = needScore;
	}

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public String getIsEnough() {
		return isEnough;
	}

	public void setIsEnough(String isEnough) {
		this.isEnough = isEnough;
	}

	public String getRelationValue() {
		return relationValue;
	}

	public void setRelationValue(String relationValue) {
		this.relationValue = relationValue;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public String getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getExchangeTime() {
		return exchangeTime;
	}

	public void setExchangeTime(String exchangeTime) {
		this.exchangeTime = exchangeTime;
	}
}
