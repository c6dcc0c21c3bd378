/*
 * Serializable profile of one user: identity and contact fields, a pwd string, headImg, score
 * values, counts, grade, a qianDaoTime string and two boolean flags. Counts and scores are Strings
 * kept as given, the two flags are booleans that default to false, and no method computes or
 * checks anything.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;

public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uid;
	private String userName;
	private String mobile;
	private String userLoginId;
	/**
	 * pwd is stored and returned exactly as given, and it is part of the serialized form of this
	 * object.
	 */
	private String pwd;
	private String realName;
	private String email;
	private String headImg;
	/**
	 * score, todayCanGetScore and the count fields are text, so arithmetic on them needs parsing,
	 * with null or non-numeric values handled by the caller.
	 */
	private String score;
	private String todayCanGetScore;
	private String couponCount;
	private String collectionCount;
	private String grade;
	private String purcaseCount;
	/**
	 * qianDaoTime is a free-form string kept apart from the qianDao flag; setting one does not
	 * update the other.
	 */
	private String qianDaoTime;
	private boolean qianDao;
	/**
	 * False on a new User until setNewMsgRead is called.
	 */
	private boolean newMsgRead;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUserLoginId() {
		return userLoginId;
	}

	public void setUserLoginId(String userLoginId) {
		this.userLoginId = userLoginId;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTodayCanGetScore() {
		return todayCanGetScore;
	}

	public void setTodayCanGetScore(String todayCanGetScore) {
		this.todayCanGetScore = todayCanGetScore;
	}

	public String getCouponCount() {
		return couponCount;
	}

	public void setCouponCount(String couponCount) {
		this.couponCount = couponCount;
	}

	public String getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(String collectionCount) {
		this.collectionCount = collectionCount;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getPurcaseCount() {
		return purcaseCount;
	}

	public void setPurcaseCount(String purcaseCount) {
		this.purcaseCount = purcaseCount;
	}

	public String getQianDaoTime() {
		return qianDaoTime;
	}

	public void setQianDaoTime(String qianDaoTime) {
		this.qianDaoTime = qianDaoTime;
	}

	public boolean isQianDao() {
		return qianDao;
	}

	public void setQianDao(boolean qianDao) {
		this.qianDao = qianDao;
	}

	public boolean isNewMsgRead() {
		return newMsgRead;
	}

	public void setNewMsgRead(boolean newMsgRead) {
		this.newMsgRead = newMsgRead;
	}
}
