/*
 * Plain holder filled by the login and profile code, and stored whole by Session through Gson.
 * Every field name is therefore also a key of the saved JSON, and renaming a field loses its value
 * for users already stored.
 */
package com.seltavio.daboo.entity;

/**
 * The logged-in user as the server's dbUserInfo describes it, plus the health fields the scale
 * screens load. Session keeps it in its preferences as JSON.
 */
public class User {
	private String userID;
	private String mobile;
	private String nickName;
	private String city;
	private String bid;
	private String headurl;
	private String signature;
	private int integral;
	private String birthday;
	private double money;
	private String groudId;
	/** 1 is male, 0 female; null while unknown. */
	private Integer sex;
	/**
	 * Boxed so that it can stay null while no target has been set.
	 */
	private Float targetWeight;
	/**
	 * Part of the saved JSON like every other field, so the flag outlives a restart once Session
	 * saves the user.
	 */
	private boolean hasLoadHealth;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/** The name shown for the user: the nick name. */
	public String getUserName() {
		return nickName;
	}

	/**
	 * Gender and sex are one value: true (male) is sex 1, false is sex 0, so getSex shows what
	 * login and the profile editor set here.
	 */
	public void setGender(boolean male) {
		this.sex = male ? 1 : 0;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getGroudId() {
		return groudId;
	}

	public void setGroudId(String groudId) {
		this.groudId = groudId;
	}

	public Float getTargetWeight() {
		return targetWeight;
	}

	public void setTargetWeight(Float targetWeight) {
		this.targetWeight = targetWeight;
	}

	public boolean isHasLoadHealth() {
		return hasLoadHealth;
	}

	public void setHasLoadHealth(boolean hasLoadHealth) {
		this.hasLoadHealth = hasLoadHealth;
	}
}
