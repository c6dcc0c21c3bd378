/*
 * Serializable response holder that pairs a list of OrderInfoBean under order_date with a message,
 * shop hours, a boolean state and a picture host. Accessors only read or replace fields.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;
import java.util.List;

public class OrderInfoResult implements Serializable{
	private static final long serialVersionUID = 146446546445646L;
	private List<OrderInfoBean> order_date;

	private String message;

	private String shop_hours;

	/**
	 * Defaults to false until setState runs.
	 */
	private boolean state;
	
	/**
	 * Starts empty, not null. This picHost is separate from each OrderInfoBean's own picHost and
	 * is not copied into them here.
	 */
	private String picHost="";

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public List<OrderInfoBean> getOrder_date() {
		return order_date;
	}

	public void setOrder_date(List<OrderInfoBean> order_date) {
		this.order_date = order_date;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getShop_hours() {
		return shop_hours;
	}

	public void setShop_hours(String shop_hours) {
		this.shop_hours = shop_hours;
	}

	public String getPicHost() {
		return picHost;
	}

	public void setPicHost(String picHost) {
		this.picHost = picHost;
	}
}
