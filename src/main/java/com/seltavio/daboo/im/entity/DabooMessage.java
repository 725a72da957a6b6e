/*
 * Represents one chat message as a row of the messages table. The Cursor constructor reads a
 * stored row, the field constructor builds a new message, and getContentValues writes the fields
 * back under the same FIELD_ column names. The body is kept as a BaseMessageContent; for image and
 * 3gp audio mime types the static helpers wrap it in a FileMessageContent, whose JSON holds the
 * local path, file name, URL and time. Direction comes from the sender being SELF or, in group
 * chats, from the session user's id matching groupMemberId. Direction and the two download status
 * fields together decide which image path getImageDisplayPath returns.
 */
package com.seltavio.daboo.im.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.im.db.DBConstants;
import com.seltavio.daboo.im.utils.MessagePhotoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class DabooMessage implements Serializable {

	private static final long serialVersionUID = -2445832512697860000L;

	/**
	 * The cursor constructor reads this column, but getContentValues never puts it, so saving the
	 * values never sets or changes the row id.
	 */
	public static final String FIELD_ID = "_id";

	public static final String FIELD_FROM = "sender";
	public static final String FIELD_TO = "receiver";
	public static final String FIELD_GLOBAL_MSG_ID = "globalMsgId";
	public static final String FIELD_CONV_ID = "convId";
	public static final String FIELD_CONV_TYPE = "convType";
	public static final String FIELD_BODY = "body";
	public static final String FIELD_MIME_TYPE = "mime_type";
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_DATE = "date";
	public static final String FIELD_READ = "read";
	public static final String FIELD_VOICE_STATUS = "voice_status";
	public static final String FIELD_VOICE_PLAY_STATUS = "voice_play_status";
	public static final String FIELD_SMALL_PIC_STATUS = "small_pic_status";
	public static final String FIELD_CONTACT_NAME = "contact_name";
	public static final String FIELD_CONTACT_ICON = "contact_icon";
	public static final String FIELD_CONTACT_IDENTITY = "contact_identity";
	public static final String FIELD_GROUP_NAME = "group_name";
	public static final String FIELD_GROUP_ICON = "group_icon";
	public static final String FIELD_GROUP_HINT_TYPE = "group_hint_type";
	public static final String FIELD_GROUP_MEMBERID ="group_member_id";

	public static final String FIELD_AVOS_MESSAGE_ID = "avos_msg_id";
	public static final String FIELD_AVOS_MESSAGE_DATE = "avos_msg_date";

	/**
	 * The field constructor starts avosMsgDate at this value, and it stays there until
	 * setAvosMsgDate is called.
	 */
	public static final long AVOS_DATE_DEFAUULT = -1;

	// 文件下载状态
	public static final int FILE_NOT_DOWNLOAD = 1;
	/**
	 * These codes live in voiceStatus and smallPicStatus, and the upload codes below share the
	 * same int space. getImageDisplayPath and needDownLoadSmallPic compare against them.
	 */
	public static final int FILE_DOWNLOADING = 2;
	public static final int FILE_DOWNLOADED = 3;
	public static final int FILE_DOWNLOADFAILED = 4;

	// 文件上传状态
	public static final int FILE_UPLODADING = 5;
	public static final int FILE_UPLOADED = 6;
	public static final int FILE_UPLOAD_FAILED = 7;

	public static final String MESSAGE_BOX = "message_box";
	public static final int MESSAGE_IS_NOT_RESEND = -1;

	/**
	 * Stored in the type column.
	 */
	public static final int MESSAGE_TYPE_INBOX = 1;
	public static final int MESSAGE_TYPE_SENT = 2;
	public static final int MESSAGE_TYPE_FAILED = 5;
	public static final int MESSAGE_TYPE_QUEUED = 6;

	/**
	 * Sender value for one's own messages. getRemoteNumber and isOutgoing compare it ignoring
	 * case, so "self" matches too.
	 */
	public static final String SELF = "SELF";

	public static final String TABLE_NAME = "messages";
	/**
	 * Built once from TABLE_NAME when the class loads.
	 */
	public static Uri MESSAGE_URI = DBConstants.getTableUrl(TABLE_NAME);

	public static final String AUDIO_3GP_TYPE = "audio/3gp";

	/**
	 * isFileMessage and getImageDisplayPath match this string exactly, so a concrete type such as
	 * "image/png" is not treated as an image.
	 */
	public static final String IMAGETYPE = "image/*";

	public static final String TEXTTYPE = "text/plain";

	public static final String FORBIDDEN_TYPE = "forbidden/message";

	// 位置类型
	public static final String MAPGOOGLETYPE = "map/google";
	public static final String MAPBAIDUTYPE = "map/baidu";
	
	public static final String CARDTYPE = "application/card";
	
	public static final String COUPONTYPE = "application/coupon";
	// 隐藏类型
	public static final String LOGOOUTTYPE = "action/logout";

	// 好友类型
	public static final String FRIENDTYPE = "action/friend";

	// 优惠券类型
	public static final String INVITE_COUPON_TYPE = "action/getGift";

	// 群聊邀请类型
	public static final String INVITE_GROUP_TYPE = "action/invitegroup";

	// 群操作提示类型
	public static final String TYPEGROUPCHATHINT = "groupchathint";
	public static final String TYPESINGLECHATHINT = "singlechathint";
	
	/**
	 * Kept in groupHintType. getHintMessage maps JOIN, EXIT and REMOVE to strings, and isOutgoing
	 * accepts only MESSAGE as an ordinary group chat message.
	 */
	public static final int GROUP_MESSAGE_TYPE_MESSAGE = 1;
	
	public static final int GROUP_MESSAGE_TYPE_JOIN = 2;
	
	public static final int GROUP_MESSAGE_TYPE_EXIT = 3;
	
	public static final int GROUP_MESSAGE_TYPE_REMOVE = 6;

	// 认证标识
	public static final int GROUP_IDENTITY_CREATE = 1;
	/**
	 * Kept in contact_dentity. getIdentityDrawable maps each code to an icon, and any other value
	 * gets the outside icon.
	 */
	public static final int GROUP_IDENTITY_IN_SHOP = 3;
	public static final int GROUP_IDENTITY_OUT_SHOP = 4;
	public static final int GROUP_IDENTITY_ASSISTANT = 2;

	private int id;
	private String from;
	private String to;
	private String contact;
	private String globalMsgId;

	public static final String COUPON_MESSAGE_NEW = "new coupon";
	private String mimeType;

	private String convId;
	private int convType;
	/**
	 * Must be non-null before getContentValues, which calls getBody on it. Rows read by the Cursor
	 * constructor with a NULL body leave it null.
	 */
	private BaseMessageContent bodyEntity;
	private int type;
	private long date;
	private boolean read = false;
	private int voiceStatus;
	private int smallPicStatus;
	private int voiceIsPlay;

	private String contact_name;
	private String contact_icon;

	/**
	 * Holds one of the GROUP_IDENTITY codes, which getContactIdentityIcon turns into a drawable.
	 */
	private int contact_dentity;
	private int groupHintType;
	private String groupMemberId;

	private String group_name;
	private String group_icon;
	// MQ status
	private String avosMsgId;
	private long avosMsgDate;

	/**
	 * Reads the row at the cursor's current position. Every FIELD_ column must be in the
	 * projection, since getColumnIndex returns -1 for a missing column. getInt and getLong return
	 * primitives, so the boxed values below are never null and those assignments always run.
	 */
	public DabooMessage(Cursor cursor) {

		id = cursor.getInt(cursor.getColumnIndex(FIELD_ID));

		String db_from = cursor.getString(cursor.getColumnIndex(FIELD_FROM));
		if (db_from != null) {
			from = db_from;
		}

		String db_contact_icon = cursor.getString(cursor.getColumnIndex(FIELD_CONTACT_ICON));
		if (db_contact_icon != null) {
			contact_icon = db_contact_icon;
		}

		Integer db_contact_dentity = cursor.getInt(cursor.getColumnIndex(FIELD_CONTACT_IDENTITY));
		if (db_contact_dentity != null) {
			contact_dentity = db_contact_dentity;
		}

		String db_convId = cursor.getString(cursor.getColumnIndex(FIELD_CONV_ID));
		if (db_convId != null) {
			convId = db_convId;
		}

		Integer db_convType = cursor.getInt(cursor.getColumnIndex(FIELD_CONV_TYPE));
		if (db_convId != null) {
			convType = db_convType;
		}

		Integer db_groupHintType = cursor.getInt(cursor.getColumnIndex(FIELD_GROUP_HINT_TYPE));
		if (db_convId != null) {
			groupHintType = db_groupHintType;
		}

		String db_groupMemberId = cursor.getString(cursor.getColumnIndex(FIELD_GROUP_MEMBERID));
		if (db_groupMemberId != null) {
			groupMemberId = db_groupMemberId;
		}

		String db_to = cursor.getString(cursor.getColumnIndex(FIELD_TO));
		if (db_to != null) {
			to = db_to;
		}

		String db_globalMsgId = cursor.getString(cursor.getColumnIndex(FIELD_GLOBAL_MSG_ID));
		if (db_globalMsgId != null) {
			globalMsgId = db_globalMsgId;
		}

		String db_body = cursor.getString(cursor.getColumnIndex(FIELD_BODY));
		if (db_body != null) {
			// The raw stored string is wrapped as a plain BaseMessageContent whatever the mime
			// type. getImageDisplayPath parses it again as a FileMessageContent when it needs the
			// file fields.
			bodyEntity = new BaseMessageContent(db_body);
		}

		String db_mimeType = cursor.getString(cursor.getColumnIndex(FIELD_MIME_TYPE));
		if (db_mimeType != null) {
			mimeType = db_mimeType;
		}

		Long db_date = cursor.getLong(cursor.getColumnIndex(FIELD_DATE));
		if (db_date != null) {
			date = db_date;
		}
		Integer db_type = cursor.getInt(cursor.getColumnIndex(FIELD_TYPE));
		if (db_type != null) {
			type = db_type;
		}

		Integer db_voiceIsPlay = cursor.getInt(cursor.getColumnIndex(FIELD_VOICE_PLAY_STATUS));
		if (db_voiceIsPlay != null) {
			voiceIsPlay = db_voiceIsPlay;
		}

		// The column must not be NULL, because equals is called on it. getContentValues stores the
		// boolean as 1 or 0, so true reads back as "1" and becomes true, and "0" becomes false.
		Boolean db_read = cursor.getString(cursor.getColumnIndex(FIELD_READ)).equals("1");
		if (db_read != null) {
			read = db_read;
		}

		Integer db_voiceStatus = cursor.getInt((cursor.getColumnIndex(FIELD_VOICE_STATUS)));
		if (db_voiceStatus != null) {
			voiceStatus = db_voiceStatus;
		} else {
			voiceStatus = 0;
		}

		Integer db_smallPicStatus = cursor.getInt((cursor.getColumnIndex(FIELD_SMALL_PIC_STATUS)));
		if (db_smallPicStatus != null) {
			smallPicStatus = db_smallPicStatus;
		}

		String db_contact_name = cursor.getString(cursor.getColumnIndex(FIELD_CONTACT_NAME));
		if(db_contact_name != null){
			contact_name = db_contact_name;
		}

		String db_contact_from = cursor.getString(cursor.getColumnIndex(FIELD_CONTACT_NAME));
		if (db_contact_from != null) {
			contact_name = db_contact_from;
		}


		String db_group_name = cursor.getString(cursor.getColumnIndex(FIELD_GROUP_NAME));
		if(db_group_name != null){
			group_name = db_group_name;
		}

		String db_group_icon = cursor.getString(cursor.getColumnIndex(FIELD_GROUP_ICON));
		if(db_group_icon != null){
			group_icon =db_group_icon;
		}

		String db_avosMsgId =  cursor.getString(cursor.getColumnIndex(FIELD_AVOS_MESSAGE_ID));
		if (db_avosMsgId != null) {
			avosMsgId = db_avosMsgId;
		}

		Long db_avosMsgData = cursor.getLong(cursor.getColumnIndex(FIELD_AVOS_MESSAGE_DATE));
		if (db_avosMsgData != null) {
			avosMsgDate = db_avosMsgData;
		}
	}

	/**
	 * id, read, both status fields, voiceIsPlay and groupHintType keep their defaults, and
	 * groupMemberId stays null, until the setters run. The avos id starts empty and the avos date
	 * starts at AVOS_DATE_DEFAUULT.
	 */
	public DabooMessage(String from, String to, String globalMsgId, String convId, int convType, String contact_name,
			String contact_icon, int contact_dentity, BaseMessageContent bodyEntity, String mimeType, long date,
			int type, String group_name,String group_icon) {

		this.from = from;
		this.to = to;
		this.convId = convId;
		this.convType = convType;
		this.contact_name = contact_name;
		this.contact_icon = contact_icon;
		this.contact_dentity = contact_dentity;
		this.bodyEntity = bodyEntity;
		this.mimeType = mimeType;
		this.date = date;
		this.type = type;
		this.globalMsgId = globalMsgId;
		this.group_name = group_name;
		this.group_icon = group_icon;
		avosMsgId = "";
		avosMsgDate = AVOS_DATE_DEFAUULT;
	}

	public long getAvosMsgDate() {
		return avosMsgDate;
	}

	public String getAvosMsgId() {
		return avosMsgId;
	}

	public BaseMessageContent getBody() {
		return bodyEntity;
	}

	public String getContact() {
		return contact;
	}

	public int getContact_dentity() {
		return contact_dentity;
	}

	public String getContact_icon() {
		return contact_icon;
	}

	public String getContact_name() {
		return contact_name;
	}

	/**
	 * Returns the drawable id for contact_dentity, for example icon_boss for
	 * GROUP_IDENTITY_CREATE.
	 */
	public int getContactIdentityIcon() {
		int drawableId = getIdentityDrawable(contact_dentity);
		return drawableId;
	}

	/**
	 * Builds the values under the same column names the Cursor constructor reads, so a stored
	 * message reads back with the same fields, except id. For a FileMessageContent body, getBody
	 * yields its JSON without the body key.
	 */
	public ContentValues getContentValues() {

		ContentValues values = new ContentValues();

		values.put(FIELD_FROM, from);
		values.put(FIELD_TO, to);
		values.put(FIELD_CONV_ID, convId);
		values.put(FIELD_CONV_TYPE, convType);
		values.put(FIELD_GLOBAL_MSG_ID, globalMsgId);
		values.put(FIELD_BODY, bodyEntity.getBody());
		values.put(FIELD_MIME_TYPE, mimeType);
		values.put(FIELD_TYPE, type);
		values.put(FIELD_DATE, date);
		values.put(FIELD_READ, read);
		values.put(FIELD_VOICE_STATUS, voiceStatus);
		values.put(FIELD_VOICE_PLAY_STATUS, voiceIsPlay);
		values.put(FIELD_CONTACT_NAME, contact_name);
		values.put(FIELD_CONTACT_ICON, contact_icon);
		values.put(FIELD_CONTACT_IDENTITY, contact_dentity);
		values.put(FIELD_GROUP_HINT_TYPE, groupHintType);
		values.put(FIELD_GROUP_MEMBERID, groupMemberId);
		values.put(FIELD_SMALL_PIC_STATUS, smallPicStatus);
		values.put(FIELD_GROUP_NAME, group_name);
		values.put(FIELD_GROUP_ICON, group_icon);
		// MQ status
		values.put(FIELD_AVOS_MESSAGE_ID, avosMsgId);
		values.put(FIELD_AVOS_MESSAGE_DATE, avosMsgDate);
		return values;
	}

	public String getConvId() {
		return convId;
	}

	public int getConvType() {
		return convType;
	}

	public long getDate() {
		return date;
	}

	/**
	 * The result is contact_name, which is null when no name was stored.
	 */
	public String getDisplayName() {

		if (contact_name != null) {
			return contact_name;
		}
		return contact_name;
	}

	public String getFrom() {
		return from;
	}

	public String getGlobalMsgId() {
		return globalMsgId;
	}

	public int getGroupHintType() {
		return groupHintType;
	}

	public String getGroupMemberId() {
		return groupMemberId;
	}

	public String getGroup_icon() {
		return group_icon;
	}

	public String getGroup_name() {
		return group_name;
	}

	public int getId() {
		return id;
	}

	/**
	 * Returns null unless mimeType is exactly IMAGETYPE. For an image it tries four sources in
	 * order. An outgoing message uses the local path. A received message whose voiceStatus is
	 * FILE_DOWNLOADED also uses the local path, because voiceStatus doubles as the full file's
	 * download state. Next comes the small-picture file path, and last the remote URL. Example: a
	 * received image with voiceStatus 2 and smallPicStatus 3 gets the small file path from
	 * MessagePhotoUtils.
	 */
	public String getImageDisplayPath(Context context) {
		String img = null;
		if (!IMAGETYPE.equals(mimeType)) {
			return img;
		}
		FileMessageContent mContent = new FileMessageContent(getBody().getBody());
		// 如果是自己发送的图片
		if (isOutgoing()) {
			img = mContent.getPatch();
			// 如果自己收到别人发来的消息，文件本地有，使用本地file
		} else if (getVoiceStatus() == FILE_DOWNLOADED) {
			img = mContent.getPatch();
			// 如果自己收到别人发来的消息，文件本地无 小图本地有，使用小图
		} else if (getSmallPicStatus() == FILE_DOWNLOADED) {
			img = MessagePhotoUtils.pathForNewCamera(context, mContent.getSmallFileName(), IMAGETYPE);
			// 最后使用远程地址
		} else {
			img = mContent.getFileUrl();
		}
		return img;
	}

	public String getMimeType() {
		return mimeType;
	}

	public boolean getRead() {
		return read;
	}

	/**
	 * Picks the other party. From "SELF" to "u42" gives "u42", and from "u42" to "SELF" also gives
	 * "u42".
	 */
	public String getRemoteNumber() {
		return SELF.equalsIgnoreCase(from) ? to : from;
	}

	public int getSmallPicStatus() {
		return smallPicStatus;
	}

	public String getTo() {
		return to;
	}

	public int getType() {
		return type;
	}

	public int getVoiceIsPlay() {
		return voiceIsPlay;
	}

	public int getVoiceStatus() {
		return voiceStatus;
	}

	/**
	 * A sender equal to SELF is always outgoing. Otherwise the message counts as outgoing only in
	 * a group conversation, with hint type GROUP_MESSAGE_TYPE_MESSAGE, when the session user's id
	 * equals groupMemberId. The same message with hint type JOIN is not outgoing. A missing user
	 * or empty user id gives false.
	 */
	public boolean isOutgoing() {
		if (!SELF.equalsIgnoreCase(from)) {
			User self = Session.getInstance(null).getUser();
			if (self == null || TextUtils.isEmpty(self.getUserID())) {
				return false;
			} else {
				if (convType == ConvType.Group.getValue() && groupHintType == GROUP_MESSAGE_TYPE_MESSAGE
						&& self.getUserID().equals(groupMemberId)) {
					return true;
				}
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * True for an image whose small-picture status is neither FILE_NOT_DOWNLOAD nor
	 * FILE_DOWNLOADED. That covers 0 (the field constructor's default), 2 (downloading) and 4
	 * (failed).
	 */
	public boolean needDownLoadSmallPic() {
		if (IMAGETYPE.equals(mimeType) && smallPicStatus != FILE_NOT_DOWNLOAD && smallPicStatus != FILE_DOWNLOADED) {
			return true;
		}
		return false;
	}

	public void setAvosMsgDate(long avosMsgDate) {
		this.avosMsgDate = avosMsgDate;
	}

	public void setAvosMsgId(String avosMsgId) {
		this.avosMsgId = avosMsgId;
	}

	public void setBody(BaseMessageContent bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public void setContact_dentity(int contact_dentity) {
		this.contact_dentity = contact_dentity;
	}

	public void setContact_icon(String contact_icon) {
		this.contact_icon = contact_icon;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public void setGlobalMsgId(String globalMsgId) {
		this.globalMsgId = globalMsgId;
	}

	/**
	 * Has the same effect as setGroupHintType.
	 */
	public void setGroupHint(int groupHintType) {
		this.groupHintType = groupHintType;
	}

	public void setGroupHintType(int groupHintType) {
		this.groupHintType = groupHintType;
	}

	public void setGroupMemberId(String groupMemberId) {
		this.groupMemberId = groupMemberId;
	}

	public void setGroup_icon(String group_icon) {
		this.group_icon = group_icon;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public void setSmallPicStatus(int smallPicStatus) {
		this.smallPicStatus = smallPicStatus;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVoiceIsPlay(int voiceIsPlay) {
		this.voiceIsPlay = voiceIsPlay;
	}

	public void setVoiceStatus(int voiceStatus) {
		this.voiceStatus = voiceStatus;
	}

	/**
	 * Creates any missing parent directories, then writes all of bfile to filePath, replacing an
	 * existing file. Errors are only printed, so the caller cannot tell whether the write
	 * succeeded.
	 */
	public static void getFile(byte[] bfile, String filePath) {
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		File file = null;
		try {
			File dir = new File(filePath).getParentFile();
			if (dir != null && !dir.exists()) {// 判断文件目录是否存在
				dir.mkdirs();
			}
			file = new File(filePath);
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(bfile);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Never returns null. A mime type that is not a file type gives an empty FileMessageContent
	 * rather than a parse of msgBody.
	 */
	public static FileMessageContent getFileMessageContent(String MimeType, String msgBody) {

		FileMessageContent content = new FileMessageContent();

		if (isFileMessage(MimeType)) {
			content = new FileMessageContent(msgBody);
		}

		return content;
	}

	/**
	 * type must be non-null. The result is -1 unless type is TYPEGROUPCHATHINT and hintType is
	 * JOIN, EXIT or REMOVE. For example, ("groupchathint", 3) gives group_hint_exit, and
	 * ("singlechathint", 2) gives -1.
	 */
	public static final int getHintMessage(String type, int hintType) {

		int resid = -1;
		if (type.equals(TYPEGROUPCHATHINT)) {
			switch (hintType) {
			case GROUP_MESSAGE_TYPE_JOIN:
				resid = R.string.group_hint_join_new;
				break;
			case GROUP_MESSAGE_TYPE_EXIT:
				resid = R.string.group_hint_exit;
				break;
			case GROUP_MESSAGE_TYPE_REMOVE:
				resid = R.string.group_hint_remove_new;
				break;
			}
		}

		return resid;
	}

	/**
	 * Example: 3 gives icon_inside, and 99 falls to the default icon_outside.
	 */
	public static int getIdentityDrawable(int auth) {

		int drawableId = R.drawable.icon_outside;
		switch (auth) {
		case GROUP_IDENTITY_CREATE:
			drawableId = R.drawable.icon_boss;
			break;
		case GROUP_IDENTITY_IN_SHOP:
			drawableId = R.drawable.icon_inside;
			break;
		case GROUP_IDENTITY_OUT_SHOP:
			drawableId = R.drawable.icon_outside;
			break;
		case GROUP_IDENTITY_ASSISTANT:
			drawableId = R.drawable.icon_adminstrator;
			break;
		default:
			drawableId = R.drawable.icon_outside;
			break;
		}
		return drawableId;
	}

	/**
	 * Chooses the content class by mime type, so image and 3gp audio bodies are parsed as file
	 * JSON and everything else is kept as plain text.
	 */
	public static BaseMessageContent getMessageContent(String MimeType, String msgBody) {

		if (isFileMessage(MimeType)) {
			return new FileMessageContent(msgBody);
		}

		return new BaseMessageContent(msgBody);
	}

	/**
	 * MimeType must be non-null. Only exact matches of the two constants count.
	 */
	public static boolean isFileMessage(String MimeType) {
		return MimeType.equals(IMAGETYPE) || MimeType.equals(AUDIO_3GP_TYPE);
	}

	public static boolean isNormalMessage(String MimeType) {
		return !isFileMessage(MimeType);
	}
}
