/*
 * Serializable holder for one highlighted dish. It carries ids, text, up to five picture fields, a
 * price and a recommender value, plus a picture-URL list and a selection flag. Its plain accessors
 * only read or replace fields. picUrlList is separate from the menu_pic fields and is never filled
 * from them here.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotCaiPinBean implements Serializable {
	private static final long serialVersionUID = 146446546445646L;

	private String menu_id;

	private String menu_pic_small;

	private String menu_intro;
	
	/**
	 * Starts as an empty ArrayList, so getPicUrlList is non-null until setPicUrlList(null). The
	 * getter hands out this same list, so a caller's add or remove changes the bean. To serialize,
	 * any list passed to the setter must itself be Serializable.
	 */
	private List<String>picUrlList=new ArrayList<String>();

	private String menu_title;

	private String menu_pic;

	private String menu_pic2;

	private String menu_pic3;

	private String menu_pic4;
	/**
	 * price, recommendPersons and isSelect have no access modifier, so classes in this package can
	 * read and write them without the accessors.
	 */
	String price;
	
	String recommendPersons;
	/**
	 * Defaults to false and is not transient, so the selection state travels with a serialized
	 * bean.
	 */
	boolean isSelect;
	
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRecommendPersons() {
		return recommendPersons;
	}

	public void setRecommendPersons(String recommendPersons) {
		this.recommendPersons = recommendPersons;
	}

	/**
	 * Static accessor that returns the constant UID; it needs no instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getMenu_id() {
		return menu_id;
	}

	public void setMenu_id(String menu_id) {
		this.menu_id = menu_id;
	}

	public String getMenu_pic_small() {
		return menu_pic_small;
	}

	public void setMenu_pic_small(String menu_pic_small) {
		this.menu_pic_small = menu_pic_small;
	}

	public String getMenu_intro() {
		return menu_intro;
	}

	public void setMenu_intro(String menu_intro) {
		this.menu_intro = menu_intro;
	}

	public String getMenu_title() {
		return menu_title;
	}

	public void setMenu_title(String menu_title) {
		this.menu_title = menu_title;
	}

	public String getMenu_pic() {
		return menu_pic;
	}

	public void setMenu_pic(String menu_pic) {
		this.menu_pic = menu_pic;
	}

	public String getMenu_pic2() {
		return menu_pic2;
	}

	public void setMenu_pic2(String menu_pic2) {
		this.menu_pic2 = menu_pic2;
	}

	public String getMenu_pic3() {
		return menu_pic3;
	}

	public void setMenu_pic3(String menu_pic3) {
		this.menu_pic3 = menu_pic3;
	}

	public String getMenu_pic4() {
		return menu_pic4;
	}

	public void setMenu_pic4(String menu_pic4) {
		this.menu_pic4 = menu_pic4;
	}

	public String getMenu_pic5() {
		return menu_pic5;
	}

	public void setMenu_pic5(String menu_pic5) {
		this.menu_pic5 = menu_pic5;
	}

	/**
	 * Declared after its accessors; field order in Java source does not affect access or
	 * serialization.
	 */
	private String menu_pic5;

	public List<String> getPicUrlList() {
		return picUrlList;
	}

	public void setPicUrlList(List<String> picUrlList) {
		this.picUrlList = picUrlList;
	}
}
