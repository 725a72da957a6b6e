/*
 * Downloads a coupon's image on a worker thread, writes the bytes to a file in app storage and
 * records the file path in that coupon row's image_data column.
 */
package com.seltavio.daboo.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.URLUtil;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.utils.AppUtils;
import com.seltavio.daboo.utils.HashUtils;
import com.seltavio.daboo.utils.log.Logger;

import java.io.File;

class ImageSaveTask implements Runnable {
	final CouponStore store;
	long couponId;
	String imageUrl;

	ImageSaveTask(CouponStore couponStore, long couponId, String url) {
		this.store = couponStore;
		this.couponId = couponId;
		this.imageUrl = url;
	}

	@Override
	public void run() {
		// Non-positive row ids and invalid URLs are ignored; a null or empty download also leaves
		// the row unchanged.
		if (this.couponId <= 0 || URLUtil.isValidUrl(this.imageUrl) == false) { return; }

		byte[] data = this.store.helper.loadImageBytes(this.imageUrl);
		if (data != null && data.length > 0) {
			// The name is the hashed URL plus a millisecond suffix, so repeated downloads of one
			// URL write separate files.
			File file = GlobalContext
			    .getInstance()
			    .getFileStreamPath(
			        HashUtils.toHex(HashUtils.sha1(HashUtils.doubleMd5(imageUrl))) + "_" + System.currentTimeMillis());
			try {
				AppUtils.saveBytesToFile(data, file);
			} catch (Exception e1) {
				e1.printStackTrace();
				// A failed write leaves the row without a path.
				return;
			}

			ContentValues values = new ContentValues();
			// _id is set to its current value, so only image_data changes.
			values.put(CouponColumns._ID, couponId);
			values.put(CouponColumns.IMAGE_DATA, file.getAbsolutePath());
			String whereClause = CouponColumns._ID + "=?";
			String[] whereArgs = new String[] { String.valueOf(couponId) };
			SQLiteDatabase db = this.store.helper.getWritableDatabase();
			synchronized (db) {
				int result = db.update(CouponColumns.TABLE_NAME, values, whereClause, whereArgs);
				Logger.debug("save image :" + data.length + ", result : " + result);
			}
		}
	}
}
