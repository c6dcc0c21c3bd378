package com.selneza.diancaiba.db;

/** A search term kept in the history table. */
public class History {

	private int _id;
	private String info;

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
