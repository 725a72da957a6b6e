/*
 * Describes one group chat as BaseDataItem entries in the inherited allData list, each pairing a
 * GROUPCHAT_ name with a TAG_ key, and builds the SQL that creates the groupchat table. It can be
 * filled from a cursor, from JSON plus the current session, or through setters. The JSON
 * constructor also derives identity by comparing the creator with the logged-in user, and it
 * records the caller's saved flag. getLongUpdateTime turns the stored update-time text into
 * milliseconds with the instance's date format.
 */
package com.seltavio.daboo.im.entity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.db.DBConstants;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class GroupchatInfo extends BasicDataInfo implements Serializable {
	public static final String GROUPCHAT_IS_DELETED_YES = "1";
	public static final String GROUPCHAT_IS_DELETED_NO = "0";
	public static final String GROUPCHAT_IDENTITY_CREATER = "1";
	public static final String GROUPCHAT_IDENTITY_ACCEPTER = "0";
	public static final String GROUPCHAT_STATUS_SAVE_YES = "1";
	public static final String GROUPCHAT_STATUS_SAVE_NO = "0";
	/**
	 * Each SET_TAG code is followed by its yes and no values. For join and forbidden the yes value
	 * is "0" and no is "1", the reverse of assistant and remove.
	 */
	public static final String GROUPCHAT_SET_TAG_JOIN = "1";
	public static final String GROUPCHAT_SET_TAG_JOIN_YES = "0";
	public static final String GROUPCHAT_SET_TAG_JOIN_NO = "1";
	public static final String GROUPCHAT_SET_TAG_ASSISTANT = "2";
	public static final String GROUPCHAT_SET_TAG_ASSISTANT_YES = "1";
	public static final String GROUPCHAT_SET_TAG_ASSISTANT_NO = "0";
	public static final String GROUPCHAT_SET_TAG_REMOVE = "3";
	public static final String GROUPCHAT_SET_TAG_REMOVE_YES = "1";
	public static final String GROUPCHAT_SET_TAG_REMOVE_NO = "0";
	public static final String GROUPCHAT_SET_TAG_FORBIDDEN = "4";
	public static final String GROUPCHAT_SET_TAG_FORBIDDEN_YES = "0";
	public static final String GROUPCHAT_SET_TAG_FORBIDDEN_NO = "1";
	public static final String TAG_GROUPCHAT_MY_NICKNAME = "groupNickName";
	public static final String TAG_GROUPCHAT_IS_DELETE = "isDeleted";
	public static final String TAG_GROUPCHAT_CREATER = "createBy";
	public static final String TAG_GROUPCHAT_IDENTITY = "identity";
	public static final String TAG_GROUPCHAT_GROUPID = "groupId";
	public static final String TAG_GROUPCHAT_GROUP_NAME = "groupName";
	public static final String TAG_GROUPCHAT_SERVER_ID = "id";
	public static final String TAG_GROUPCHAT_HAS_SAVED = "hasSaved";
	public static final String TAG_GROUPCHAT_UPDATETIME = "updateTime";
	public static final String TAG_GROUPCHAT_GROUPLOGO = "groupLogo";
	public static final String TAG_GROUPCHAT_GROUPNOTIFICATION = "groupNotification";

	public static final String GROUPCHAT_SERVER_ID = "serverid";
	public static final String GROUPCHAT_GROUPId = "groupId";
	public static final String GROUPCHAT_CREATER = "creater";
	public static final String GROUPCHAT_IDENTITY = "identity";
	public static final String GROUPCHAT_HAS_SAVED = "hasSaved";
	public static final String GROUPCHAT_GROUP_NAME = "groupName";
	public static final String GROUPCHAT_MY_NICKNAME = "mynickname";
	public static final String GROUPCHAT_IS_DELETE = "isDelete";
	public static final String GROUPCHAT_UPDATETIME = "updateTime";
	public static final String GROUPCHAT_GROUPLOGO = "groupLogo";
	public static final String GROUPCHAT_GROUP_NOTIFICATION = "groupNotification";

	/**
	 * TABLE_GROUPCHAT is a compile-time constant, so its value is inlined here even though it is
	 * declared on the next line.
	 */
	public static final Uri GROUPCHAT_URI_BASE = DBConstants
			.getTableUrl(GroupchatInfo.TABLE_GROUPCHAT);
	public static final String TABLE_GROUPCHAT = "groupchat";
	/**
	 * Each instance owns its own format. setFormat replaces it, which changes how
	 * getLongUpdateTime parses.
	 */
	private SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private BaseDataItem serverId;
	private BaseDataItem groupId;
	private BaseDataItem creater;
	private BaseDataItem identity;
	private BaseDataItem hasSave;
	private BaseDataItem groupName;
	private BaseDataItem mynickname;
	private BaseDataItem isDelete;
	private BaseDataItem updateTime;
	private BaseDataItem groupLogo;
	private BaseDataItem groupNotification;

	public GroupchatInfo() {
		init();
	}

	public GroupchatInfo(Cursor cursor) {
		init();
		this.fromCursor(cursor);
	}

	/**
	 * A null object leaves every item as init made it, identity and hasSave included. Otherwise,
	 * for example, a creator equal to the session user id gives identity "1", and any other
	 * creator gives "0".
	 */
	public GroupchatInfo(JSONObject object, Context context, String HasSaved) {
		init();
		if (object != null) {
			this.FromJson(object);
			String now_userId = Session.getInstance(context).getUserId();
			// creater is only filled by FromJson, so this comparison has to follow it.
			if (creater.toString().equals(now_userId))
				this.identity.setData(GROUPCHAT_IDENTITY_CREATER);
			else
				this.identity.setData(GROUPCHAT_IDENTITY_ACCEPTER);
			this.hasSave.setData(HasSaved);
		}
	}

	/**
	 * Every field must be created here before any getter or setter runs, since each one delegates
	 * to its item.
	 */
	private void init() {
		groupId = new BaseDataItem("", GROUPCHAT_GROUPId,
				TAG_GROUPCHAT_GROUPID);
		serverId = new BaseDataItem("", GROUPCHAT_SERVER_ID,
				TAG_GROUPCHAT_SERVER_ID);
		creater = new BaseDataItem("", GROUPCHAT_CREATER,
				TAG_GROUPCHAT_CREATER);
		identity = new BaseDataItem("", GROUPCHAT_IDENTITY,
				TAG_GROUPCHAT_IDENTITY);
		hasSave = new BaseDataItem("", GROUPCHAT_HAS_SAVED,
				TAG_GROUPCHAT_HAS_SAVED);
		groupName = new BaseDataItem("", GROUPCHAT_GROUP_NAME,
				TAG_GROUPCHAT_GROUP_NAME);
		mynickname = new BaseDataItem("", GROUPCHAT_MY_NICKNAME,
				TAG_GROUPCHAT_MY_NICKNAME);
		isDelete = new BaseDataItem("", GROUPCHAT_IS_DELETE,
				TAG_GROUPCHAT_IS_DELETE);
		updateTime = new BaseDataItem("", GROUPCHAT_UPDATETIME,
				TAG_GROUPCHAT_UPDATETIME);
		groupLogo = new BaseDataItem("", GROUPCHAT_GROUPLOGO,
				TAG_GROUPCHAT_GROUPLOGO);
		groupNotification = new BaseDataItem("", GROUPCHAT_GROUP_NOTIFICATION,
				TAG_GROUPCHAT_GROUPNOTIFICATION);

		allData.add(groupId);
		allData.add(serverId);
		allData.add(creater);
		allData.add(identity);
		allData.add(hasSave);
		allData.add(groupName);
		allData.add(mynickname);
		allData.add(isDelete);
		allData.add(updateTime);
		allData.add(groupLogo);
		allData.add(groupNotification);
	}

	public String getCreater() {
		return creater.toString();
	}

	public SimpleDateFormat getFormat() {
		return format;
	}

	public String getGroupId() {
		return groupId.toString();
	}

	public String getGroupLogo() {
		return groupLogo.toString();
	}

	public String getGroupName() {
		return groupName.toString();
	}

	public String getGroupNotification() {
		return groupNotification.toString();
	}

	public String getHasSave() {
		return hasSave.toString();
	}

	/**
	 * After the JSON constructor this is "1" for the creator and "0" for anyone else.
	 */
	public String getIdentity() {
		return identity.toString();
	}

	/**
	 * True only when the stored text is exactly "1", matching GROUPCHAT_IS_DELETED_YES. Any other
	 * non-null value, empty included, reads as not deleted.
	 */
	public boolean getIsDelete() {
		return isDelete.getData().equals("1");
	}

	/**
	 * Returns 0 for an empty update time and also when parsing fails, so callers cannot tell a
	 * missing time from a malformed one. Text in the yyyy-MM-dd HH:mm:ss pattern is read in the
	 * format's time zone, which is the device default unless setFormat changed it.
	 */
	public Long getLongUpdateTime() {
		long result = 0;
		if (TextUtils.isEmpty(updateTime.toString()))
			return result;

		try {
			result = format.parse(updateTime.toString()).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getMynickname() {
		return mynickname.toString();
	}

	public String getServerId() {
		return serverId.toString();
	}

	/**
	 * Builds a CREATE TABLE IF NOT EXISTS statement with an integer _id primary key, followed by
	 * one TEXT column per key of getNameMap() in that map's key order. With keys a and b the
	 * result is "CREATE TABLE IF NOT EXISTS groupchat (_id INTEGER PRIMARY KEY,a TEXT,b TEXT);".
	 */
	public String getTableCreateString() {
		StringBuffer s = new StringBuffer();
		s.append("CREATE TABLE IF NOT EXISTS ");
		s.append(TABLE_GROUPCHAT);
		s.append(" (_id INTEGER PRIMARY KEY");
		for (String t : getNameMap().keySet()) {
			s.append(",");
			s.append(t);
			s.append(" TEXT");
		}
		s.append(");");
		return s.toString();
	}

	public String getUpdateTime() {
		return updateTime.toString();
	}

	public void setCreater(String creater) {
		this.creater.setData(creater);
	}

	public void setFormat(SimpleDateFormat format) {
		this.format = format;
	}

	public void setGroupId(String groupId) {
		this.groupId.setData(groupId);
	}

	public void setGroupLogo(String groupLogo) {
		this.groupLogo.setData(groupLogo);
	}

	public void setGroupName(String groupName) {
		this.groupName.setData(groupName);
	}

	public void setGroupNotification(String groupNotification) {
		this.groupNotification.setData(groupNotification);
	}

	public void setHasSave(String hasSave) {
		this.hasSave.setData(hasSave);
	}

	public void setIdentity(String identity) {
		this.identity.setData(identity);
	}

	public void setIsDelete(String isDelete) {
		this.isDelete.setData(isDelete);
	}

	public void setMynickname(String mynickname) {
		this.mynickname.setData(mynickname);
	}

	public void setServerId(String serverId) {
		this.serverId.setData(serverId);
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime.setData(updateTime);
	}
}
