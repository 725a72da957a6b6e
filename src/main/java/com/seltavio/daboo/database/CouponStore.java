/*
 * Persists coupons in coupon_table and answers lookup, listing and count queries, building beans
 * from rows through fromCursor. A save finds any existing row by coupon id and type through
 * fillBaseId, then inserts or updates it. After a successful save, image downloads for coupons
 * without a local image are queued on the helper's executor as ImageSaveTask jobs. Each write that
 * changes rows posts message 788 to the handler, which notifies observers with the coupon for
 * single-coupon changes and with nothing for bulk ones. Deletion only sets status 3, which the
 * listing queries exclude.
 */
package com.seltavio.daboo.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.seltavio.daboo.entity.CouponBean;
import com.seltavio.daboo.utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class CouponStore extends Observable {
	/**
	 * Created with the store, so the Handler binds to the looper of the thread that first calls
	 * getInstance; that thread must have a looper or construction throws.
	 */
	Handler handler = new CouponHandler(this);
	private static CouponStore instance;
	DabooDatabaseHelper helper;

	private CouponStore() {
		super();
		this.helper = DabooDatabaseHelper.getInstance();
	}

	// Redeclared so that CouponHandler in this package may call it.
	@Override
	protected synchronized void setChanged() {
		super.setChanged();
	}

	/**
	 * Returns the row's _id, or -1 for a null coupon, a coupon without id, a failed insert or an
	 * update that did not change exactly one row. saveAll passes one values object reused across
	 * calls.
	 */
	private long saveCoupon(SQLiteDatabase db, CouponBean coupon, ContentValues values) {
		if (coupon == null || TextUtils.isEmpty(coupon.getId())) { return -1; }
		values = this.toContentValues(coupon, values);
		// A base id above zero is kept; otherwise it is looked up by id and type and left
		// unchanged when no row matches.
		long baseId = this.fillBaseId(coupon).getBaseId();
		if (baseId <= 0) {
			synchronized (db) {
				baseId = db.insert(CouponColumns.TABLE_NAME, null, values);
				// The new row id is written back so a later save of this bean updates by _id
				// directly.
				coupon.setBaseId(baseId);
			}
		} else {
			String whereClause = CouponColumns._ID + "=?";
			String[] whereArgs = new String[] { String.valueOf(coupon.getBaseId()) };
			synchronized (db) {
				int result = db.update(CouponColumns.TABLE_NAME, values, whereClause, whereArgs);
				if (result != 1) {
					baseId = -1L;
				}
			}
		}
		return baseId;
	}

	/**
	 * Only the id, a refreshed save date and non-empty fields are written, so updates never clear
	 * stored columns; a null bean or empty id gives empty values.
	 */
	private ContentValues toContentValues(CouponBean bean, ContentValues values) {
		if (values == null) {
			values = new ContentValues();
		} else {
			values.clear();
		}
		if (bean == null || TextUtils.isEmpty(bean.getId())) { return values; }
		values.put(CouponColumns.ID, bean.getId());
		if (TextUtils.isEmpty(bean.getContent()) == false) {
			values.put(CouponColumns.CONTENT, bean.getContent());
		}
		// Invalid or missing URLs are left out rather than stored.
		if (URLUtil.isValidUrl(bean.getImageUri())) {
			values.put(CouponColumns.IMAGE_URL, bean.getImageUri());
		}
		if (bean.getStatus() != 0) {
			values.put(CouponColumns.STATUS, bean.getStatus());
		}
		if (bean.getTime() != 0) {
			values.put(CouponColumns.TIME, bean.getTime());
		}
		if (TextUtils.isEmpty(bean.getTitle()) == false) {
			values.put(CouponColumns.TITLE, bean.getTitle());
		}
		values.put(CouponColumns.SAVE_DATE, System.currentTimeMillis());

		if (bean.hasLocalImage()) {
			values.put(CouponColumns.IMAGE_DATA, bean.getImageLocalUri());
		}
		if (bean.getGeo() != null) {
			values.put(CouponColumns.GEO, bean.getGeo());
		}
		if (bean.getType() != null) {
			values.put(CouponColumns.TYPE, bean.getType());
		}
		if (bean.getMId() != 0) {
			values.put(CouponColumns.MID, bean.getMId());
		}
		return values;
	}

	public static synchronized CouponStore getInstance() {
		if (instance == null) {
			instance = new CouponStore();
		}
		return instance;
	}

	/**
	 * Reads by DEFAULT_COLUMNS position: index 6 is time, 7 status, 9 geo, 10 type, 11 m_id;
	 * save_date at 8 is not read.
	 */
	private CouponBean fromCursor(Cursor cursor) {
		CouponBean bean = new CouponBean();
		bean.setBaseId(cursor.getLong(0));
		bean.setId(cursor.getString(1));
		bean.setTitle(cursor.getString(2));
		bean.setContent(cursor.getString(3));
		bean.setImageUri(cursor.getString(4));
		bean.setImageLocalUri(cursor.getString(5));
		bean.setStatus(cursor.getInt(7));
		bean.setGeo(cursor.getString(9));
		bean.setTime(cursor.getLong(6));
		bean.setType(cursor.getString(10));
		bean.setMId(cursor.getLong(11));
		return bean;
	}

	/**
	 * Sets the base id from the row matching id and type, with a null type matched as "0", the
	 * column default. With several matches the last row read wins; errors are logged and the bean
	 * is returned.
	 */
	private CouponBean fillBaseId(CouponBean bean) {
		if (bean == null || bean.getBaseId() > 0) { return bean; }
		SQLiteDatabase db = this.helper.getReadableDatabase();

		Cursor cursor = db.rawQuery("SELECT _id FROM coupon_table WHERE id = ? AND type = ? ", new String[] {
		    bean.getId(), bean.getType() == null ? "0" : bean.getType() });
		try {
			while (cursor.moveToNext()) {
				bean.setBaseId(cursor.getLong(0));
			}
		} catch (Exception e) {
			Logger.error("database exception", e);
		} finally {
			cursor.close();
		}

		return bean;
	}

	/**
	 * Saves all coupons in one transaction and returns how many got a positive row id. Any
	 * exception rolls back, since the success flag is never set, resets the count to zero and
	 * drops the collected image downloads.
	 */
	public int saveAll(List<CouponBean> coupons) {
		int result = 0;
		if (coupons == null || coupons.isEmpty()) { return result; }
		SQLiteDatabase db = this.helper.getWritableDatabase();
		Map<Long, String> imageUrls = new HashMap<Long, String>(coupons.size());
		try {
			synchronized (db) {
				db.beginTransaction();
				ContentValues values = new ContentValues();
				for (CouponBean bean : coupons) {
					long id = this.saveCoupon(db, bean, values);
					if (id > 0) {
						if (bean.hasLocalImage() == false) {
							// Collected rather than started here so a rollback can discard them
							// before any task runs.
							imageUrls.put(id, bean.getImageUri());
						}
						result++;
					}
				}
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
			imageUrls.clear();
		} finally {
			db.endTransaction();
		}
		for (Long id : imageUrls.keySet()) {
			this.helper.execute(new ImageSaveTask(this, id, imageUrls.get(id)));
		}
		// One message without an object covers the whole batch.
		if (result > 0) {
			Message msg = new Message();
			msg.what = 788;
			handler.sendMessage(msg);
		}
		return result;
	}

	/**
	 * Single-coupon save outside a transaction; returns the row id or -1, and a positive id also
	 * notifies observers with the bean.
	 */
	public long save(CouponBean bean) {
		if (bean == null) { return -1; }
		SQLiteDatabase db = this.helper.getWritableDatabase();
		long id = this.saveCoupon(db, bean, null);
		if (id > 0) {
			if (bean.hasLocalImage() == false) {
				this.helper.execute(new ImageSaveTask(this, id, bean.getImageUri()));
			}
			Message msg = new Message();
			msg.what = 788;
			msg.obj = bean;
			handler.sendMessage(msg);
		}
		return id;
	}

	/**
	 * Counts rows with status 1 and the given type.
	 */
	public long countByType(String type) {
		SQLiteDatabase db = this.helper.getReadableDatabase();
		String sql = "SELECT COUNT(*) FROM coupon_table WHERE status = ? and type = ? ";
		long result = DatabaseUtils.longForQuery(db, sql, new String[] { String.valueOf(1), type });
		return result;
	}

	/**
	 * Looks up by local _id; a non-positive id returns null without querying.
	 */
	public CouponBean getById(long id) {
		if (id <= 0) { return null; }
		SQLiteDatabase db = this.helper.getReadableDatabase();
		String selection = CouponColumns._ID + "=? ";
		String[] selectionArgs = new String[] { String.valueOf(id) };
		Cursor cursor = db.query(CouponColumns.TABLE_NAME, CouponColumns.DEFAULT_COLUMNS, selection, selectionArgs,
		    null, null, null);
		try {
			if (cursor.moveToNext()) { return this.fromCursor(cursor); }
		} finally {
			cursor.close();
		}
		return null;
	}

	/**
	 * Looks up by coupon id and type, with a null type matched as "0" as in fillBaseId; returns
	 * the first row or null.
	 */
	public CouponBean getByIdAndType(String id, String type) {
		if (id == null) { return null; }
		SQLiteDatabase db = this.helper.getReadableDatabase();
		String selection = CouponColumns.ID + "=? and " + CouponColumns.TYPE + "=?";
		String[] selectionArgs = new String[] { id, type == null ? "0" : type };
		Cursor cursor = db.query(CouponColumns.TABLE_NAME, CouponColumns.DEFAULT_COLUMNS, selection, selectionArgs,
		    null, null, null);
		try {
			if (cursor.moveToNext()) { return this.fromCursor(cursor); }
		} finally {
			cursor.close();
		}
		return null;
	}

	/**
	 * Returns null, not an empty list, when count is zero or less. Otherwise it returns up to
	 * count rows of type "1" whose status is not 3, latest time first; count 5 gives limit "0, 5",
	 * the first five rows.
	 */
	public List<CouponBean> getRecent(int count) {
		List<CouponBean> result = null;
		SQLiteDatabase db = this.helper.getReadableDatabase();
		if (count > 0) {
			result = new ArrayList<CouponBean>();
			String limit = "0" + ", " + count;
			String selection = CouponColumns.TYPE + "= ?" + " AND " + CouponColumns.STATUS + " <> ?";
			String[] selectionArgs = new String[] { "1", String.valueOf(3) };
			String orderBy = CouponColumns.TIME + " DESC";
			Cursor cursor = db.query(CouponColumns.TABLE_NAME, CouponColumns.DEFAULT_COLUMNS, selection, selectionArgs,
			    null, null, orderBy, limit);
			try {
				while (cursor.moveToNext()) {
					CouponBean coupon = this.fromCursor(cursor);
					result.add(coupon);
				}
			} catch (Exception e) {
				Logger.error("database exception", e);
			} finally {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Coupons whose status is not 3 (deleted). The limit is "offset,count", so pageNum counts rows:
	 * (20, 10) returns rows 21 to 30. Passing 0 and Integer.MAX_VALUE together means no limit.
	 */
	public List<CouponBean> getPage(int pageNum, int pageSize) {
		List<CouponBean> result = new ArrayList<CouponBean>();
		SQLiteDatabase db = this.helper.getReadableDatabase();
		String limit = null;
		if (pageNum != 0 || pageSize != Integer.MAX_VALUE) {
			limit = pageNum + "," + pageSize;
		}
		String orderBy = CouponColumns.TIME + " DESC";
		Cursor cursor = db.query(CouponColumns.TABLE_NAME, CouponColumns.DEFAULT_COLUMNS, CouponColumns.STATUS + " <> ?",
		    new String[] { String.valueOf(3) }, null, null, orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				CouponBean coupon = this.fromCursor(cursor);
				result.add(coupon);
			}
		} catch (Exception e) {
			Logger.error("database exception", e);
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * Sets status 3 instead of deleting the row; getRecent, getPage and getLatest skip that status.
	 * Requires a positive base id.
	 */
	public int markDeleted(CouponBean coupon) {
		int result = 0;
		if (coupon == null || coupon.getBaseId() <= 0) { return result; }
		SQLiteDatabase db = this.helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(CouponColumns.STATUS, 3);
		String whereClause = CouponColumns._ID + " = ?";
		String[] whereArgs = new String[] { String.valueOf(coupon.getBaseId()) };
		result = db.update(CouponColumns.TABLE_NAME, values, whereClause, whereArgs);
		// The notification carries the coupon, as a single save does.
		if (result > 0) {
			Message msg = new Message();
			msg.what = 788;
			msg.obj = coupon;
			handler.sendMessage(msg);
		}
		return result;
	}

	/**
	 * Newest row whose status is not 3, or null when there is none; the limit leaves at most one
	 * row for the loop.
	 */
	public CouponBean getLatest() {
		SQLiteDatabase db = this.helper.getReadableDatabase();
		String selectSql = "SELECT " + TextUtils.join(",", CouponColumns.DEFAULT_COLUMNS) + " FROM coupon_table WHERE status!=3 ORDER BY time DESC limit 1";
		Cursor cursor = db.rawQuery(selectSql, null);
		CouponBean bean = null;
		try {
			while (cursor.moveToNext()) {
				bean = this.fromCursor(cursor);
			}
		} catch (Exception e) {
			Logger.error("database exception", e);
		} finally {
			cursor.close();
		}
		return bean;
	}

	/**
	 * Like countByType, but across all types.
	 */
	public long countNew() {
		SQLiteDatabase db = this.helper.getReadableDatabase();
		String sql = "SELECT COUNT(*) FROM " + CouponColumns.TABLE_NAME + " WHERE status = ? ";
		long result = DatabaseUtils.longForQuery(db, sql, new String[] { String.valueOf(1) });
		return result;
	}

	/**
	 * Moves every status 1 row to status 2 and returns how many changed, notifying observers
	 * without an argument when any did.
	 */
	public int markAllExpired() {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(CouponColumns.STATUS, 2);
		String whereClause = CouponColumns.STATUS + " = ?";
		String[] whereArgs = new String[] { String.valueOf(1) };
		int result = db.update(CouponColumns.TABLE_NAME, values, whereClause, whereArgs);
		if (result > 0) {
			Message msg = new Message();
			msg.what = 788;
			handler.sendMessage(msg);
		}
		return result;
	}
}
