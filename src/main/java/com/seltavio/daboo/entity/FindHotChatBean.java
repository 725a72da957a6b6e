/*
 * Parcelable bean for a group chat entry: category name, distance, group id, logo, name, notice,
 * type and several count-like fields such as peopleNum and talkNumToday. Every instance field is a
 * String, and because there are no JSONField mappings, fastjson matches keys to the property names
 * derived from the accessors.
 */
package com.seltavio.daboo.entity;

import android.os.Parcelable;

public class FindHotChatBean extends BaseBean {

    /**
     * Rebuilds the bean from the JSON string that BaseBean writes into the parcel.
     */
    public static final Parcelable.Creator<FindHotChatBean> CREATOR = new Creator<FindHotChatBean>(FindHotChatBean.class);

    private String chatTypeName;
    private String distance;
    private String groupId;
    private String groupLogo;
    private String groupName;
    /**
     * isLast is a String, not a boolean, so callers must compare its text rather than test it as a
     * flag.
     */
    private String isLast;
    private String notice;
    /**
     * peopleNum, rednum and talkNumToday are text too; parse them before any numeric comparison,
     * and expect null when the key was absent.
     */
    private String peopleNum;
    private String rednum;
    private String talkNumToday;
    private String type;
	public String getChatTypeName() {
		return chatTypeName;
	}
	public void setChatTypeName(String chatTypeName) {
		this.chatTypeName = chatTypeName;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupLogo() {
		return groupLogo;
	}
	public void setGroupLogo(String groupLogo) {
		this.groupLogo = groupLogo;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getIsLast() {
		return isLast;
	}
	public void setIsLast(String isLast) {
		this.isLast = isLast;
	}
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	public String getPeopleNum() {
		return peopleNum;
	}
	public void setPeopleNum(String peopleNum) {
		this.peopleNum = peopleNum;
	}
	public String getRednum() {
		return rednum;
	}
	public void setRednum(String rednum) {
		this.rednum = rednum;
	}
	public String getTalkNumToday() {
		return talkNumToday;
	}
	public void setTalkNumToday(String talkNumToday) {
		this.talkNumToday = talkNumToday;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
    
    
}
