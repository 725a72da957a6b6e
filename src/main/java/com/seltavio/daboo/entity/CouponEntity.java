/*
 * Parcelable coupon record with string fields for the merchant, category, distance, detail link,
 * logo, picked count and title. It carries no JSONField mappings, so fastjson matches JSON keys to
 * the property names it derives from these accessors.
 */
package com.seltavio.daboo.entity;

import android.os.Parcelable;

//优惠
public class CouponEntity extends BaseBean {
	/**
	 * Rebuilds the entity from its parcelled JSON string through BaseBean.Creator.
	 */
	public static final Parcelable.Creator<CouponEntity> CREATOR = new Creator<CouponEntity>(CouponEntity.class);
	private String bId;//商家Id
	private String bName;//商家名称
	private String businessCategory;//消息类型
	private String businessCategoryName;//消息名称
	private String distance;//距离
	private String h5Url;//消息跳转详情地址
	private String id;//优惠id
	private String logUrl;//logo图标
	/**
	 * Stored as a String like distance, so any count arrives as text and must be parsed before
	 * arithmetic.
	 */
	private String pickedNum;//领取数量
	private String tittle;//消息标题
	public String getbId() {
		return bId;
	}
	public void setbId(String bId) {
		this.bId = bId;
	}
	public String getbName() {
		return bName;
	}
	public void setbName(String bName) {
		this.bName = bName;
	}
	public String getBusinessCategory() {
		return businessCategory;
	}
	public void setBusinessCategory(String businessCategory) {
		this.businessCategory = businessCategory;
	}
	public String getBusinessCategoryName() {
		return businessCategoryName;
	}
	public void setBusinessCategoryName(String businessCategoryName) {
		this.businessCategoryName = businessCategoryName;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getH5Url() {
		return h5Url;
	}
	public void setH5Url(String h5Url) {
		this.h5Url = h5Url;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLogUrl() {
		return logUrl;
	}
	public void setLogUrl(String logUrl) {
		this.logUrl = logUrl;
	}
	public String getPickedNum() {
		return pickedNum;
	}
	public void setPickedNum(String pickedNum) {
		this.pickedNum = pickedNum;
	}
	/**
	 * The property name comes from this accessor pair, so serialized JSON uses the key tittle.
	 */
	public String getTittle() {
		return tittle;
	}
	public void setTittle(String tittle) {
		this.tittle = tittle;
	}
}
