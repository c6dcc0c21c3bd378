/*
 * Serializable row of two strings (title, content) and two booleans (isTitle, hot), with no logic
 * beyond plain access.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;

public class SelectCityModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean isTitle;
	private String title;
	private String content;
	private boolean hot;

	public boolean isTitle() {
		return isTitle;
	}

	/**
	 * Overload of setTitle: the boolean form sets the isTitle flag and the String form sets the
	 * title text, so the argument type decides which field changes.
	 */
	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isHot() {
		return hot;
	}

	public void setHot(boolean hot) {
		this.hot = hot;
	}
}
