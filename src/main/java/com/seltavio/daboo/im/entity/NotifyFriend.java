/*
 * Holds one friend-notification row of the notify_friend table and moves it between the database
 * and memory. The cursor constructor reads each named column into the fields. The value
 * constructor builds a new notification that has not been saved. getContentValues turns the fields
 * back into a row for insert or update, and leaves out _id so the database assigns it. The class
 * also carries the table, column and URI names and a set of string notification status codes.
 */
package com.seltavio.daboo.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class NotifyFriend
{
    public final static String       TABLE_NOTIFY_FRIEND    = "notify_friend";                                                 // 表名

    /**
     * Read by the cursor constructor but never written by getContentValues, so it only ever comes
     * from the database or from setId.
     */
    public final static String       FIELD_ID               = "_id";

    public final static String       FIELD_FROM             = "sender";                                                        // 发送人的userid

    public final static String       FIELD_NICKNAME         = "nickname";                                                      // 发送人的昵称

    public final static String       FIELD_NAME             = "realname";                                                      // 发送人名字

    public final static String       FIELD_BODY             = "body";                                                          // body内容

    public final static String       FIELD_INFO             = "info";                                                          // 发送人说的话

    public final static String       FIELD_TYPE             = "type";                                                          // 消息类型

    public final static String       FIELD_READ             = "read";                                                          // 消息是否已经读取

    public final static String       FIELD_DATE             = "date";                                                          // 是什么时候发的

    public final static String       FIELD_STATUS           = "status";

    public final static String       FIELD_USERID           = "userid";

    /**
     * Default for status until a constructor or setStatus sets it; both constructors overwrite it.
     */
    public final static int          STATUS_NONE            = -1;

    // 会话
    public final static String       CONV_NOTIFY_FIEND      = "notify_friend";

    // 通知状态
    // 被同意
    public final static String       NOTIFY_AGREE           = "1";

    // 被拒绝
    public final static String       NOTIFY_REFUSE          = "2";

    // 待确认
    public final static String       NOTIFY_SEND            = "3";

    // 已接受
    public final static String       NOTIFY_RECEIVE         = "0";

    // 已被人处理
    public final static String       NOTIFY_AGREE_OTHER     = "-1";
    /**
     * Negative counterpart of NOTIFY_REFUSE, grouped with NOTIFY_AGREE_OTHER under the comment for
     * requests already handled by someone else.
     */
    public final static String       NOTIFY_REFUSE_OTHER    = "-2";

    // 已删除
    public final static String       NOTIFY_DELETE          = "9";

    // 已成为好友
    public final static String       NOTIFY_ISFRIEND          = "6";
    // URI
    public final static Uri          NOTIFY_FRIEND_URI      = Uri.parse("content://com.seltavio.im.db/notify_friend");

    private int                      id;

    private String                   from;

    private String                   nickname;

    private String                   userid;

    private String                   name;

    private String                   body;

    private String                   info;

    private long                     date;

    private int                      type;

    /**
     * Starts at STATUS_NONE (-1) rather than 0, so an object that was never given a status is not
     * mistaken for any code.
     */
    private int                      status                 = STATUS_NONE;

    /**
     * Starts false; the value constructor leaves it false, so a new notification is saved as
     * unread unless setRead is called first.
     */
    private boolean                  read                   = false;

    /**
     * The cursor must already be positioned on a row and must contain every FIELD_ column.
     * getColumnIndex returns -1 for a missing column, and the following get call then fails.
     */
    public NotifyFriend(Cursor cursor)
    {
        id = cursor.getInt(cursor.getColumnIndex(FIELD_ID));
        // String columns overwrite a field only when the cursor returns non-null, so a SQL NULL
        // leaves that field at its default null.
        String from = cursor.getString(cursor.getColumnIndex(FIELD_FROM));
        if (from != null)
        {
            this.from = from;
        }
        String nickname = cursor.getString(cursor.getColumnIndex(FIELD_NICKNAME));
        if (nickname != null)
        {
            this.nickname = nickname;
        }

        String userid = cursor.getString(cursor.getColumnIndex(FIELD_USERID));
        if (userid != null)
        {
            this.userid = userid;
        }

        String name = cursor.getString(cursor.getColumnIndex(FIELD_NAME));
        if (name != null)
        {
            this.name = name;
        }

        String body = cursor.getString(cursor.getColumnIndex(FIELD_BODY));
        if (body != null)
        {
            this.body = body;
        }

        String info = cursor.getString(cursor.getColumnIndex(FIELD_INFO));
        if (info != null)
        {
            this.info = info;
        }

        Long date = cursor.getLong(cursor.getColumnIndex(FIELD_DATE));
        if (date != null)
        {
            this.date = date;
        }

        Integer type = cursor.getInt(cursor.getColumnIndex(FIELD_TYPE));
        if (type != null)
        {
            this.type = type;
        }

        Integer status = cursor.getInt(cursor.getColumnIndex(FIELD_STATUS));
        if (status != null)
        {
            this.status = status;
        }

        Boolean read;
        // read is decoded from its text form: only "1" gives true, and "0" or any other text gives
        // false. The column must not be NULL, because equals is called on the returned string.
        read = cursor.getString(cursor.getColumnIndex(FIELD_READ)).equals("1") ? true : false;

        if (read != null)
        {
            this.read = read;
        }

    }

    /**
     * Builds an unsaved notification: id stays 0 and read stays false. The argument order is from,
     * nickname, name, info, body, then date, type, status, and userid last, so callers must not
     * swap info and body.
     */
    public NotifyFriend(String from, String nickname, String name, String info, String body, long date, int type, int status, String userid)
    {

        this.from = from;
        this.nickname = nickname;
        this.name = name;
        this.body = body;
        this.info = info;
        this.date = date;
        this.type = type;
        this.status = status;
        this.userid = userid;
    }

    public String getBody()
    {
        return body;
    }

    /**
     * Puts every field except id under its column name. read goes in as a Boolean, which SQLite
     * stores as 1 or 0, and the cursor constructor turns a stored 1 back into true.
     */
    public ContentValues getContentValues()
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(FIELD_FROM, from);
        contentValues.put(FIELD_NICKNAME, nickname);
        contentValues.put(FIELD_NAME, name);
        contentValues.put(FIELD_INFO, info);
        contentValues.put(FIELD_BODY, body);
        contentValues.put(FIELD_TYPE, type);
        contentValues.put(FIELD_DATE, date);
        contentValues.put(FIELD_STATUS, status);
        contentValues.put(FIELD_READ, read);
        contentValues.put(FIELD_USERID, userid);
        return contentValues;
    }

    public long getDate()
    {
        return date;
    }

    public String getFrom()
    {
        return from;
    }

    public int getId()
    {
        return id;
    }

    public String getInfo()
    {
        return info;
    }

    public String getName()
    {
        return name;
    }

    public String getNickname()
    {
        return nickname;
    }

    public int getStatus()
    {
        return status;
    }

    public int getType()
    {
        return type;
    }

    public String getUserid()
    {
        return userid;
    }

    public boolean isRead()
    {
        return read;
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    public void setDate(long date)
    {
        this.date = date;
    }

    public void setFrom(String from)
    {
        this.from = from;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setInfo(String info)
    {
        this.info = info;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public void setRead(boolean read)
    {
        this.read = read;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setUserid(String userid)
    {
        this.userid = userid;
    }

}
