/*
 * Serializable type with no fields beyond its serialVersionUID.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;

public class ExchangeCoupon implements Serializable {
	private static final long serialVersionUID = 1L;
}
