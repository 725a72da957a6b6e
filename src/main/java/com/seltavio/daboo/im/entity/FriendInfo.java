/*
 * Holds a friend or group profile as plain strings, filled from a ContactEntity, from a server
 * JSON object, or through setters after the empty constructor. The contact path renames fields
 * (icon URL to logo, region to area, sex to gender) and derives age from the birthday through
 * AppUtils. The JSON path reads fixed keys such as id and introduction. getDisplayName chooses the
 * text to show, preferring the remark over the nickname.
 */
package com.seltavio.daboo.im.entity;

import android.text.TextUtils;

import com.seltavio.daboo.utils.AppUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendInfo implements Serializable {
	private String userId;// 用户id
	private String nickName;// 昵称
	private String remark;// 备注
	private String age;// 年龄
	private String gender;// 性别
	private String signature;// 个性签名
	private String area;// 地区
	private String distance;// 距离
	private String phone;// 手机号
	private String logo;// 头像
	private String groupName;
	private String groupLogo;
	private String groupMemberCount;// 群成员数
	private String groupCount;// 群成员总人数
	private String groupId;
	/**
	 * Unlike the other fields this one starts with a capital letter; fromJSON fills it from the
	 * key disUpdateTime.
	 */
	private String DisUpdateTime;
	private String birth;// 出生年月
	private String isFriend;
	private String city;
	private String friendResource;

	/**
	 * Leaves every field null until setters or fromJSON run.
	 */
	public FriendInfo() {
	}

	public FriendInfo(ContactEntity entity) {
		ContactEntityToFriendInfo(entity);
	}

	public FriendInfo(JSONObject object) {
		fromJSON(object);
	}

	public void ContactEntityToFriendInfo(ContactEntity entity) {
		this.setUserId(entity.getUserId());
		this.setLogo(entity.getIconUrl());
		this.setNickName(entity.getName());
		this.setRemark(entity.getRemark());
		this.setArea(entity.getRegion());
		this.setBirth(entity.getBirthday());
		this.setDistance(entity.getDistance());
		this.setGender(entity.getSex());
		this.setPhone(entity.getTelPhone());
		// A null or empty birthday gives an empty age without calling AppUtils. Otherwise the
		// computed age is turned into a string by concatenation with "".
		if (entity.getBirthday() == null || entity.getBirthday().equals("")) {
			this.setAge("");
		} else {
			this
					.setAge(""
							+ AppUtils.getAgeFromBirthday(entity.getBirthday()));
		}
		this.setSignature(entity.getSignature());
	}

	/**
	 * Reads the keys in the order written. getString throws JSONException when a key is missing,
	 * so a missing key leaves that field and every later one unset, while earlier fields keep
	 * their new values. For example, an object without groupName sets everything from id through
	 * introduction but leaves the group fields, isFriend, friendResource, birth and city
	 * untouched.
	 */
	public void fromJSON(JSONObject jsonObject) {
		try {
			setUserId(jsonObject.getString("id"));
			setLogo(jsonObject.getString("logo"));
			setNickName(jsonObject.getString("nickName"));
			setArea(jsonObject.getString("area"));
			setDistance(jsonObject.getString("distance"));
			setGender(jsonObject.getString("gender"));
			setPhone(jsonObject.getString("phone"));
			setRemark(jsonObject.getString("remark"));
			setAge(jsonObject.getString("age"));
			setSignature(jsonObject.getString("introduction"));
			setGroupName(jsonObject.getString("groupName"));
			setGroupLogo(jsonObject.getString("groupLogo"));
			setGroupMemberCount(jsonObject.getString("groupMemberCount"));
			setGroupCount(jsonObject.getString("groupCount"));
			setGroupId(jsonObject.getString("groupId"));
			setDisUpdateTime(jsonObject.getString("disUpdateTime"));
			setIsFriend(jsonObject.getString("isFriend"));
			setFriendResource(jsonObject.getString("friendResource"));
			setBirth(jsonObject.getString("birth"));
			// city is the only optional key: optString falls back to an empty string instead of
			// throwing.
			setCity(jsonObject.optString("city", ""));
			
		} catch (JSONException e) {
			// The exception is only printed, so callers get a partly filled object and no signal.
			e.printStackTrace();
		}
	}

	public String getAge() {
		return age;
	}

	public String getArea() {
		return area;
	}

	public String getBirth() {
		return birth;
	}

	public String getCity() {
		return city;
	}

	public String getDisUpdateTime() {
		return DisUpdateTime;
	}

	/**
	 * Returns the remark when it is non-empty, else the nickname when it is non-empty, else an
	 * empty string, so the result is never null. For example, remark null and nickName "Amy" gives
	 * "Amy", while a remark "Boss" wins over any nickname.
	 */
	public String getDisplayName() {
		String result = remark;
		String alternative = nickName;
		if (TextUtils.isEmpty(result)) {
			if (!TextUtils.isEmpty(alternative)) {
				result = alternative;
			} else {
				result = "";
			}
		}

		return result;
	}

	public String getDistance() {
		return distance;
	}

	public String getFriendResource() {
		return friendResource;
	}

	public String getGender() {
		return gender;
	}

	public String getGroupCount() {
		return groupCount;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupLogo() {
		return groupLogo;
	}

	public String getGroupMemberCount() {
		return groupMemberCount;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public String getLogo() {
		return logo;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPhone() {
		return phone;
	}

	public String getRemark() {
		return remark;
	}

	public String getSignature() {
		return signature;
	}

	public String getUserId() {
		return userId;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDisUpdateTime(String disUpdateTime) {
		DisUpdateTime = disUpdateTime;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setFriendResource(String friendResource) {
		this.friendResource = friendResource;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setGroupCount(String groupCount) {
		this.groupCount = groupCount;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupLogo(String groupLogo) {
		this.groupLogo = groupLogo;
	}

	public void setGroupMemberCount(String groupMemberCount) {
		this.groupMemberCount = groupMemberCount;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
