/*
 * Serializable holder for one order. It carries identity, shop, customer, time, state, totals and
 * comment fields, plus two item lists: idsdata of CaiPinBean and orderFoods of CaiDanModel. Most
 * numeric values, such as totals, copies and dining count, are kept as Strings and never parsed
 * here. order_baojian is the one int. Accessors only read or replace fields, and list getters
 * return the stored list itself, so changes made through it reach the bean.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;
import java.util.List;

public class OrderInfoBean implements Serializable {
	private static final long serialVersionUID = 146446546445646L;

	private String order_id;

	/**
	 * Separate from order_id; no code here derives one from the other or keeps them in step.
	 */
	private String order_ids;

	private String order_dining_num;

	/**
	 * The add time is text here, while OrderItem keeps its add time as a long; any conversion
	 * happens outside this class.
	 */
	private String order_addtime;

	private String order_copies;

	private String order_state;

	private String order_number;

	private String order_comment;

	/**
	 * As an int it defaults to 0 rather than null, so "unset" and 0 look the same.
	 */
	private int order_baojian;

	private String order_arrive_time;

	private String order_shop_id;

	private String order_shop_name;

	private String order_shop_small_pic;

	private String order_user_id;

	public String getOrder_shop_small_pic() {
		return order_shop_small_pic;
	}

	public void setOrder_shop_small_pic(String order_shop_small_pic) {
		this.order_shop_small_pic = order_shop_small_pic;
	}

	private String order_pay_state;

	/**
	 * This total and order_total_pay are independent strings; neither is computed from the item
	 * lists or the other.
	 */
	private String order_total;

	private String order_mobile;

	private String order_name;

	private String order_total_pay;

	/**
	 * Null until set. Serializing the bean needs whatever list is stored here, and its elements,
	 * to be Serializable.
	 */
	private List<CaiPinBean> idsdata;
	
	/**
	 * Same rule as idsdata: a non-null value must be Serializable, list and elements, for the bean
	 * to serialize.
	 */
	private List<CaiDanModel> orderFoods;
	public List<CaiDanModel> getOrderFoods() {
		return orderFoods;
	}

	public void setOrderFoods(List<CaiDanModel> orderFoods) {
		this.orderFoods = orderFoods;
	}

	/**
	 * picHost and payType start as empty strings, so their getters return non-null until set to
	 * null. A stream that lacks them still yields null, because field initializers do not run on
	 * deserialization.
	 */
	private String picHost = "";

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	private String payType = "";

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_copies() {
		return order_copies;
	}

	public void setOrder_copies(String order_copies) {
		this.order_copies = order_copies;
	}

	public String getOrder_shop_name() {
		return order_shop_name;
	}

	public void setOrder_shop_name(String order_shop_name) {
		this.order_shop_name = order_shop_name;
	}

	public String getOrder_addtime() {
		return order_addtime;
	}

	public void setOrder_addtime(String order_addtime) {
		this.order_addtime = order_addtime;
	}

	public String getOrder_user_id() {
		return order_user_id;
	}

	public void setOrder_user_id(String order_user_id) {
		this.order_user_id = order_user_id;
	}

	public String getOrder_total() {
		return order_total;
	}

	public void setOrder_total(String order_total) {
		this.order_total = order_total;
	}

	public String getOrder_number() {
		return order_number;
	}

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}

	public String getOrder_shop_id() {
		return order_shop_id;
	}

	public void setOrder_shop_id(String order_shop_id) {
		this.order_shop_id = order_shop_id;
	}

	public String getOrder_dining_num() {
		return order_dining_num;
	}

	public void setOrder_dining_num(String order_dining_num) {
		this.order_dining_num = order_dining_num;
	}

	public List<CaiPinBean> getIdsdata() {
		return idsdata;
	}

	public void setIdsdata(List<CaiPinBean> idsdata) {
		this.idsdata = idsdata;
	}

	public String getOrder_ids() {
		return order_ids;
	}

	public void setOrder_ids(String order_ids) {
		this.order_ids = order_ids;
	}

	public String getOrder_total_pay() {
		return order_total_pay;
	}

	public void setOrder_total_pay(String order_total_pay) {
		this.order_total_pay = order_total_pay;
	}

	public String getOrder_arrive_time() {
		return order_arrive_time;
	}

	public void setOrder_arrive_time(String order_arrive_time) {
		this.order_arrive_time = order_arrive_time;
	}

	public String getOrder_mobile() {
		return order_mobile;
	}

	public void setOrder_mobile(String order_mobile) {
		this.order_mobile = order_mobile;
	}

	public String getOrder_name() {
		return order_name;
	}

	public void setOrder_name(String order_name) {
		this.order_name = order_name;
	}

	public String getOrder_state() {
		return order_state;
	}

	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}

	public String getOrder_pay_state() {
		return order_pay_state;
	}

	public void setOrder_pay_state(String order_pay_state) {
		this.order_pay_state = order_pay_state;
	}

	public int getOrder_baojian() {
		return order_baojian;
	}

	public void setOrder_baojian(int order_baojian) {
		this.order_baojian = order_baojian;
	}

	/**
	 * 订单评价
	 */
	public String getOrder_comment() {
		return order_comment;
	}

	public void setOrder_comment(String order_comment) {
		this.order_comment = order_comment;
	}

	public String getPicHost() {
		return picHost;
	}

	public void setPicHost(String picHost) {
		this.picHost = picHost;
	}
}
