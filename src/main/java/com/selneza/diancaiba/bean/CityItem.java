/*
 * Serializable bean holding a single name string, null until set.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;

public class CityItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
