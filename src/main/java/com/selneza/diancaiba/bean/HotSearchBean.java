/*
 * Serializable bean with a single keyword string, the element type of HotSearchResult's keydata
 * list.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;

public class HotSearchBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
