/*
 * Keeps named configuration values in config_table and mirrors them in an in-memory map, which is
 * loaded from the database on first access through getConfigs. save upserts a row by name,
 * checking first whether the name exists. It then puts the bean in the cached map and notifies
 * observers with the config name as the argument. All access goes through the lazily created
 * singleton, which shares the database helper singleton.
 */
package com.seltavio.daboo.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.seltavio.daboo.entity.ConfigBean;
import com.seltavio.daboo.utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class ConfigStore extends Observable {
	private static ConfigStore instance;
	private DabooDatabaseHelper helper;
	/**
	 * Cache keyed by name. It is null until getConfigMap first loads it, and save then updates it
	 * in place.
	 */
	private Map<String, ConfigBean> configs;

	private ConfigStore() {
		super();
		this.helper = DabooDatabaseHelper.getInstance();
	}

	/**
	 * Reuses values when given, clearing it first. A bean with no name yields empty values, which
	 * save treats as nothing to write.
	 */
	private ContentValues toContentValues(ConfigBean config, ContentValues values) {
		if (values == null) {
			values = new ContentValues();
		} else {
			values.clear();
		}
		if (config == null || TextUtils.isEmpty(config.getName())) {
			return values;
		}
		values.put(ConfigColumns.NAME, config.getName());
		// An empty value and a zero type or version are left out, so an update keeps the stored
		// column and an insert leaves it null.
		if (TextUtils.isEmpty(config.getValue()) == false) {
			values.put(ConfigColumns.VALUE, config.getValue());
		}
		if (config.getType() != 0) {
			values.put(ConfigColumns.TYPE, config.getType());
		}
		if (config.getVersion() != 0) {
			values.put(ConfigColumns.VERSION, config.getVersion());
		}
		values.put(ConfigColumns.SAVE_DATE, System.currentTimeMillis());
		return values;
	}

	/**
	 * Returns the stored names equal to value, at most one because name is the table's primary
	 * key; null gives an empty list without querying.
	 */
	private List<String> queryExistingNames(String value) {
		List<String> list = new ArrayList<String>();
		if (value == null) {
			return list;
		}
		SQLiteDatabase db = this.helper.getReadableDatabase();
		Cursor cursor = db.query(ConfigColumns.TABLE_NAME, new String[] { ConfigColumns.NAME }, ConfigColumns.NAME
		    + " IN (?)", new String[] { value }, null, null, null);
		try {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public static synchronized Map<String, ConfigBean> getConfigs() {
		return ConfigStore.getInstance().getConfigMap();
	}

	public synchronized static ConfigStore getInstance() {
		if (instance == null) {
			instance = new ConfigStore();
		}
		return instance;
	}

	private synchronized Map<String, ConfigBean> getConfigMap() {
		if (configs == null) {
			configs = this.readAllConfigs();
		}
		return configs;
	}

	public boolean save(ConfigBean config) {
		if (config == null) { return false; }
		ContentValues values = this.toContentValues(config, null);
		boolean matched = false;
		if (values.containsKey(ConfigColumns.NAME)) {
			SQLiteDatabase db = this.helper.getWritableDatabase();
			// No row with this name yet, so insert; otherwise update the existing row by name.
			if (this.queryExistingNames(config.getName()).isEmpty()) {
				synchronized (db) {
					long id = db.insert(ConfigColumns.TABLE_NAME, null, values);
					matched = (id != -1);
				}
			} else {
				String whereClause = ConfigColumns.NAME + "=?";
				String[] whereArgs = new String[] { config.getName() };
				synchronized (db) {
					int result = db.update(ConfigColumns.TABLE_NAME, values, whereClause, whereArgs);
					if (result == 1) {
						matched = true;
					}
				}
			}
		}
		if (matched) {
			synchronized (this.configs) {
				this.configs.put(config.getName(), config);
			}
			this.setChanged();
			this.notifyObservers(config.getName());
		}
		return matched;
	}

	/**
	 * Builds a fresh map from every row, reading columns by DEFAULT_COLUMNS position; on a read
	 * error the rows read so far are returned.
	 */
	public Map<String, ConfigBean> readAllConfigs() {
		SQLiteDatabase db = this.helper.getReadableDatabase();
		Cursor cursor = db.query(ConfigColumns.TABLE_NAME, ConfigColumns.DEFAULT_COLUMNS, null, null, null, null, null);
		Map<String, ConfigBean> ret = new HashMap<String, ConfigBean>();
		try {
			while (cursor.moveToNext()) {
				ConfigBean config = new ConfigBean();
				config.setName(cursor.getString(0));
				config.setSaveDate(cursor.getLong(4));
				config.setValue(cursor.getString(1));
				config.setVersion(cursor.getInt(2));
				config.setType(cursor.getInt(3));
				ret.put(config.getName(), config);
			}
		} catch (Exception e) {
			Logger.error("database exception", e);
		} finally {
			cursor.close();
		}
		return ret;
	}
}
