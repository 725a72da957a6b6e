/*
 * Parcelable bean for one merchant. It keeps the server's strings as they come, plus a float
 * score, an optional position and a list of integers. There are only accessors and no logic. The
 * static CREATOR is what Android uses to rebuild an instance from a Parcel, given the class
 * object.
 */
package com.seltavio.daboo.entity;

import android.os.Parcelable;
import java.util.ArrayList;

/**
 * A merchant of a list or the map: the strings as the server gives them, the score as a rating, the position when the server gives "geo".
 */
public class Merchant extends BaseBean {
	public static final Parcelable.Creator<Merchant> CREATOR = new Creator<Merchant>(Merchant.class);
	private String name;
	private String type;
	private String target;
	private String imagUrl;
	private String distance;
	private String evaluationNumber;
	/**
	 * Kept as strings, so any test on these compares text, not booleans.
	 */
	private String haveCoupon;
	private String haveDis;
	private String haveGif;
	private String place;
	private String jwdAddress;
	private String storeAddress;
	/**
	 * A primitive float, so a merchant never given a score reads 0.
	 */
	private float score;
	/**
	 * Boxed rather than double, so a missing position is null and stays distinct from 0.0, which
	 * is a real coordinate.
	 */
	private Double latitude;
	private Double longitude;
	/**
	 * The setter stores and the getter returns this same list object, so changes made through
	 * either reference show in the merchant.
	 */
	private ArrayList<Integer> preferentialList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getImagUrl() {
		return imagUrl;
	}

	public void setImagUrl(String imagUrl) {
		this.imagUrl = imagUrl;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getEvaluationNumber() {
		return evaluationNumber;
	}

	public void setEvaluationNumber(String evaluationNumber) {
		this.evaluationNumber = evaluationNumber;
	}

	public String getHaveCoupon() {
		return haveCoupon;
	}

	public void setHaveCoupon(String haveCoupon) {
		this.haveCoupon = haveCoupon;
	}

	public String getHaveDis() {
		return haveDis;
	}

	public void setHaveDis(String haveDis) {
		this.haveDis = haveDis;
	}

	public String getHaveGif() {
		return haveGif;
	}

	public void setHaveGif(String haveGif) {
		this.haveGif = haveGif;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getJwdAddress() {
		return jwdAddress;
	}

	public void setJwdAddress(String jwdAddress) {
		this.jwdAddress = jwdAddress;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public Double getLatitude() {
		return latitude;
	}

	/**
	 * Accepts null, which callers must handle before unboxing.
	 */
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public ArrayList<Integer> getPreferentialList() {
		return preferentialList;
	}

	public void setPreferentialList(ArrayList<Integer> preferentialList) {
		this.preferentialList = preferentialList;
	}
}
