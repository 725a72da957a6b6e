/*
 * Stores downloads in one SQLite table and fetches them one at a time on a single worker thread.
 * insert, and update when it sets status 190 without control 1, queue download(). download() takes
 * the row only while it is still pending, marks it running with its file path, and streams the
 * HTTP body while writing the byte count. It writes the final status before the completion
 * broadcast. The stopped set links the caller threads to the worker: update with control 1 and
 * delete add ids, start removes them, and download checks it before each write and before the
 * final status.
 */
package com.seltavio.daboo.downloads;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's download provider (DownloadsContract URIs, columns of DownloadClient). A row inserted
 * or set back to pending is fetched over HTTP on a worker thread into the file its hint names;
 * progress and the final status are written back, and a finished download is announced with the
 * broadcast "com.seltavio.intent.action.DOWNLOAD_COMPLETE" (long extra "extra_download_id").
 */
public class DownloadProvider extends ContentProvider {
	static final String ACTION_DOWNLOAD_COMPLETE = "com.seltavio.intent.action.DOWNLOAD_COMPLETE";
	private static final String TABLE = "downloads";

	private SQLiteOpenHelper helper;
	/**
	 * One thread, so queued downloads run strictly one after another in the order start queued
	 * them.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	/** Downloads paused or deleted while their worker runs. */
	private final Set<Long> stopped = Collections.synchronizedSet(new HashSet<Long>());

	@Override
	public boolean onCreate() {
		// The column defaults give a new row control 0, total_bytes -1, current_bytes 0, deleted 0
		// and visibility 1 unless the inserted values say otherwise.
		helper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ DownloadClient.COLUMN_URI + " TEXT, " + DownloadClient.COLUMN_FILE_NAME_HINT + " TEXT, "
						+ DownloadClient.COLUMN_DATA + " TEXT, " + DownloadClient.COLUMN_MIME_TYPE + " TEXT, "
						+ DownloadClient.COLUMN_VISIBILITY + " INTEGER, " + DownloadClient.COLUMN_CONTROL + " INTEGER DEFAULT 0, "
						+ DownloadClient.COLUMN_STATUS + " INTEGER, " + DownloadClient.COLUMN_TOTAL_BYTES + " INTEGER DEFAULT -1, "
						+ DownloadClient.COLUMN_CURRENT_BYTES + " INTEGER DEFAULT 0, " + DownloadClient.COLUMN_NOTIFICATION_PACKAGE + " TEXT, "
						+ DownloadClient.COLUMN_DELETED + " INTEGER DEFAULT 0, " + DownloadClient.COLUMN_APP_ID + " INTEGER, "
						+ DownloadClient.COLUMN_ALLOWED_NETWORK_TYPES + " INTEGER, " + DownloadClient.COLUMN_ALLOW_ROAMING + " INTEGER, "
						+ DownloadClient.COLUMN_IS_VISIBLE_IN_DOWNLOADS_UI + " INTEGER DEFAULT 1)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
		// Every cursor watches ALL_DOWNLOADS_URI, the URI that changed() notifies after each
		// write, whatever URI was queried.
		cursor.setNotificationUri(getContext().getContentResolver(), DownloadsContract.ALL_DOWNLOADS_URI);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/download";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(TABLE, null, values);
		// SQLiteDatabase.insert returns -1 on failure. Returning null makes DownloadClient.enqueue
		// report -1, and no download is queued.
		if (id < 0) {
			return null;
		}
		changed();
		// DownloadRequest stores status 190, so the queued download() finds the row pending.
		start(id);
		return ContentUris.withAppendedId(DownloadsContract.MY_DOWNLOADS_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Ids are read before the update, so the rows acted on are those the selection matched
		// beforehand, even if the new values no longer match it.
		List<Long> ids = ids(selection, selectionArgs);
		int count = helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
		Integer control = values.getAsInteger(DownloadClient.COLUMN_CONTROL);
		Integer status = values.getAsInteger(DownloadClient.COLUMN_STATUS);
		for (long id : ids) {
			// Control 1 takes precedence over status: values that carry both stop the download and
			// start nothing.
			if (control != null && control == 1) {
				stopped.add(id);
			} else if (status != null && status == DownloadClient.STATUS_PENDING) {
				start(id);
			}
		}
		changed();
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query(TABLE, new String[]{"_id", DownloadClient.COLUMN_DATA}, selection, selectionArgs, null, null, null);
		try {
			while (cursor.moveToNext()) {
				// Marked stopped first, so a worker already fetching this id quits without writing
				// a status or broadcasting.
				stopped.add(cursor.getLong(0));
				if (cursor.getString(1) != null) {
					// The file is removed even when the download is unfinished.
					new File(cursor.getString(1)).delete();
				}
			}
		} finally {
			cursor.close();
		}
		int count = db.delete(TABLE, selection, selectionArgs);
		changed();
		return count;
	}

	private List<Long> ids(String selection, String[] selectionArgs) {
		List<Long> ids = new ArrayList<Long>();
		Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"_id"}, selection, selectionArgs, null, null, null);
		try {
			while (cursor.moveToNext()) {
				ids.add(cursor.getLong(0));
			}
		} finally {
			cursor.close();
		}
		return ids;
	}

	private void changed() {
		getContext().getContentResolver().notifyChange(DownloadsContract.ALL_DOWNLOADS_URI, null);
	}

	private void start(final long id) {
		// Clearing the stop mark lets a paused or deleted id run again. The task waits behind any
		// download in progress.
		stopped.remove(id);
		worker.execute(new Runnable() {
			@Override
			public void run() {
				download(id);
			}
		});
	}

	private void set(long id, ContentValues values) {
		// Called for every progress step, so each buffer costs one row update and one change
		// notification.
		helper.getWritableDatabase().update(TABLE, values, "_id = ?", new String[]{Long.toString(id)});
		changed();
	}

	/** Runs on the worker thread. */
	private void download(long id) {
		String source;
		String hint;
		// Only a row still pending is taken, so a download that was paused or deleted while
		// waiting in the queue is skipped.
		Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{DownloadClient.COLUMN_URI, DownloadClient.COLUMN_FILE_NAME_HINT},
				"_id = ? AND " + DownloadClient.COLUMN_STATUS + " = ?", new String[]{Long.toString(id), Integer.toString(DownloadClient.STATUS_PENDING)}, null, null, null);
		try {
			if (!cursor.moveToFirst() || stopped.contains(id)) {
				return;
			}
			source = cursor.getString(0);
			hint = cursor.getString(1);
		} finally {
			cursor.close();
		}
		// Uses the path of the hint URI, or else the cache file download_<id>: id 7 gives
		// <cacheDir>/download_7.
		File file = hint != null ? new File(Uri.parse(hint).getPath())
				: new File(getContext().getCacheDir(), "download_" + id);
		ContentValues values = new ContentValues();
		values.put(DownloadClient.COLUMN_STATUS, DownloadClient.STATUS_RUNNING);
		// The running status and the path are written before connecting, so delete can remove the
		// file even mid-transfer.
		values.put(DownloadClient.COLUMN_DATA, file.getPath());
		set(id, values);
		int status;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
			status = connection.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				values = new ContentValues();
				// getContentLength gives -1 when the server sends no length, the same value as the
				// column default.
				values.put(DownloadClient.COLUMN_TOTAL_BYTES, connection.getContentLength());
				set(id, values);
				file.getParentFile().mkdirs();
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					long done = 0;
					// The stop check comes before each write. Returning here still closes both
					// streams in the finally block, and the partial file stays.
					for (int n; (n = in.read(buffer)) > 0; ) {
						if (stopped.contains(id)) {
							return;
						}
						out.write(buffer, 0, n);
						done += n;
						values = new ContentValues();
						values.put(DownloadClient.COLUMN_CURRENT_BYTES, done);
						set(id, values);
					}
				} finally {
					out.close();
					in.close();
				}
				// Success is set only after the whole body is written. A 4xx or 5xx reply keeps
				// its HTTP code (404 stays 404), and any other non-200 code, such as a redirect,
				// becomes 494.
				status = DownloadClient.STATUS_SUCCESS;
			} else if (status < 400 || status >= 600) {
				// 494: an HTTP answer the downloader cannot handle
				status = 494;
			}
		} catch (Exception e) {
			// 495: the connection failed
			status = 495;
		}
		// A download stopped mid-transfer ends with no status write or broadcast, so the row keeps
		// what the pause or delete left.
		if (stopped.contains(id)) {
			return;
		}
		values = new ContentValues();
		values.put(DownloadClient.COLUMN_STATUS, status);
		set(id, values);
		// Sent after failures as well as after success. Receivers read the row's status to tell
		// them apart.
		getContext().sendBroadcast(new Intent(ACTION_DOWNLOAD_COMPLETE).putExtra("extra_download_id", id));
	}
}
