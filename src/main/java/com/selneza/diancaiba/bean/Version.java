/*
 * Serializable description of one release: versionCode, versionName, desc, downloadUrl and
 * isForce, all as unchecked strings.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;

public class Version implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * versionCode is a String, so comparing versions needs parsing; plain string order would put
	 * 10 before 9.
	 */
	private String versionCode;
	private String versionName;
	private String desc;
	private String downloadUrl;
	/**
	 * isForce is text, not a boolean; whatever spelling the setter received is returned unchanged.
	 */
	private String isForce;

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getIsForce() {
		return isForce;
	}

	public void setIsForce(String isForce) {
		this.isForce = isForce;
	}
}
