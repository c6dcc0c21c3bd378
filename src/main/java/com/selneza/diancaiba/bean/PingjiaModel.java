/*
 * Serializable set of string fields for one order: the order and shop ids, a title, an icon, and
 * the yuanjia and shijizhifu values, all kept as text.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;

public class PingjiaModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String orderId;
	private String shopId;
	private String title;
	/**
	 * yuanjia and shijizhifu are strings, so any arithmetic on them needs parsing by the caller,
	 * and no format is enforced here.
	 */
	private String yuanjia;
	private String shijizhifu;
	private String icon;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getYuanjia() {
		return yuanjia;
	}

	public void setYuanjia(String yuanjia) {
		this.yuanjia = yuanjia;
	}

	public String getShijizhifu() {
		return shijizhifu;
	}

	public void setShijizhifu(String shijizhifu) {
		this.shijizhifu = shijizhifu;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
