/*
 * Describes one member of a group chat as a set of BaseDataItem entries registered in the
 * inherited allData list. Each item pairs a GROUPCHAT_ name with a TAG_ key, and the constructors
 * fill the items through the inherited fromCursor or FromJson. getIdentity folds the owner, admin
 * and in-shop flags into one rank number.
 */
package com.seltavio.daboo.im.entity;

import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONObject;

public class GroupMembers extends BasicDataInfo implements Serializable {
	/**
	 * The TAG_ constants go in as the third argument of each BaseDataItem, and the GROUPCHAT_
	 * constants further down go in as the second.
	 */
	public static final String TAG_GROUPCHAT_MEMBERID = "userId";
	public static final String TAG_GROUPCHAT_MEMBER_NICKNAME = "nickName";
	public static final String TAG_GROUPCHAT_MEMBER_LOGO = "logo";
	public static final String TAG_GROUPCHAT_GROUPID = "groupId";
	public static final String TAG_GROUPCHAT_MEMBER_SERVERID= "id";
	public static final String TAG_GROUPCHAT_MEMBER_IS_ADMIN = "isAdmin"; // 是否为管理员
	public static final String TAG_GROUPCHAT_MEMBER_IS_OWNERS = "isOwners";// 是否群主
	public static final String TAG_GROUPCHAT_MEMBER_DISTANCE = "dis";
	public static final String TAG_GROUPCHAT_MEMBER_IS_INSHOP = "inShop";

	public static final String GROUPCHAT_MEMBER_SERVERID="serverId";
	/** 群聊 群成员id */
	public static final String GROUPCHAT_MEMBERID = "memberId";
	/** 群聊 群成员昵称 */
	public static final String GROUPCHAT_MEMBER_NICKNAME = "memberNickName";
	/** 群聊 群成员logo */
	public static final String GROUPCHAT_MEMBER_LOGO = "memberLogo";
	/** 群聊 群Id */
	public static final String GROUPCHAT_GROUPID = "groupId";
	/** 群聊 成员是否为管理员 */
	public static final String GROUPCHAT_MEMBER_IS_ADMIN = "memberIsAdmin";
	/** 群聊 成员是否为群主 */
	public static final String GROUPCHAT_MEMBER_IS_OWNERS = "memberIsOwners";

	private BaseDataItem groupId;
	private BaseDataItem memberId;
	private BaseDataItem serverId;
	private BaseDataItem memberNickName;
	private BaseDataItem memberLogo;
	private BaseDataItem memberIsAdmin;
	private BaseDataItem memberIsOwners;
	private BaseDataItem memberDistance;
	private BaseDataItem memberIsInShop;
	
	public static final String GROUPCHAT_MEMBER_DISTANCE = "memberDistance";
	public static final String GROUPCHAT_MEMBER_IS_INSHOP = "memberIsInShop";  


	public GroupMembers() {
		init();
	}

	/**
	 * init must come first, because it creates the items and the getters dereference them; without
	 * it the fields would stay null.
	 */
	public GroupMembers(Cursor cursor) {
		init();
		this.fromCursor(cursor);
	}

	public GroupMembers(JSONObject object) {
		init();
		this.FromJson(object);
	}

	/**
	 * Items are appended to allData in this order. Every constructor calls init exactly once, so
	 * each item appears in allData once per instance.
	 */
	private void init() {
		groupId = new BaseDataItem("", GROUPCHAT_GROUPID, TAG_GROUPCHAT_GROUPID);
		memberId = new BaseDataItem("", GROUPCHAT_MEMBERID,TAG_GROUPCHAT_MEMBERID);
		serverId = new BaseDataItem("", GROUPCHAT_MEMBER_SERVERID,TAG_GROUPCHAT_MEMBER_SERVERID);
		memberNickName = new BaseDataItem("", GROUPCHAT_MEMBER_NICKNAME,TAG_GROUPCHAT_MEMBER_NICKNAME);
		memberLogo = new BaseDataItem("", GROUPCHAT_MEMBER_LOGO,TAG_GROUPCHAT_MEMBER_LOGO);
		memberIsAdmin = new BaseDataItem("", GROUPCHAT_MEMBER_IS_ADMIN,TAG_GROUPCHAT_MEMBER_IS_ADMIN);
		memberIsOwners = new BaseDataItem("", GROUPCHAT_MEMBER_IS_OWNERS,TAG_GROUPCHAT_MEMBER_IS_OWNERS);
		memberDistance = new BaseDataItem("", GROUPCHAT_MEMBER_DISTANCE,TAG_GROUPCHAT_MEMBER_DISTANCE);
		memberIsInShop = new BaseDataItem("", GROUPCHAT_MEMBER_IS_INSHOP,TAG_GROUPCHAT_MEMBER_IS_INSHOP);
		allData.add(groupId);
		allData.add(memberId);
		allData.add(serverId);
		allData.add(memberNickName);
		allData.add(memberLogo);
		allData.add(memberIsAdmin);
		allData.add(memberIsOwners);
		allData.add(memberDistance);
		allData.add(memberIsInShop);
	}
	
	/**
	 * Returns 1 for an owner, 2 for an admin, 3 when the in-shop flag is "0" and 4 otherwise. The
	 * checks run in that order, so a member flagged as both owner and admin gets 1. Each item's
	 * data must be non-null, since equals is called on it.
	 */
	public int getIdentity()
	{
		if (memberIsOwners.getData().equals("1"))
			return 1;
		else if (memberIsAdmin.getData().equals("1"))
			return 2;
		else if (memberIsInShop.getData().equals("0"))  //如List中此属性返回false, 表明为店客, 返回3.
			return 3;
		else
			return 4;
	}

	public String getMemberDistance() {
		return memberDistance.getData();
	}

	public String getMemberId() {
		return memberId.getData();
	}

	public String getMemberLogo() {
		return memberLogo.getData();
	}

	public String getMemberNickName() {
		return memberNickName.getData();
	}

	public void setMemberID(String MemberID) {
		memberId.setData(MemberID);
	}
}
