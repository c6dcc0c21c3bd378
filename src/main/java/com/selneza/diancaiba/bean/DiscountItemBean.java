/*
 * Serializable bean with one discountName string, which DiscountListAdapter shows as the text of
 * each row.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;

public class DiscountItemBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String discountName;

	public String getDiscountName() {
		return discountName;
	}

	public void setDiscountName(String discountName) {
		this.discountName = discountName;
	}
}
