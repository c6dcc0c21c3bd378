/*
 * Serializable node of a tree: an id, shop_type_name, an int sump and sortType, plus a list of
 * child ShopTypeBean nodes in listCityArea.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopTypeBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String shop_type_name;
	private int sump;
	private String sortType;
	/**
	 * The element type is this same class, so each child can hold its own children to any depth.
	 * It starts empty and non-null, and the getter returns the live list.
	 */
	private List<ShopTypeBean> listCityArea = new ArrayList<ShopTypeBean>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShop_type_name() {
		return shop_type_name;
	}

	public void setShop_type_name(String shop_type_name) {
		this.shop_type_name = shop_type_name;
	}

	public int getSump() {
		return sump;
	}

	public void setSump(int sump) {
		this.sump = sump;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}

	public List<ShopTypeBean> getListCityArea() {
		return listCityArea;
	}

	public void setListCityArea(List<ShopTypeBean> listCityArea) {
		this.listCityArea = listCityArea;
	}
}
