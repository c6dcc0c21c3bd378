/*
 * Plain holder for one saved shop entry: the user and shop ids, name, picture, group, address and
 * several status values. Every field is a String that starts as null. Nothing here parses or
 * checks the values, so the shop_is_* flags are text, not booleans. The class is not Serializable,
 * unlike the menu and order beans.
 */
package com.selneza.diancaiba.bean;

public class FavoriteContent {

	private String user_id;

	private String shop_id;

	private String shop_name;

	/**
	 * id is a field of its own, separate from user_id and shop_id; nothing in this class links the
	 * three.
	 */
	private String id;

	private String shop_small_pic;

	private String shop_group_name;

	private String shop_address;
	/**
	 * This field and the two after it are text status values; whatever reads them must interpret
	 * the strings itself.
	 */
	private String shop_is_privilege;
	
	private String shop_is_authentication;

	private String shop_is_comment_val;

	/**
	 * Kept exactly as named and stored as a plain String, with no parsing.
	 */
	private String person_agin;

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_small_pic() {
		return shop_small_pic;
	}

	public void setShop_small_pic(String shop_small_pic) {
		this.shop_small_pic = shop_small_pic;
	}

	public String getShop_group_name() {
		return shop_group_name;
	}

	public void setShop_group_name(String shop_group_name) {
		this.shop_group_name = shop_group_name;
	}

	public String getShop_address() {
		return shop_address;
	}

	public void setShop_address(String shop_address) {
		this.shop_address = shop_address;
	}

	public String getShop_is_privilege() {
		return shop_is_privilege;
	}

	public void setShop_is_privilege(String shop_is_privilege) {
		this.shop_is_privilege = shop_is_privilege;
	}

	public String getShop_is_authentication() {
		return shop_is_authentication;
	}

	public void setShop_is_authentication(String shop_is_authentication) {
		this.shop_is_authentication = shop_is_authentication;
	}

	public String getShop_is_comment_val() {
		return shop_is_comment_val;
	}

	public void setShop_is_comment_val(String shop_is_comment_val) {
		this.shop_is_comment_val = shop_is_comment_val;
	}

	public String getPerson_agin() {
		return person_agin;
	}

	public void setPerson_agin(String person_agin) {
		this.person_agin = person_agin;
	}
}
