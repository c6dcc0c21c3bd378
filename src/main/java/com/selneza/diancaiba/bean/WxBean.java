/*
 * Serializable set of seven strings: appId, secret, code, openId, nickName, headImgUrl and
 * unionid, each with a plain getter and setter and no checks.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;

public class WxBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String appId;
	/**
	 * secret is held and serialized like every other field, so any serialized copy of this object
	 * includes it.
	 */
	private String secret;
	private String code;
	private String openId;
	private String nickName;
	private String headImgUrl;
	/**
	 * unionid keeps a lower-case i in both the field and its accessors, unlike openId, so
	 * reflective or name-based mapping must use this exact spelling.
	 */
	private String unionid;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}
}
