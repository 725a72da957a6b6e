/*
 * Holds the SQL that builds the local chat database: the messages and notify_friend tables, two
 * indexes on messages, and a trigger that adds a threads row the first time a message involves a
 * new peer. The nested helper runs this SQL. A fresh install goes through onCreate. An older file
 * goes through onUpgrade, which applies, in ascending order, every step newer than its stored
 * version.
 */
package com.seltavio.daboo.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.seltavio.daboo.im.entity.ContactEntity;
import com.seltavio.daboo.im.entity.ConvType;
import com.seltavio.daboo.im.entity.GroupchatInfo;
import com.seltavio.daboo.im.entity.ThreadsInfo;

/**
 * 存放了一些构造数据库的SQL语句
 *
 */
public class DBAdapter {
	/**
	 * Derives the peer key as receiver when sender is 'SELF', otherwise sender; for example sender
	 * 'SELF', receiver 'u42' gives 'u42'. Only when no threads row has msg_thread equal to that
	 * key does it insert one, so later messages for the same peer add nothing. The row takes the
	 * message's convId, convType, contact name and icon, and a last value of '3' when convType
	 * equals ConvType.Group's value, else '0'.
	 */
	final static String TRIGGERTHREADS = "create trigger if not exists insert_threads_on_insert_messages "
			+ "after insert on " + "messages" + " "
			+ "when (case when new." + "sender"
			+ "='SELF' then new." + "receiver" + " else new." + "sender"
			+ " end) not in(select " + "msg_thread" + " from "
			+ "threads" + " where msg_thread="
			+ "(case when new." + "sender"
			+ "='SELF' then new." + "receiver" + " else new." + "sender"
			+ " end)) begin " + ThreadsInfo.getTableInsertString(
			"case when new." + "sender" + "='SELF' then new." + "receiver" + " else new." + "sender" + " end"
			, "new." + "convId", "new." + "convType"
			, "new." + "contact_name", "new." + "contact_icon"
			, "case when new." + "convType" + "='" + ConvType.Group.getValue() + "' then '"
				+ "3" + "' else '" + "0" + "' end") + " end;";
	/**
	 * Contact, group-hint and group name/icon columns are copied into every message row, so the
	 * trigger and the thread query read them without joining other tables. Unset voice_play_status
	 * starts at 0, avos_msg_date at -1 and small_pic_status at 1.
	 */
	private static final String TABLE_MESSAGES_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ "messages"
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "sender" + " TEXT,"
			+ "receiver" + " TEXT,"
			+ "globalMsgId" + " TEXT,"
			+ "convId" + " TEXT,"

			// ///////////////////////////////////////////////////////
			// 联系人冗余字段
			+ "convType" + " TEXT,"
			+ "contact_name" + " TEXT,"
			+ "contact_icon" + " TEXT,"
			+ "contact_identity" + " TEXT,"
			// 群hint冗余字段
			+ "group_hint_type" + " TEXT,"
			+ "group_member_id" + " TEXT,"
			// ///////////////////////////////////////////////////////
			+ "body" + " TEXT,"
			+ "mime_type" + " TEXT,"
			+ "type" + " INTEGER,"
			+ "date" + " INTEGER,"
			+ "read" + " BOOLEAN,"
			+ "voice_status" + " INTEGER,"
			+ "voice_play_status" + " INTEGER default 0,"
			// ///////////////////////////////////////////////////////
			// 群名称、群头像冗余字段
			+ "group_name" + " TEXT,"
			+ "group_icon" + " TEXT,"
			// ///////////////////////////////////////////////////////
			+ "avos_msg_id" + " TEXT," //用于返回的消息id
			+ "avos_msg_date" + " INTEGER default -1," //用于返回的消息时间戳
			+ "small_pic_status" + " INTEGER default 1"
			+ ");";
	/**好友验证信息*/
	private static final String TABLE_NOTIFY_FRIEND_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ "notify_friend"
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "sender" + " TEXT,"
			+ "nickname" + " TEXT,"
			+ "realname" + " TEXT,"
			+ "info" + " TEXT,"

			+ "body" + " TEXT,"
			+ "type" + " INTEGER,"
			+ "date" + " INTEGER,"
			+ "status" + " INTEGER,"
			+ "read" + " BOOLEAN,"

			+ "userid" + " TEXT"
			+ ");";

	/**
	 * Has no IF EXISTS, so it throws when the trigger is absent. In the version 2 step it sits
	 * outside any try, so that exception leaves onUpgrade.
	 */
	private static final String DROPTRIGGER = "drop trigger insert_threads_on_insert_messages";
	private static final String THIS_FILE = "SELTAVIO_IM_DB";
	// 数据库版本
	private static final int DATABASE_VERSION = 7;
	/*********************************************************************************************************************************************************/
	/*************************************************************************** 创建索引 ***************************************************************************/
	/*********************************************************************************************************************************************************/
	/*
	 * Index
	 */
	private static final String createMessageDateIndex = "CREATE INDEX message_date_index ON " + "messages" + "(" + "date" + ")";
	/**
	 * Neither index uses IF NOT EXISTS, so running them against a database that already has the
	 * index throws, which the version 5 step catches and logs.
	 */
	private static final String createMessageIdIndex = "CREATE INDEX message_id_index ON " + "messages" + "(" + "_id" + ")";

	/**
	 * 用来建立和版本升级数据库
	 *
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {

		/** 创建数据库 */
		public DatabaseHelper(Context context) {
			// The database file is named after the provider authority string, and DATABASE_VERSION
			// decides when onUpgrade runs.
			super(context, DBConstants.AUTHORITY, null, DBAdapter.DATABASE_VERSION);
		}

		/**
		 * 数据库添加字段
		 */
		private static void addColumn(SQLiteDatabase db, String table, String column, String type){
			// SQLite throws SQLiteException when the column already exists; callers catch it and
			// log.
			db.execSQL("ALTER TABLE " + table + " ADD " + column + " " + type);
		}

		/** 创建表格和触发器 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Order matters: the trigger references both messages and threads, so it is created
			// only after the entity tables exist.
			db.execSQL(DBAdapter.TABLE_MESSAGES_CREATE);
			db.execSQL(new ContactEntity().getTableCreateString());
			db.execSQL(new GroupchatInfo().getTableCreateString());
			db.execSQL(new ThreadsInfo().getTableCreateString());
			db.execSQL(DBAdapter.TRIGGERTHREADS);
			db.execSQL(DBAdapter.TABLE_NOTIFY_FRIEND_CREATE);//好友验证信息
			db.execSQL(DBAdapter.createMessageDateIndex);//消息时间（Thread时用到）
			db.execSQL(DBAdapter.createMessageIdIndex);//消息Id
		}

		/**
		 * Steps are cumulative; a version 1 database runs all six blocks, and a version 6 database
		 * runs only the last. From version 3 on, each failing step is logged and the later steps
		 * still run.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(DBAdapter.THIS_FILE, "Upgrading database from version " + oldVersion + " to " + newVersion);
	        if (oldVersion < 2){        
	            // 删除旧的触发器
	            db.execSQL(DBAdapter.DROPTRIGGER);
	            db.execSQL(DBAdapter.TRIGGERTHREADS); // 创建新的        
	        }
	        // Adds ConvDate, which the thread query falls back to when a thread has no messages,
	        // then rebuilds the trigger.
	        if (oldVersion < 3) {
				try{
					addColumn(db, "threads", "ConvDate", "TEXT");
					db.execSQL(DBAdapter.DROPTRIGGER);
					db.execSQL(DBAdapter.TRIGGERTHREADS);
				}catch(SQLiteException e){
					Log.e(DBAdapter.THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
				}
	        }
	        if (oldVersion < 4) {
				try{
					addColumn(db, "groupchat", "groupNotification", "TEXT");
				}catch(SQLiteException e){
					Log.e(DBAdapter.THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
				}
	        }
	        if (oldVersion < 5) {//增加索引
				try{
					db.execSQL(DBAdapter.createMessageDateIndex);//消息时间（Thread时用到）
					db.execSQL(DBAdapter.createMessageIdIndex);//消息Id
				}catch(SQLiteException e){
					Log.e(DBAdapter.THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
				}
	        }
	        // Rebuilds threads with the current schema: rename, create, copy, drop. SELECT * only
	        // copies if the new table has the same column count and order as the old one. The
	        // trigger is dropped and recreated after the swap.
	        if (oldVersion < 6) {//重建threads表
				try{
					db.execSQL("ALTER TABLE "+ "threads" + " RENAME TO thread_new;");
					db.execSQL(new ThreadsInfo().getTableCreateString());
					db.execSQL("INSERT INTO " + "threads" + " SELECT * FROM thread_new;");
					db.execSQL("DROP TABLE thread_new;");

					db.execSQL(DBAdapter.DROPTRIGGER);
					db.execSQL(DBAdapter.TRIGGERTHREADS); // 创建新的       
				}catch(SQLiteException e){
					Log.e(DBAdapter.THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
				}
	        }
	        // Adds the notification column to contact.
	        if (oldVersion < 7) {
	        	try{
					addColumn(db, "contact", "notification", "TEXT");
				}catch(SQLiteException e){
					Log.e(DBAdapter.THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
				}
	        }
		}

	}
}
