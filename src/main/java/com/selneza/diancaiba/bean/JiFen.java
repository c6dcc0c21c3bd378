/*
 * Serializable bean of four strings, from, time, type and num, each null until set.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;

public class JiFen implements Serializable {
	private static final long serialVersionUID = 1L;

	private String from;
	private String time;
	private String type;
	/**
	 * num is kept as text, so callers parse it before any arithmetic.
	 */
	private String num;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
