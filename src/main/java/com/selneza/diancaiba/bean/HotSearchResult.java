/*
 * Serializable result pairing a state flag with a keydata list of HotSearchBean.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotSearchResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean state;
	/**
	 * keydata starts as an empty list, so a fresh result can be iterated without a null check.
	 */
	private List<HotSearchBean> keydata = new ArrayList<HotSearchBean>();

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public List<HotSearchBean> getKeydata() {
		return keydata;
	}

	public void setKeydata(List<HotSearchBean> keydata) {
		this.keydata = keydata;
	}
}
