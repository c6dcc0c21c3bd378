/*
 * Serializable result with a state flag and a CaiPinBean list that stays null until setList is
 * called, so callers must check it before iterating.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;
import java.util.List;

public class CaiPinResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean state;
	private List<CaiPinBean> list;

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public List<CaiPinBean> getList() {
		return list;
	}

	public void setList(List<CaiPinBean> list) {
		this.list = list;
	}
}
