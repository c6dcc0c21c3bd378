/*
 * Serializable result carrying only a boolean state, false on a new instance.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;

public class DianCairesult implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean state;

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}
}
