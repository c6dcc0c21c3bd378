/*
 * Serializable bean of message fields plus a nested AppActivity; serializing a MessageBean also
 * writes its AppActivity, which works because AppActivity is Serializable too.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String state;
	private String content;
	private String time;
	/**
	 * entityType is an int and starts at 0, while type and the other strings start null.
	 */
	private int entityType;
	private String entityId;
	/**
	 * appActivity is null until set, so callers check it before reading its fields.
	 */
	private AppActivity appActivity;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getEntityType() {
		return entityType;
	}

	public void setEntityType(int entityType) {
		this.entityType = entityType;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public AppActivity getAppActivity() {
		return appActivity;
	}

	public void setAppActivity(AppActivity appActivity) {
		this.appActivity = appActivity;
	}
}
