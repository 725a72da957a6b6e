/*
 * Opens the app's SQLite database through one shared helper. On first creation it makes the three
 * tables and default config rows, and it migrates older databases one version at a time. It also
 * owns a worker pool and an image downloader, so store classes can run background image saves
 * through execute and loadImageBytes.
 */
package com.seltavio.daboo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.image.ImageDownloader;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DabooDatabaseHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "daboo";
	/**
	 * Each increase needs a matching case in upgradeStep and the same change in onCreate.
	 */
	public static final int VERSION = 4;
	private static DabooDatabaseHelper instance;
	/**
	 * The core size equals the maximum and the queue is unbounded, so tasks beyond five wait in
	 * the queue instead of being rejected.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 5, 30, TimeUnit.SECONDS,
	    new LinkedBlockingQueue<Runnable>());
	private ImageDownloader loader = new ImageDownloader();

	private DabooDatabaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * Lazily created with the global application context; later calls return the same helper.
	 */
	public synchronized static DabooDatabaseHelper getInstance() {
		if (DabooDatabaseHelper.instance == null) {
			DabooDatabaseHelper.instance = new DabooDatabaseHelper(GlobalContext.getInstance());
		}
		return DabooDatabaseHelper.instance;
	}

	/**
	 * Builds an INSERT ... SELECT. For example, backup, coupon_table and columns {id, title} give
	 * "INSERT INTO coupon_table(id,title) SELECT id,title FROM backup;". Null or empty source
	 * columns select *.
	 */
	private String buildCopySql(String sourceTable, String targetTable, String[] sourceColumns, String[] targetColumns) {
		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO " + targetTable);
		sql.append("(");
		sql.append(joinColumns(targetColumns));
		sql.append(")");
		sql.append(" SELECT ");
		if (sourceColumns == null || sourceColumns.length <= 0) {
			sql.append("*");
		} else {
			sql.append(joinColumns(sourceColumns));
		}
		sql.append(" FROM " + sourceTable + ";");
		return sql.toString();
	}

	/**
	 * Joins with commas and no spaces; null or empty input gives an empty string.
	 */
	private String joinColumns(String[] columns) {
		StringBuffer sb = new StringBuffer();
		if (columns == null || columns.length <= 0) { return sb.toString(); }
		for (int i = 0; i < columns.length; i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append(columns[i]);
		}
		return sb.toString();
	}

	/**
	 * Each insert gives values in table column order: name, value, version, type, save_date, with
	 * type 0 and the app's version code as version.
	 */
	private void insertDefaultConfigs(SQLiteDatabase db) {
		int version = GlobalContext.getInstance().versionCode;
		db.execSQL("INSERT INTO config_table VALUES('interval','900','" + version + "','0','"
		    + System.currentTimeMillis() + "');");
		db.execSQL("INSERT INTO config_table VALUES('messagedetailpage','" + ServerUrls.msgDetailsUrl + "','" + version
		    + "','0','" + System.currentTimeMillis() + "');");
		db.execSQL("INSERT INTO config_table VALUES('sharepage','" + ServerUrls.msgSharedUrl + "','" + version + "','0','"
		    + System.currentTimeMillis() + "');");
		db.execSQL("INSERT INTO config_table VALUES('redirectpage','http://redirect.example/node.html','" + version
		    + "','0','" + System.currentTimeMillis() + "');");
		db.execSQL("INSERT INTO config_table VALUES('appdetailspage','" + ServerUrls.appGetUrl + "','" + version
		    + "','0','" + System.currentTimeMillis() + "');");
	}

	/**
	 * Applies the change that brings the schema up to the given version; versions without a case
	 * do nothing.
	 */
	private void upgradeStep(SQLiteDatabase db, int version) {
		switch (version) {
		case 2:
			addTypeColumn(db);
			break;
		case 3:
			rebuildCouponTable(db);
			break;
		case 4:
			createHealthTable(db);
			break;
		}
	}

	private void addColumn(SQLiteDatabase db, String table, String name, String type) {
		StringBuilder sb = new StringBuilder();
		sb.append("ALTER TABLE ").append(table).append(" ADD ").append(name).append(" ").append(type);
		db.execSQL(sb.toString());
	}

	/**
	 * Columns must match the healthinfo_table created in onCreate.
	 */
	private void createHealthTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE healthinfo_table(").append("_id INTEGER PRIMARY KEY AUTOINCREMENT,").append(
		    "clientID TEXT,").append("smac TEXT,").append("savedate INTEGER,").append("cdate TEXT,").append(
		    "height TEXT,").append("weight TEXT,").append("bodyFat TEXT,").append("water TEXT,").append("muscle TEXT,")
		    .append("bone TEXT,").append("calorie TEXT,").append("bmi TEXT,").append("tchol TEXT,").append("trig TEXT,")
		    .append("chol TEXT,").append("hdl TEXT,").append("ldl TEXT,").append("weightKBIType TEXT,").append(
		        "bodyFatKBIType TEXT,").append("waterKBIType TEXT,").append("muscleKBIType TEXT,").append(
		        "boneKBIType TEXT,").append("bmiKBIType TEXT,").append("bloodKBIType TEXT");
		sb.append(");");
		db.execSQL(sb.toString());
	}

	private void addTypeColumn(SQLiteDatabase db) {
		// Default '0' is the same value CouponStore uses for a null coupon type.
		addColumn(db, CouponColumns.TABLE_NAME, CouponColumns.TYPE, " TEXT DEFAULT '0'");
	}

	/**
	 * Recreates coupon_table with the m_id column by renaming the old table, creating the new one
	 * and copying the ten listed columns back. _id is not copied, so copied rows get new _id
	 * values, and m_id takes its default 0.
	 */
	private void rebuildCouponTable(SQLiteDatabase db) {
		String[] backupColumn = new String[] { CouponColumns.ID, CouponColumns.TITLE, CouponColumns.CONTENT,
		    CouponColumns.IMAGE_URL, CouponColumns.IMAGE_DATA, CouponColumns.TIME, CouponColumns.STATUS,
		    CouponColumns.SAVE_DATE, CouponColumns.GEO, CouponColumns.TYPE };
		db.execSQL("ALTER TABLE coupon_table RENAME TO backup;");
		db
		    .execSQL("CREATE TABLE coupon_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,title TEXT,content TEXT,image_url TEXT,"
		        + "status INTEGER,time TEXT,save_date INTEGER,geo TEXT,image_data TEXT,type TEXT DEFAULT '0',m_id INTEGER DEFAULT 0);");
		String copySql = this.buildCopySql("backup", "coupon_table", backupColumn, backupColumn);
		db.execSQL(copySql);
		db.execSQL("DROP TABLE backup;");
	}

	public void execute(Runnable command) {
		this.executor.execute(command);
	}

	public byte[] loadImageBytes(String imageUrl) {
		return this.loader.download(imageUrl);
	}

	/**
	 * Fresh installs get the current schema here and never run upgrade steps, so these tables must
	 * match what the upgrades produce.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db
		    .execSQL("CREATE TABLE coupon_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,title TEXT,content TEXT,image_url TEXT,"
		        + "status INTEGER,time TEXT,save_date INTEGER,geo TEXT,image_data TEXT,type TEXT DEFAULT '0',m_id INTEGER DEFAULT 0);");
		db
		    .execSQL("CREATE table config_table(name TEXT PRIMARY KEY,value TEXT,version INTEGER,type INTEGER,save_date INTEGER);");
		db.execSQL("CREATE TABLE healthinfo_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,clientID TEXT,smac TEXT,"
		    + "savedate INTEGER,cdate TEXT,height TEXT,weight TEXT,bodyFat TEXT,water TEXT,muscle "
		    + "TEXT,bone TEXT,calorie TEXT,bmi TEXT,tchol TEXT,trig TEXT,chol TEXT,hdl TEXT,ldl TEXT,weightKBIType TEXT,"
		    + "bodyFatKBIType TEXT,waterKBIType TEXT,muscleKBIType TEXT,boneKBIType TEXT,bmiKBIType TEXT,bloodKBIType TEXT);");
		this.insertDefaultConfigs(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs each step after oldVersion in order. Upgrading 1 to 4 runs 2, 3 and 4, and step 3
		// copies the type column that step 2 added.
		for (int i = oldVersion + 1; i <= newVersion; i++) {
			this.upgradeStep(db, i);
		}
	}

}
