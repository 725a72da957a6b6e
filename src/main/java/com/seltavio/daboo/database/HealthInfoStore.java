/*
 * Stores health measurement records in the SQLite table healthinfo_table through the shared
 * DabooDatabaseHelper, and tells java.util.Observable observers when rows change. insert turns a
 * UserHealthInfo into ContentValues with buildValues and writes it under a lock on the database
 * object. On a positive row id it calls setChanged, then notifyObservers with the record.
 * queryBefore maps each matching row back through readInfo, oldest savedate first. deleteBefore
 * removes the same savedate range and notifies observers without an argument.
 */
package com.seltavio.daboo.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.seltavio.daboo.entity.UserHealthInfo;
import com.seltavio.daboo.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class HealthInfoStore extends Observable{

	private DabooDatabaseHelper dbHelper = DabooDatabaseHelper.getInstance();
	private static HealthInfoStore instance;
	
	private HealthInfoStore(){
		
	}
	
	/**
	 * Synchronized so that two threads making the first call at the same time can't create two
	 * stores, each with its own observer list.
	 */
	public static synchronized HealthInfoStore getInstance(){
		if (instance == null) {
			instance = new HealthInfoStore();
		}
		return instance;
	}
	
	/**
	 * @param db 	不能传null
	 * @param reuseValues 可以传null，如果不为null可以重复利用
	 */
	private long insertWithValues(SQLiteDatabase db, UserHealthInfo info, ContentValues reuseValues){
		// Stays -1 when info is null; otherwise it holds what SQLiteDatabase.insert returns, which
		// is -1 if the insert failed.
		long row = -1;
		if (info != null) {
			ContentValues values = buildValues(info, reuseValues);	
			// Holding the lock across both the insert and set_id ties the id written into info to
			// this insert; on failure info gets -1.
			synchronized(db) {
			row = db.insert("healthinfo_table", null, values);
			info.set_id(row);
			}
		}
		return row;
	}
	
	/**
	 * Refills a passed-in ContentValues after clearing it, or else a new one. savedate is stamped
	 * with the current time in milliseconds, not taken from info, and is the column both range
	 * methods filter on; a null info gives empty values.
	 */
	private ContentValues buildValues(UserHealthInfo info, ContentValues values) {
		ContentValues realValues;
		if (values == null) {
			realValues = new ContentValues();
		} else {
			realValues = values;
			realValues.clear();
		}
		
		if (info != null) {
			realValues.put("clientID", info.getClientID());
			realValues.put("smac", info.getSmac());
			realValues.put("cdate", info.getCdate());
			realValues.put("savedate", System.currentTimeMillis());
			realValues.put("height", info.getHeight());
			realValues.put("weight", info.getWeight());
			realValues.put("bodyFat", info.getBodyFat());
			realValues.put("water", info.getWater());
			realValues.put("muscle", info.getMuscle());
			realValues.put("bone", info.getBone());
			realValues.put("calorie", info.getCalorie());
			realValues.put("bmi", info.getBmi());
			realValues.put("tchol", info.getTchol());
			realValues.put("trig", info.getTrig());
			realValues.put("chol", info.getChol());
			realValues.put("hdl", info.getHdl());
			realValues.put("ldl", info.getLdl());
			realValues.put("weightKBIType", info.getWeightKBIType());
			realValues.put("bodyFatKBIType", info.getBodyFatKBIType());
			realValues.put("waterKBIType", info.getWaterKBIType());
			realValues.put("muscleKBIType", info.getMuscleKBIType());
			realValues.put("boneKBIType", info.getBoneKBIType());
			realValues.put("bmiKBIType", info.getBmiKBIType());
			realValues.put("bloodKBIType", info.getBloodKBIType());
		}
		return realValues;
	}

	/**
	 * Columns are looked up by name, so table column order doesn't matter; savedate is not read
	 * back.
	 */
	private UserHealthInfo readInfo(Cursor cursor) {
		UserHealthInfo info = new UserHealthInfo();
		info.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
		info.setClientID(cursor.getString(cursor.getColumnIndex("clientID")));
		info.setSmac(cursor.getString(cursor.getColumnIndex("smac")));
		info.setCdate(cursor.getString(cursor.getColumnIndex("cdate")));
		
		info.setHeight(cursor.getDouble(cursor.getColumnIndex("height")));
		info.setWeight(cursor.getDouble(cursor.getColumnIndex("weight")));
		info.setBodyFat(cursor.getDouble(cursor.getColumnIndex("bodyFat")));
		info.setWater(cursor.getDouble(cursor.getColumnIndex("water")));
		info.setMuscle(cursor.getDouble(cursor.getColumnIndex("muscle")));
		info.setBone(cursor.getDouble(cursor.getColumnIndex("bone")));
		info.setCalorie(cursor.getDouble(cursor.getColumnIndex("calorie")));
		info.setBmi(cursor.getDouble(cursor.getColumnIndex("bmi")));
		info.setTchol(cursor.getDouble(cursor.getColumnIndex("tchol")));
		info.setTrig(cursor.getDouble(cursor.getColumnIndex("trig")));
		info.setChol(cursor.getDouble(cursor.getColumnIndex("chol")));
		info.setHdl(cursor.getDouble(cursor.getColumnIndex("hdl")));
		info.setLdl(cursor.getDouble(cursor.getColumnIndex("ldl")));
		info.setWeightKBIType(cursor.getInt(cursor.getColumnIndex("weightKBIType")));
		info.setBodyFatKBIType(cursor.getInt(cursor.getColumnIndex("bodyFatKBIType")));
		info.setWaterKBIType(cursor.getInt(cursor.getColumnIndex("waterKBIType")));
		info.setMuscleKBIType(cursor.getInt(cursor.getColumnIndex("muscleKBIType")));
		info.setBoneKBIType(cursor.getInt(cursor.getColumnIndex("boneKBIType")));
		info.setBmiKBIType(cursor.getInt(cursor.getColumnIndex("bmiKBIType")));
		info.setBloodKBIType(cursor.getInt(cursor.getColumnIndex("bloodKBIType")));
		return info;
	}
	
	/**
	 * Observers hear of the insert only when the row id is above 0, and they receive the same
	 * object, which already carries its new _id.
	 */
	public long insert(UserHealthInfo info){
		if (info == null) {
			return -1;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long row = insertWithValues(db, info, null);
		if (row > 0) {
			setChanged();
			notifyObservers(info);
		}
		return row;
	}
	
	/**
	 * The bound is inclusive: beforeDate 1000 returns rows saved at 900 and 1000 but not 1001. Any
	 * exception is logged and the rows read so far are returned, so errors give a partial or empty
	 * list.
	 */
	public List<UserHealthInfo> queryBefore(long beforeDate){
		List<UserHealthInfo> mUserHealthInfos = new ArrayList<UserHealthInfo>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from " + 
					"healthinfo_table" + " where savedate <= " + beforeDate + " order by savedate", null);
			while (cursor.moveToNext()) {
				UserHealthInfo info = readInfo(cursor);
				mUserHealthInfos.add(info);
			}
		} catch (Exception e) {
			Logger.error("devinfo db exception",e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mUserHealthInfos;
	}
	
	/**
	 * Observers get a null change argument here, and only when at least one row was removed.
	 */
	public int deleteBefore(long beforeDate){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int rowAffects = db.delete("healthinfo_table", "savedate <= ?", new String[]{""+beforeDate});
		if (rowAffects > 0) {
			setChanged();
			notifyObservers();
		}
		return rowAffects;
	}
	
}
