/*
 * Names the config table and its columns for ConfigStore and the schema code.
 */
package com.seltavio.daboo.database;

import android.provider.BaseColumns;

public class ConfigColumns implements BaseColumns {
	public static final String TABLE_NAME = "config_table";

	public static final String NAME = "name";
	public static final String VALUE = "value";
	public static final String VERSION = "version";
	public static final String TYPE = "type";
	public static final String SAVE_DATE = "save_date";
	/**
	 * readAllConfigs reads cursor columns by position in this order: NAME at 0, SAVE_DATE at 4.
	 */
	public static final String[] DEFAULT_COLUMNS = new String[] { NAME, VALUE, VERSION, TYPE, SAVE_DATE };
}
