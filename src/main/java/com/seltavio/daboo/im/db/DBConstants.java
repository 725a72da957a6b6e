/*
 * Defines content URIs under one authority and the SQL strings that query messages, threads,
 * contacts and friend-verification counts. Callers bind the ? placeholders in the order they
 * appear. The contact searches mark '/' as the LIKE escape character, so a literal % or _ in a key
 * must be preceded by '/'. Every message query leaves out the same four action and coupon mime
 * types.
 */
package com.seltavio.daboo.im.db;

import android.net.Uri;

public class DBConstants {
	/**
	 * Also the SQLite file name passed to DatabaseHelper.
	 */
	public final static String AUTHORITY = "com.seltavio.im.db";

	/**
	 * Path segments; the URI constants below append them to the authority, so a segment and its
	 * URI must change together.
	 */
	public final static String SQL_URI_MATCH_QUERY_THREADS = "querythreads";
	public final static String SQL_URI_MATCH_QUERY_MESSAGES_FROM_NOW = "querymessageselect";
	public final static String SQL_URI_MATCH_QUERY_MESSAGES_FROM_DATE = "querymessagemoreselect";
	public final static String SQL_URI_MATCH_QUERY_MESSAGES = "querymessages";
	/** 查询联系人及群聊信息 */
	public static final String SQL_URI_MATCH_QUERY_CONTACT_KEY = "query/all/*";
	/** 根据传进来的key 搜索数据库中相似的联系人及群聊信息 */
	public static final String QUERY_KEY_SEARCH_STRING = "com.seltavio.im.db/query/all/";
	/** 查询联系人 */
	public final static String SEARCH_STRING = "content://" + AUTHORITY
			+ "/query/all/";
	/** 插入CPK联系人 */
	public static final Uri INSERTCPKCONCAT_URI = Uri.parse("content://"
			+ AUTHORITY + "/insertcpkcontact");

	public static final Uri URI_QUERY_THREADS = Uri.parse("content://"
			+ AUTHORITY + "/" + SQL_URI_MATCH_QUERY_THREADS);
	public static final Uri URI_QUERY_MESSAGES_DISPLAY_FROM_NOW = Uri.parse(
			"content://" + AUTHORITY + "/" + SQL_URI_MATCH_QUERY_MESSAGES_FROM_NOW);
	public static final Uri URI_QUERY_MESSAGES_DISPLAY_FROM_DATE = Uri.parse(
			"content://" + AUTHORITY + "/" + SQL_URI_MATCH_QUERY_MESSAGES_FROM_DATE);
	public static final Uri URI_QUERY_MESSAGES_DISPLAY = Uri.parse(
			"content://" + AUTHORITY + "/" + SQL_URI_MATCH_QUERY_MESSAGES);

	/**
	 * One placeholder, the conversation id.
	 */
	public static final String MESSAGES_SELECTION = "convId"
			+ "=? AND " + "mime_type" + " not in ('action/friend','application/coupon','action/getGift','action/invitegroup')";
	/**
	 * Two placeholders: the first peer as sender with type 1, the second as receiver with type 6,
	 * 5 or 2.
	 */
	public static final String MESSAGES_THREAD_SELECTION = "("
			+ "sender"
			+ "=? AND "
			+ "type"
			+ " IN ("
			+ Integer.toString(1)
			+ ") ) OR ("
			+ "receiver"
			+ "=? AND "
			+ "type"
			+ " IN ("
			+ Integer.toString(6)
			+ ", "
			+ Integer.toString(5)
			+ ", "
			+ Integer.toString(2) + ") )";

	public static Uri getTableUrl(String table_name) {
		return Uri.parse("content://" + AUTHORITY + "/" + table_name);
	}
	
	//联系人表查询基础语句，表别名为a
	public static final String SQL_CONTACT_QUERY_BASE = "SELECT * FROM " + "contact" + " AS a ";
	//聊天联系人搜索
	public static final String SQL_CONTACT_QUERY_BY_KEY1 = SQL_CONTACT_QUERY_BASE + "WHERE " +
			"a." + "userId" + "!=? AND "
			+ "("
			+ "a." + "name" + " LIKE ? escape '/' OR "
			+ "a." + "remark" + " LIKE ? escape '/' OR "
			+ "a." + "telPhone" + " LIKE ? escape '/'" +
			")";
	//聊天联系人搜索，带拼音搜索
	public final static String SQL_CONTACT_QUERY_BY_KEY2 =  SQL_CONTACT_QUERY_BASE + "WHERE " +
			"a." + "userId" + "!=? AND "
			+"("
			+ "a." + "name" + " LIKE ? escape '/' OR "
			+ "a." + "remark" + " LIKE ? escape '/' OR "
			+ "a." + "telPhone" + " LIKE ? escape '/' OR "
			+ "a." + "name_pinyin" + " LIKE ? escape '/' OR "
			+ "a." + "first_spell" + " LIKE ? escape '/'"
			+")";
	//按好友类型搜索联系人
	public final static String SQL_CONTACT_QUERY_BY_KEY3 =  SQL_CONTACT_QUERY_BASE + "WHERE " +
			"a." + "puser_id" + "!=? AND "
			+ "(" 
			+ "a." + "name" + " LIKE ? escape '/' OR "
			+ "a." + "remark_name"  + " LIKE ? escape '/' OR "
			+ "a." + "gbnumber" + " LIKE ? escape '/' OR "
			+ "a." + "t_id" + " LIKE ? escape '/'" 
			+ ") AND a." + "friendtype" + "=?"
			+ " order by " + "a." + "date" + " DESC";
	//按好友类型搜索联系人，带拼音查询
	public final static String SQL_CONTACT_QUERY_BY_KEY4 =  SQL_CONTACT_QUERY_BASE + "WHERE " +
			"a." + "puser_id" + "!=? AND "
			+ "(" 
			+ "a." + "name" + " LIKE ? escape '/' OR "
			+ "a." + "remark_name"  + " LIKE ? escape '/' OR "
			+ "a." + "gbnumber" + " LIKE ? escape '/' OR "
			+ "a." + "name_pinyin" + " LIKE ? escape '/' OR "
			+ "a." + "first_spell" + " LIKE ? escape '/' OR "
			+ "a." + "t_id" + " LIKE ? escape '/'" 
			+ ") AND a." + "friendtype" + "=?" 
			+ " order by " + "a." + "date" + " DESC";
	/** 好友验证信息计数（type=0且status=0） */
	public static final String SQL_QUERY_NOTIFY_COUNT = "select count(*) from "+"notify_friend"+" where "+"type"+"=0 and "+"status"+"=0";
	/**
	 * Subquery m groups non-hint messages by peer key, taking the latest date, min(read), a count,
	 * and unreadcounter, which counts each row whose read is not 1. Joining m to n on date and key
	 * picks the latest message per peer; for peer u42 with messages at dates 100 (read) and 200
	 * (unread), that gives date 200, counter 2, unreadcounter 1 and the date-200 body. The left
	 * join keeps threads with no messages, whose newConvDate falls back to ConvDate. The outer
	 * GROUP BY keeps one row per thread even when two messages tie on the latest date.
	 */
	public static final String SQL_QUERY_THREAD = "select b.*,a.* ,case when b.date is not null then b.date else a.ConvDate end as newConvDate from threads a left outer join " +
			"(select m.*,n.sender,n.receiver,n.body,n.mime_type,n.voice_status,n.type,n.contact_name,n.contact_icon,n.group_name,n.group_icon,n.group_hint_type,n.group_member_id from" +
			"(select rowid as _id,read,case when sender='SELF' then receiver else sender end as message_ordering,max(date) as date,min(read) as read,count(date) as counter," +
			"sum(case read when 1 then 0 else 1 end) as unreadcounter from messages where mime_type not in('groupchathint') group by message_ordering) m," +
			"(select sender,receiver,body,type,mime_type,voice_status,date,contact_name,contact_icon,group_name,group_icon,group_hint_type,group_member_id,case when sender='SELF' then receiver else sender end as message_ordering from messages" +
			" where mime_type not in('groupchathint')) n where m.date=n.date and m.message_ordering=n.message_ordering) b " +
			"on a.msg_thread = b.message_ordering group by a.msg_thread order by a.stick desc,newConvDate desc";
	/**
	 * Column alias read back from the two oldest-date queries below.
	 */
	public static final String MIN_DATE = "min_date";
	/** 查询最近若干条消息中最早的时间 */
	public static final String SQL_QUERY_OLDEST_MESSAGES_FROM_NOW = "select min(date) as " + MIN_DATE + " from (select date from messages where  convId=? AND mime_type not in ('action/friend','application/coupon','action/getGift','action/invitegroup') ORDER BY date desc limit ?)";
	/** 查询指定时间之前若干条消息中最早的时间 */
	public static final String SQL_QUERY_OLDEST_MESSAGES_FROM_DATE = "select min(date) as " + MIN_DATE + " from (select date from messages where  convId=? AND mime_type not in ('action/friend','application/coupon','action/getGift','action/invitegroup') and date < ? ORDER BY date desc limit ?)";
	/**
	 * First ? is the conversation, second the count. It takes the newest N by date and then
	 * reorders them oldest first; a limit of 20 over 50 messages returns the 20 newest in
	 * ascending order.
	 */
	public static final String SQL_QUERY_MESSAGES_BY_COUNT = "select b.* from (select * from messages where convId=? AND mime_type not in ('action/friend','application/coupon','action/getGift','action/invitegroup') ORDER BY date desc,_id ASC limit ?) b order by date asc,_id asc";
	/**
	 * Because of >=, messages dated exactly at the cutoff are included, along with any newer ones.
	 */
	public static final String SQL_QUERY_MESSAGES2_BY_DATE = "select * from " + "messages"
			+ " where convId=? AND mime_type not in ('action/friend','application/coupon','action/getGift','action/invitegroup')"
			+ " AND date >= ?" +
			" order by date asc,_id asc";
}
