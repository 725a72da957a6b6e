/*
 * Maps content URIs under com.seltavio.im.db to the messages, notify_friend, contact, groupchat
 * and threads tables, and runs them against the shared SQLiteDatabase that onCreate opens. Every
 * request first goes through URI_MATCHER, and a URI it does not know throws
 * IllegalArgumentException. Plain table URIs pass the caller's selection straight to db.query,
 * insert, update or delete. The query-only routes run fixed SQL and fill its placeholders from
 * selectionArgs in a set order. Writes notify observers of the request URI, while the fixed
 * message and thread queries watch DabooMessage.MESSAGE_URI instead.
 */
package com.seltavio.daboo.im.db;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.entity.DabooMessage;

import java.util.regex.Pattern;

/**
 * Content provider over the IM tables, reached under the authority com.seltavio.im.db. All operations
 * share one database handle, which call("dbclose") can replace.
 */
public class DBProvider extends ContentProvider
{
	/**
	 * Null until onCreate runs; every CRUD method reads this field directly.
	 */
	private SQLiteDatabase db = null;
	private DBAdapter.DatabaseHelper mOpenHelper;

	private static final UriMatcher URI_MATCHER;

	/** messages table **/
	private static final int INDEX_MESSAGES = 1;
	private static final int INDEX_MESSAGES_ID = 11;
	private static final int INDEX_QUERY_MESSAGES = 12;
	private static final int INDEX_QUERY_MESSAGES_FROM_NOW = 13;
	private static final int INDEX_QUERY_MESSAGES_FROM_DATE = 14;
	/** notify_friend table **/
	private static final int INDEX_NOTIFY_FRIEND = 2;
	/**contact table**/
	private static final int INDEX_CONTACT = 3;
	
	/**groupchat table**/
	private static final int INDEX_GROUPCHAT = 4;
	
	private static final int INDEX_GROUPMEMBER = 5;

	/** threads table **/
	private static final int INDEX_THREADS = 6;
	private static final int INDEX_QUERY_THREADS = 7;

	/**
	 * Matched by query/all/<key>. Only query handles it, passing the last path segment as the
	 * search key, while insert, update and delete reject it.
	 */
	private static final int INDES_QUERY_CONTACT_KEY = 10;

	static
	{
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI("com.seltavio.im.db", "messages",
				INDEX_MESSAGES);
		URI_MATCHER.addURI("com.seltavio.im.db", "messages/#",
				INDEX_MESSAGES_ID);
		URI_MATCHER.addURI("com.seltavio.im.db", "notify_friend",
				INDEX_NOTIFY_FRIEND);
		URI_MATCHER.addURI("com.seltavio.im.db", "contact",
				INDEX_CONTACT);
		URI_MATCHER.addURI("com.seltavio.im.db", "groupchat",
				INDEX_GROUPCHAT);
		URI_MATCHER.addURI("com.seltavio.im.db", "threads",
				INDEX_THREADS);
		URI_MATCHER.addURI("com.seltavio.im.db", "querythreads",
				INDEX_QUERY_THREADS);
		URI_MATCHER.addURI("com.seltavio.im.db", "querymessages",
				INDEX_QUERY_MESSAGES);
		URI_MATCHER.addURI("com.seltavio.im.db", "querymessageselect",
				INDEX_QUERY_MESSAGES_FROM_NOW);
		URI_MATCHER.addURI("com.seltavio.im.db", "querymessagemoreselect",
				INDEX_QUERY_MESSAGES_FROM_DATE);
		URI_MATCHER
				.addURI("com.seltavio.im.db", "query/all/*",
						INDES_QUERY_CONTACT_KEY);
	}

	private static final String UNKNOWN_URI_LOG = "Unknown URI ";

	@SuppressLint("NewApi")
	@Override
	public Bundle call(String method, String arg, Bundle extras)
	{
		// Any other method name skips this block. The old database is closed before its helper,
		// then a new helper opens a fresh handle, so later calls on this provider use the new db.
		if ("dbclose".equals(method))
		{
			db.close();
			mOpenHelper.close();

			mOpenHelper = new DBAdapter.DatabaseHelper(getContext());
			db = mOpenHelper.getReadableDatabase();
		}
		// ContentProvider.call returns null by default, so dbclose also answers null.
		return super.call(method, arg, extras);
	}

	/**
	 * Prepares a term for LIKE ... escape '/': single quotes are doubled, and wildcard, bracket,
	 * ampersand and parenthesis characters get a / prefix. Example: 50%_a' becomes 50/%/_a''.
	 */
	public static String sqliteEscape(String keyWord)
	{
		keyWord = keyWord.replace(".^jing^.", "#");
		// This must come before the other replacements, or the / prefixes they add would be
		// doubled again.
		keyWord = keyWord.replace("/", "//");
		keyWord = keyWord.replace("'", "''");
		keyWord = keyWord.replace("[", "/[");
		keyWord = keyWord.replace("]", "/]");
		keyWord = keyWord.replace("%", "/%");
		keyWord = keyWord.replace("&", "/&");
		keyWord = keyWord.replace("_", "/_");
		keyWord = keyWord.replace("(", "/(");
		keyWord = keyWord.replace(")", "/)");
		return keyWord;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		int count = 0;
		String table = null;
		switch (URI_MATCHER.match(uri))
		{

			// The id in the path replaces any caller selection, so messages/5 deletes only the row
			// with _id 5.
			case INDEX_MESSAGES_ID:
				table = "messages";

				selection = "_id = ?";
				selectionArgs = new String[]
				{ String.valueOf(ContentUris.parseId(uri)), };

				break;

			case INDEX_MESSAGES:
				table = "messages";
				break;

			case INDEX_NOTIFY_FRIEND:
				table = "notify_friend";
				break;

			case INDEX_CONTACT:
				table = "contact";
				break;
			case INDEX_THREADS:
				table = "threads";
				break;
			case INDEX_GROUPCHAT:
				table = "groupchat";
				break;

			default:
				throw new IllegalArgumentException(UNKNOWN_URI_LOG + uri);
		}

		if (table == null)
		{
			throw new IllegalArgumentException(UNKNOWN_URI_LOG + uri);
		}

		count = db.delete(table, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	};

	/**
	 * Returns the largest stick in threads, or 0 when the query throws or yields no row. Update
	 * uses it to put a newly stuck thread above all others.
	 */
	public int getMaxStick(final SQLiteDatabase db)
	{
		synchronized (this)
		{
			int count = 0;
			Cursor cursor = null;
			try
			{
				cursor = db.rawQuery(
						"select max(stick) from threads", null);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				count = cursor.getInt(0);
			}
			return count;
		}
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues)
	{
		String table = null;

		switch (URI_MATCHER.match(uri))
		{
			case INDEX_MESSAGES:
				table = "messages";
				break;
			case INDEX_NOTIFY_FRIEND:
				table = "notify_friend";
				break;
			case INDEX_CONTACT:
				table = "contact";
				break;
			case INDEX_THREADS:
				table = "threads";
				break;
			case INDEX_GROUPCHAT:
				table = "groupchat";
				break;
			default:
				throw new IllegalArgumentException(UNKNOWN_URI_LOG + uri);
		}

		if (table == null)
		{
			throw new IllegalArgumentException(UNKNOWN_URI_LOG + uri);
		}

		ContentValues values = (initialValues != null) ? new ContentValues(
				initialValues) : new ContentValues();
		long rowId = db.insert(table, null, values);
		// SQLiteDatabase.insert returns -1 on failure, which ends in the SQLException. On success,
		// row 42 under messages yields messages/42, and that URI is notified.
		if (uri != null && rowId >= 0)
		{
			uri = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(uri, null);
		}
		else
		{
			throw new SQLException("Failed to insert row into " + uri);
		}

		return uri;
	}

	@Override
	public boolean onCreate()
	{
		mOpenHelper = new DBAdapter.DatabaseHelper(getContext());
		db = mOpenHelper.getReadableDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder)
	{
		String table = null;
		Cursor cursor = null;

		switch (URI_MATCHER.match(uri))
		{
			// selectionArgs must be convId, an upper date bound and a row limit, in that order.
			// The single min_date row is the oldest date among the newest limit messages before
			// that bound, which marks the lower edge of the next older page.
			case INDEX_QUERY_MESSAGES_FROM_DATE:
				String query_min_date = "select min(date) as min_date from (select date from messages where  convId=? AND mime_type not in ('action/friend','application/coupon','action/getGift','action/invitegroup') and date < ? " +
						"ORDER BY date desc limit ?)";
				cursor = db.rawQuery(query_min_date,selectionArgs);
				cursor.setNotificationUri(getContext().getContentResolver(),
						DabooMessage.MESSAGE_URI);
				return cursor;

			// Same as above without the date bound: selectionArgs are convId and a limit.
			case INDEX_QUERY_MESSAGES_FROM_NOW:
				String query_min = "select min(date) as min_date from (select date from messages where  convId=? AND mime_type not in ('action/friend','application/coupon','action/getGift','action/invitegroup') " +
						"ORDER BY date desc limit ?)";
				cursor = db.rawQuery(query_min,selectionArgs);
				cursor.setNotificationUri(getContext().getContentResolver(),
						DabooMessage.MESSAGE_URI);
				return cursor;
			// selectionArgs[0] is convId and [1] is the page size. An optional [2] is a lower date
			// bound, where an empty value or the text null means no bound.
			case INDEX_QUERY_MESSAGES:
				String convId = selectionArgs[0];
				String pageSize = selectionArgs[1] ;
				String mindate = "";
				if(selectionArgs.length>=3){
					mindate = selectionArgs[2] ;
				}
				// Without a bound, the newest pageSize rows are taken newest first and then
				// re-sorted ascending, so a page size of 20 shows the latest 20 messages oldest
				// first. With a bound, every row from that date on comes back ascending, with no
				// limit.
				if(TextUtils.isEmpty(mindate)||mindate.equals("null")){
					cursor = db.rawQuery("select b.* from (select * from messages where " +
							"convId=? AND mime_type not in ('action/friend','application/coupon','action/getGift','action/invitegroup') ORDER BY date desc,_id ASC limit ?) b order by date asc,_id asc",
							new String[]{convId,pageSize});
				}else{
					cursor = db.rawQuery("select * from messages where " +
							"convId=? AND mime_type not in ('action/friend','application/coupon','action/getGift','action/invitegroup') AND date >= ? order by date asc,_id asc",
							new String[]{convId,mindate});
				}
				cursor.setNotificationUri(getContext().getContentResolver(),
						DabooMessage.MESSAGE_URI);
				return cursor;
			// m groups messages by the other party (the receiver when the sender is SELF,
			// otherwise the sender) to get the latest date, the total count and the unread count
			// (read not 1). n joins back on that date to fetch the latest message's body and
			// details. The result is left-joined onto threads by msg_thread, and newConvDate falls
			// back to ConvDate for a thread with no messages.
			case INDEX_QUERY_THREADS:
				cursor = db.rawQuery(
						"select b.*,a.* ," +
								"case when b.date is not null then b.date else a.ConvDate end as newConvDate " +
						"from threads a " +
						"left outer join " +
						"(select m.*,n.sender,n.receiver,n.body,n.mime_type,n.voice_status,n.type,n.contact_name,n.contact_icon,n.group_name,n.group_icon,n.group_hint_type,n.group_member_id " +
						"from(select rowid as _id,read,case when sender='SELF' then receiver else sender end as message_ordering,max(date) as date,min(read) as read,count(date) as counter,sum(case read when 1 then 0 else 1 end) as unreadcounter from messages " +
						"where mime_type not in('groupchathint') group by message_ordering) m,(" +
						"select sender,receiver,body,type,mime_type,voice_status,date,contact_name,contact_icon,group_name,group_icon,group_hint_type,group_member_id," +
						"case when sender='SELF' then receiver else sender end as message_ordering from messages where mime_type not in('groupchathint')) " +
						"n where m.date=n.date and m.message_ordering=n.message_ordering" +
						") b on a.msg_thread = b.message_ordering " +
						"group by a.msg_thread order by a.stick desc,newConvDate " +
						"desc", null);
				cursor.setNotificationUri(getContext().getContentResolver(),
						DabooMessage.MESSAGE_URI);
				return cursor;
			case (int) INDEX_MESSAGES_ID:
				table = "messages";
				selection = "_id = ?";
				selectionArgs = new String[]
				{ String.valueOf(ContentUris.parseId(uri)) };
				if (sortOrder == null)
				{
					sortOrder = "date DESC";
				}
				break;

			// An empty key yields null instead of a cursor, and a returned cursor has no
			// notification URI.
			case (int) INDES_QUERY_CONTACT_KEY:
				return queryContactsByKey(db, uri.getLastPathSegment());

			case INDEX_MESSAGES:
				table = "messages";
				if (sortOrder == null)
				{
					sortOrder = "date DESC";
				}

				break;
			case INDEX_CONTACT:
				table = "contact";
				break;
			case INDEX_GROUPCHAT:
				table = "groupchat";
				if (sortOrder == null)
				{
					sortOrder = "serverid ASC";
				}

				break;
			case INDEX_THREADS:
				table = "threads";
				break;
			// The selection string unreadcount is a flag, not SQL. It returns one count of
			// notify_friend rows with type 0 and status 0, and that cursor has no notification
			// URI.
			case INDEX_NOTIFY_FRIEND:
				String unreadCount = "unreadcount";
				if (unreadCount.equals(selection))
				{
					cursor = db
							.rawQuery(
									"select count(*) from notify_friend where type=0 and status=0",
									null);
					return cursor;
				}
				table = "notify_friend";
				if (sortOrder == null)
				{
					sortOrder = "date DESC";
				}
				break;
			default:
				throw new IllegalArgumentException(UNKNOWN_URI_LOG + uri);
		}

		if (table == null)
		{
			throw new IllegalArgumentException(UNKNOWN_URI_LOG + uri);
		}
		cursor = db.query(table, projection, selection, selectionArgs, null,
				null, sortOrder);
		// Generic table queries watch the request URI, which the write methods notify.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * Finds contacts other than the session user whose name, remark or telPhone contains key. Keys
	 * made only of ASCII letters also match name_pinyin and first_spell. The search runs while
	 * holding this provider's lock.
	 */
	public Cursor queryContactsByKey(SQLiteDatabase db, String key)
	{

		if (TextUtils.isEmpty(key))
		{
			return null;
		}
		synchronized (this)
		{
			Cursor cursor;
			if (Pattern.matches("^[A-Za-z]+$", key))
			{
				String targetUserId = Session.getInstance(getContext()).getUser()
						.getUserID();
				String keyLike = "%" + sqliteEscape(key) + "%";
				cursor = db
						.rawQuery(
								"SELECT * FROM contact AS a WHERE a.userId!=? AND (a.name LIKE ? escape '/' OR a.remark LIKE ? escape '/' OR a.telPhone LIKE ? escape '/' OR a.name_pinyin LIKE ? escape '/' OR a.first_spell LIKE ? escape '/')",
								new String[]
								{ targetUserId, keyLike, keyLike, keyLike, keyLike,keyLike});
			}
			else
			{
				String targetUserId = Session.getInstance(getContext()).getUser()
						.getUserID();
				String keyLike = "%" + sqliteEscape(key) + "%";
				cursor = db
						.rawQuery(
								"SELECT * FROM contact AS a WHERE a.userId!=? AND (a.name LIKE ? escape '/' OR a.remark LIKE ? escape '/' OR a.telPhone LIKE ? escape '/')",
								new String[]
								{ targetUserId, keyLike, keyLike, keyLike });
			}
			return cursor;
		}

	}
	
	
	/**
	 * Searches puser_id, remark_name, gbnumber and t_id, requires friendtype to equal friendType,
	 * and orders by date descending, without taking the provider lock. Keys made only of letters
	 * also match the pinyin and first_spell columns.
	 */
	public Cursor queryContactsByKey(SQLiteDatabase db, String key,String friendType)
	{

		if (TextUtils.isEmpty(key))
		{
			return null;
		}
			Cursor cursor;
			if (Pattern.matches("^[A-Za-z]+$", key))
			{
				String targetUserId = Session.getInstance(getContext()).getUser()
						.getUserID();
				String keyLike = "%" + sqliteEscape(key) + "%";
				cursor = db
						.rawQuery(
								"SELECT * FROM contact AS a WHERE a.puser_id!=? AND (a.name LIKE ? escape '/' OR a.remark_name LIKE ? escape '/' OR a.gbnumber LIKE ? escape '/' OR a.name_pinyin LIKE ? escape '/' OR a.first_spell LIKE ? escape '/' OR a.t_id LIKE ? escape '/') AND a.friendtype=? order by a.date DESC",
								new String[]
								{ targetUserId, keyLike, keyLike, keyLike, keyLike,keyLike,keyLike,friendType});
			}
			else
			{
				String targetUserId = Session.getInstance(getContext()).getUser()
						.getUserID();
				String keyLike = "%" + sqliteEscape(key) + "%";
				cursor = db
						.rawQuery(
								"SELECT * FROM contact AS a WHERE a.puser_id!=? AND (a.name LIKE ? escape '/' OR a.remark_name LIKE ? escape '/' OR a.gbnumber LIKE ? escape '/' OR a.t_id LIKE ? escape '/') AND a.friendtype=? order by a.date DESC",
								new String[]
								{ targetUserId, keyLike, keyLike, keyLike ,keyLike,friendType});
			}
			return cursor;

	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs)
	{
		int count = 0;
		String table = null;

		switch (URI_MATCHER.match(uri))
		{
			case INDEX_MESSAGES:
				table = "messages";
				break;

			case INDEX_MESSAGES_ID:
				table = "messages";

				selection = "_id = ?";
				selectionArgs = new String[]
				{ String.valueOf(ContentUris.parseId(uri)), };

				break;

			case INDEX_NOTIFY_FRIEND:
				table = "notify_friend";
				break;

			case INDEX_CONTACT:
				table = "contact";
				break;
			case INDEX_THREADS:
				table = "threads";
				// A positive stick is replaced by the current maximum plus one: if threads already
				// holds 3, this thread gets 4 and sorts first in querythreads. A value of 0 or
				// less is stored as given.
				if (values.containsKey("stick")
						&& values.getAsInteger("stick") > 0)
				{
					values.put("stick",
							getMaxStick(db) + 1);
				}
				break;
			case INDEX_GROUPCHAT:
				table = "groupchat";
				break;

			default:
				throw new IllegalArgumentException(UNKNOWN_URI_LOG + uri);
		}

		if (table == null)
		{
			throw new IllegalArgumentException(UNKNOWN_URI_LOG + uri);
		}

		count = db.update(table, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

}
