/*
 * Serializable data holder for one menu entry. It keeps ids, title, price, pictures, a count and
 * three boolean flags. All values are Strings except xuhao and the flags, and nothing is parsed or
 * checked. Each getter and setter only reads or replaces its own field.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;

public class CaiPinBean implements Serializable {
	/**
	 * The UID is fixed, so a stream written by a build with other fields still loads. When that
	 * happens, each missing field gets the Java default (null, 0 or false), not the initializer
	 * value shown below.
	 */
	private static final long serialVersionUID = 146446546445646L;

	/**
	 * Starts as an empty string rather than null, so callers can use string methods on it before
	 * any setter runs.
	 */
	private String menu_id="";

	private String menu_group_id;

	private String menu_title;

	private String menu_price;

	/**
	 * The big and small picture fields start empty, while menu_pic2 to menu_pic5 start as null.
	 */
	private String menu_pic="";

	private String menu_pic_small="";

	/**
	 * The count is held as text and starts as "0"; any arithmetic has to parse it first.
	 */
	private String count="0";
	
	private String menu_shop_id ;

	private int xuhao;

	private String menu_sold;

	private String menu_intro;

	private String menu_pic2;

	private String menu_pic3;

	private String menu_pic4;

	private String menu_pic5;

	private String name;
	/**
	 * The three flags start false. The is/set accessor names map them to the bean properties
	 * title, end and null.
	 */
	private boolean isTitle = false;
	private boolean isEnd = false;
	private boolean isNull = false;
	private String menu_price_old = "";
	private String unit = "";

	public String getMenu_price_old() {
		return menu_price_old;
	}

	public void setMenu_price_old(String menu_price_old) {
		this.menu_price_old = menu_price_old;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getMenu_id() {
		return menu_id;
	}

	public void setMenu_id(String menu_id) {
		this.menu_id = menu_id;
	}

	public String getMenu_group_id() {
		return menu_group_id;
	}

	public void setMenu_group_id(String menu_group_id) {
		this.menu_group_id = menu_group_id;
	}

	public String getMenu_title() {
		return menu_title;
	}

	public void setMenu_title(String menu_title) {
		this.menu_title = menu_title;
	}

	public String getMenu_price() {
		return menu_price;
	}

	public void setMenu_price(String menu_price) {
		this.menu_price = menu_price;
	}

	public String getMenu_pic() {
		return menu_pic;
	}

	public void setMenu_pic(String menu_pic) {
		this.menu_pic = menu_pic;
	}

	public String getMenu_pic_small() {
		return menu_pic_small;
	}

	public void setMenu_pic_small(String menu_pic_small) {
		this.menu_pic_small = menu_pic_small;
	}

	public String getMenu_shop_id() {
		return menu_shop_id;
	}

	public void setMenu_shop_id(String menu_shop_id) {
		this.menu_shop_id = menu_shop_id;
	}

	public String getMenu_sold() {
		return menu_sold;
	}

	public void setMenu_sold(String menu_sold) {
		this.menu_sold = menu_sold;
	}

	public String getMenu_intro() {
		return menu_intro;
	}

	public void setMenu_intro(String menu_intro) {
		this.menu_intro = menu_intro;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getXuhao() {
		return xuhao;
	}

	public void setXuhao(int xuhao) {
		this.xuhao = xuhao;
	}

	public boolean isTitle() {
		return isTitle;
	}

	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	public boolean isNull() {
		return isNull;
	}

	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}
}
