/*
 * Serializable bean of three strings, tittle, url and imgPath, each null until set.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;

public class HomeBigImg implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The field and its accessors keep the spelling tittle, so code reading them must use that
	 * name.
	 */
	private String tittle;
	private String url;
	private String imgPath;

	public String getTittle() {
		return tittle;
	}

	public void setTittle(String tittle) {
		this.tittle = tittle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
}
