/*
 * Order summary that keeps its numbers as primitive types: float totals, an int copy count and a
 * long add time. The other fields stay Strings. All fields default to 0 or null, and each accessor
 * only reads or writes its field. The class is not Serializable.
 */
package com.selneza.diancaiba.bean;

public class OrderItem {
	private String order_id;
	private String order_number;
	private String order_state;
	/**
	 * float is binary floating point, so a total such as 0.1 is not exact and sums drift. For
	 * example, adding 0.1f ten times gives about 1.0000001 rather than 1.
	 */
	private float order_total;
	/**
	 * A long with no unit fixed by this class; the caller decides what the number means.
	 */
	private long order_addtime;
	public float getOrder_total_pay() {
		return order_total_pay;
	}
	public void setOrder_total_pay(float order_total_pay) {
		this.order_total_pay = order_total_pay;
	}
	/**
	 * Set on its own, never computed from order_total.
	 */
	private float order_total_pay;
	public int getOrder_copies() {
		return order_copies;
	}
	public void setOrder_copies(int order_copies) {
		this.order_copies = order_copies;
	}
	private int order_copies;
	private String order_pay_state;
	private String order_shop_id;
	public String getOrder_shop_id() {
		return order_shop_id;
	}
	public void setOrder_shop_id(String order_shop_id) {
		this.order_shop_id = order_shop_id;
	}
	private String order_shop_name;
	
	public String getOrder_shop_name() {
		return order_shop_name;
	}
	public void setOrder_shop_name(String order_shop_name) {
		this.order_shop_name = order_shop_name;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getOrder_number() {
		return order_number;
	}
	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}
	public String getOrder_state() {
		return order_state;
	}
	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}
	public float getOrder_total() {
		return order_total;
	}
	public void setOrder_total(float order_total) {
		this.order_total = order_total;
	}
	public long getOrder_addtime() {
		return order_addtime;
	}
	public void setOrder_addtime(long order_addtime) {
		this.order_addtime = order_addtime;
	}
	public String getOrder_pay_state() {
		return order_pay_state;
	}
	public void setOrder_pay_state(String order_pay_state) {
		this.order_pay_state = order_pay_state;
	}
 
}
