/*
 * Serializable result holding a state flag, a list of CaiPinFenleiBean and a picHost string.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CaiPinFenLeiResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean state;
	/**
	 * data and picHost start as an empty list and an empty string, so a fresh result returns no
	 * null from either getter.
	 */
	private List<CaiPinFenleiBean> data = new ArrayList<CaiPinFenleiBean>();
	private String picHost = "";

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public List<CaiPinFenleiBean> getData() {
		return data;
	}

	public void setData(List<CaiPinFenleiBean> data) {
		this.data = data;
	}

	public String getPicHost() {
		return picHost;
	}

	public void setPicHost(String picHost) {
		this.picHost = picHost;
	}
}
