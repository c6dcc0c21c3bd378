/*
 * Serializable holder of a single image URL string, set and read with no checks.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;

public class ShopPic implements Serializable {
	private static final long serialVersionUID = 1L;

	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
