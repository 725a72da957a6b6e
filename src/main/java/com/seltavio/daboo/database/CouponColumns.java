/*
 * Names the coupon table and its columns. _ID comes from BaseColumns and is the local row key,
 * while ID holds the coupon's own identifier.
 */
package com.seltavio.daboo.database;

import android.provider.BaseColumns;

public class CouponColumns implements BaseColumns {
	public static final String TABLE_NAME = "coupon_table";

	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String TIME = "time";
	public static final String CONTENT = "content";
	public static final String STATUS = "status";
	public static final String IMAGE_URL = "image_url";
	public static final String SAVE_DATE = "save_date";
	public static final String GEO = "geo";
	public static final String IMAGE_DATA = "image_data";
	public static final String TYPE = "type";
	public static final String MID = "m_id";

	/**
	 * fromCursor reads rows by position in this order, so _ID is index 0 and MID index 11.
	 */
	public static final String[] DEFAULT_COLUMNS = new String[] { _ID, ID, TITLE, CONTENT, IMAGE_URL, IMAGE_DATA, TIME,
	    STATUS, SAVE_DATE, GEO, TYPE, MID };
}
