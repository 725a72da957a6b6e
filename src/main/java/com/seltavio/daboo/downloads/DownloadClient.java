/*
 * Wraps a ContentResolver to drive the download provider. enqueue inserts a row built by
 * DownloadRequest. The pause, restart and retry methods write control and status values, and the
 * provider turns those into starts or stops. query reads provider rows through PublicCursor, which
 * renames the columns and translates the status through publicStatus and reason on every read.
 * baseUri is switched by setAccessAllDownloads and is the URI that all reads, updates and deletes
 * use.
 */
package com.seltavio.daboo.downloads;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Client of the app's download provider (DownloadsContract URIs), in the manner of the platform's
 * DownloadManager. The provider keeps HTTP-like statuses (190 pending, 192 running, 193-196
 * paused, 200 done, errors); query() hands out the public view: columns _id, status (1 pending, 2
 * running, 4 paused, 8 successful, 16 failed), reason, local_uri, media_type, total_size,
 * bytes_so_far and app_id.
 */
public class DownloadClient {
  /**
   * DownloadProvider creates its table from these names, and DownloadRequest and the cursors use
   * the same ones, so a rename affects all of them.
   */
  static final String COLUMN_URI = "uri";
  static final String COLUMN_FILE_NAME_HINT = "hint";
  static final String COLUMN_DATA = "_data";
  static final String COLUMN_MIME_TYPE = "mimetype";
  static final String COLUMN_VISIBILITY = "visibility";
  static final String COLUMN_CONTROL = "control";
  static final String COLUMN_STATUS = "status";
  static final String COLUMN_TOTAL_BYTES = "total_bytes";
  static final String COLUMN_CURRENT_BYTES = "current_bytes";
  static final String COLUMN_NOTIFICATION_PACKAGE = "notificationpackage";
  static final String COLUMN_DELETED = "deleted";
  static final String COLUMN_APP_ID = "app_id";
  static final String COLUMN_ALLOWED_NETWORK_TYPES = "allowed_network_types";
  static final String COLUMN_ALLOW_ROAMING = "allow_roaming";
  static final String COLUMN_IS_VISIBLE_IN_DOWNLOADS_UI = "is_visible_in_downloads_ui";

  /**
   * Provider status codes. publicStatus and reason below map each of them, and any code not listed
   * there counts as failed.
   */
  static final int STATUS_PENDING = 190;
  static final int STATUS_RUNNING = 192;
  static final int STATUS_PAUSED_BY_APP = 193;
  static final int STATUS_WAITING_TO_RETRY = 194;
  static final int STATUS_WAITING_FOR_NETWORK = 195;
  static final int STATUS_QUEUED_FOR_WIFI = 196;
  static final int STATUS_INSUFFICIENT_SPACE_ERROR = 198;
  static final int STATUS_DEVICE_NOT_FOUND_ERROR = 199;
  static final int STATUS_SUCCESS = 200;
  static final int STATUS_FILE_ALREADY_EXISTS_ERROR = 488;
  static final int STATUS_CANNOT_RESUME_ERROR = 489;

  /**
   * Provider columns fetched by query. PublicCursor looks them up by name, so their order here
   * does not matter.
   */
  private static final String[] PROVIDER_COLUMNS = {
      "_id", COLUMN_STATUS, COLUMN_DATA, COLUMN_MIME_TYPE, COLUMN_TOTAL_BYTES,
      COLUMN_CURRENT_BYTES, COLUMN_APP_ID};
  /**
   * Names and order of the columns PublicCursor exposes. A public column index is a position in
   * this array, not in the provider's cursor.
   */
  private static final String[] PUBLIC_COLUMNS = {
      "_id", "status", "reason", "local_uri", "media_type", "total_size", "bytes_so_far", "app_id"};

  private final ContentResolver resolver;
  /**
   * Written into the notificationpackage column of every enqueued row.
   */
  private final String packageName;
  /**
   * Used by query, remove, the update helper and start. enqueue always inserts into
   * MY_DOWNLOADS_URI whatever this holds.
   */
  private Uri baseUri = DownloadsContract.MY_DOWNLOADS_URI;

  public DownloadClient(ContentResolver resolver, String packageName) {
    this.resolver = resolver;
    this.packageName = packageName;
  }

  public void setAccessAllDownloads(boolean accessAllDownloads) {
    baseUri = accessAllDownloads ? DownloadsContract.ALL_DOWNLOADS_URI
        : DownloadsContract.MY_DOWNLOADS_URI;
  }

  /** Returns the new download's id, or -1 when the provider refused it. */
  public long enqueue(DownloadRequest request) {
    Uri uri = resolver.insert(DownloadsContract.MY_DOWNLOADS_URI,
        request.toContentValues(packageName));
    // The provider returns null when the insert fails. Otherwise the id is the URI's last path
    // segment, e.g. …/7 gives 7.
    return uri == null ? -1 : ContentUris.parseId(uri);
  }

  public Cursor query(DownloadQuery query) {
    List<String> args = new ArrayList<String>();
    // Rows flagged by markRowDeleted are always left out, whatever the query asks.
    StringBuilder where = new StringBuilder(COLUMN_DELETED + " != 1");
    if (query.ids != null) {
      where.append(" AND _id IN (").append(placeholders(query.ids.length)).append(')');
      for (long id : query.ids) {
        args.add(Long.toString(id));
      }
    }
    // By default rows whose is_visible_in_downloads_ui is 0 are hidden. DownloadRequest stores
    // that flag as 1 or 0.
    if (!query.includeAll) {
      where.append(" AND " + COLUMN_IS_VISIBLE_IN_DOWNLOADS_UI + " != 0");
    }
    Cursor cursor = resolver.query(baseUri, PROVIDER_COLUMNS, where.toString(),
        args.toArray(new String[args.size()]), "_id ASC");
    // A null cursor from the resolver comes back as null rather than wrapped.
    return cursor == null ? null : new PublicCursor(cursor);
  }

  /** Hides the downloads; their files stay. */
  public int markRowDeleted(long... ids) {
    ContentValues values = new ContentValues();
    // The provider's update neither stops nor starts a download for this value. query hides the
    // row until start drops it.
    values.put(COLUMN_DELETED, 1);
    return update(values, ids);
  }

  /** Deletes the downloads and their rows. */
  public int remove(long... ids) {
    // The provider's delete marks each id stopped and removes the file at its _data path before
    // dropping the rows. The result is the number of rows deleted.
    return resolver.delete(baseUri, "_id IN (" + placeholders(ids.length) + ")", toArgs(ids));
  }

  /** Runs paused or queued downloads again. */
  public void restartDownloads(long... ids) {
    ContentValues values = new ContentValues();
    // Control 0 with status 190 makes the provider's update queue each matched id again. The
    // worker then fetches the whole file anew and overwrites it.
    values.put(COLUMN_CONTROL, 0);
    values.put(COLUMN_STATUS, STATUS_PENDING);
    update(values, ids);
  }

  /** Pauses running downloads. */
  public void cancelDownloads(long... ids) {
    ContentValues values = new ContentValues();
    // Control 1 makes the provider add each id to its stopped set. A running worker then quits
    // before its next write and records no final status. Status 193 reads as paused (4).
    values.put(COLUMN_CONTROL, 1);
    values.put(COLUMN_STATUS, STATUS_PAUSED_BY_APP);
    update(values, ids);
  }

  /** Starts a failed download again from the beginning. */
  public void retryDownload(long id) {
    ContentValues values = new ContentValues();
    values.put(COLUMN_CONTROL, 0);
    values.put(COLUMN_STATUS, STATUS_PENDING);
    // Unlike restartDownloads, this resets progress and clears _data. The row shows 0 bytes of an
    // unknown size until the worker writes the path and the total again.
    values.put(COLUMN_CURRENT_BYTES, 0);
    values.put(COLUMN_TOTAL_BYTES, -1);
    values.putNull(COLUMN_DATA);
    update(values, id);
  }

  /** Drops the rows of downloads marked deleted. */
  public void start() {
    // The provider's delete also removes the file at each row's _data path, so hidden downloads
    // lose their files here.
    resolver.delete(baseUri, COLUMN_DELETED + " = 1", null);
  }

  private int update(ContentValues values, long... ids) {
    return resolver.update(baseUri, values, "_id IN (" + placeholders(ids.length) + ")", toArgs(ids));
  }

  private static String placeholders(int count) {
    // count marks need count - 1 commas between them. 3 gives a 5-char array filled with commas,
    // with ? put at the even positions: "?,?,?". A count of 0 gives an empty string.
    char[] marks = new char[Math.max(0, count * 2 - 1)];
    Arrays.fill(marks, ',');
    for (int i = 0; i < marks.length; i += 2) {
      marks[i] = '?';
    }
    return new String(marks);
  }

  private static String[] toArgs(long[] ids) {
    String[] args = new String[ids.length];
    for (int i = 0; i < ids.length; i++) {
      args[i] = Long.toString(ids[i]);
    }
    return args;
  }

  /**
   * 190 maps to 1, 192 to 2, 193 to 196 to 4 and 200 to 8. Every other code, including 198, 199,
   * 488, 489 and the codes the worker stores after HTTP failures, gives 16.
   */
  static int publicStatus(int status) {
    switch (status) {
      case STATUS_PENDING:
        return 1;
      case STATUS_RUNNING:
        return 2;
      case STATUS_PAUSED_BY_APP:
      case STATUS_WAITING_TO_RETRY:
      case STATUS_WAITING_FOR_NETWORK:
      case STATUS_QUEUED_FOR_WIFI:
        return 4;
      case STATUS_SUCCESS:
        return 8;
      default:
        return 16;
    }
  }

  /**
   * 194 to 196 give 1 to 3, and the four named errors give 1006 to 1009. Other codes that
   * DownloadsContract.isErrorStatus accepts are returned unchanged. The rest give 4 when
   * publicStatus counts them as paused, else 0.
   */
  static int reason(int status) {
    switch (status) {
      case STATUS_WAITING_TO_RETRY:
        return 1;
      case STATUS_WAITING_FOR_NETWORK:
        return 2;
      case STATUS_QUEUED_FOR_WIFI:
        return 3;
      case STATUS_INSUFFICIENT_SPACE_ERROR:
        return 1006;
      case STATUS_DEVICE_NOT_FOUND_ERROR:
        return 1007;
      case STATUS_CANNOT_RESUME_ERROR:
        return 1008;
      case STATUS_FILE_ALREADY_EXISTS_ERROR:
        return 1009;
      default:
        if (DownloadsContract.isErrorStatus(status)) {
          return status;
        }
        return publicStatus(status) == 4 ? 4 : 0;
    }
  }

  /** The provider's rows under the public column names. */
  private static class PublicCursor extends CursorWrapper {
    PublicCursor(Cursor cursor) {
      super(cursor);
    }

    @Override
    public int getColumnCount() {
      return PUBLIC_COLUMNS.length;
    }

    @Override
    public String[] getColumnNames() {
      // Returns a copy, so callers cannot change the shared array.
      return PUBLIC_COLUMNS.clone();
    }

    @Override
    public String getColumnName(int index) {
      return PUBLIC_COLUMNS[index];
    }

    @Override
    public int getColumnIndex(String name) {
      // Returns the position in PUBLIC_COLUMNS, or -1 for a provider-only name such as _data.
      return Arrays.asList(PUBLIC_COLUMNS).indexOf(name);
    }

    @Override
    public int getColumnIndexOrThrow(String name) {
      int index = getColumnIndex(name);
      if (index < 0) {
        throw new IllegalArgumentException("No such column: " + name);
      }
      return index;
    }

    /**
     * Looks the column up through the wrapped cursor, since this class's own getColumnIndexOrThrow
     * knows only the public names.
     */
    private int providerStatus() {
      return super.getInt(super.getColumnIndexOrThrow(COLUMN_STATUS));
    }

    @Override
    public long getLong(int index) {
      // status and reason are worked out from the provider status on each call. The two size
      // columns are read under their provider names. _id and app_id fall to the default, which
      // finds them under the same name.
      switch (PUBLIC_COLUMNS[index]) {
        case "status":
          return publicStatus(providerStatus());
        case "reason":
          return reason(providerStatus());
        case "local_uri":
        case "media_type":
          throw new IllegalArgumentException(PUBLIC_COLUMNS[index] + " is text");
        case "total_size":
          return super.getLong(super.getColumnIndexOrThrow(COLUMN_TOTAL_BYTES));
        case "bytes_so_far":
          return super.getLong(super.getColumnIndexOrThrow(COLUMN_CURRENT_BYTES));
        default:
          return super.getLong(super.getColumnIndexOrThrow(PUBLIC_COLUMNS[index]));
      }
    }

    @Override
    public int getInt(int index) {
      // Narrows getLong's value, so status and reason go through the same mapping.
      return (int) getLong(index);
    }

    @Override
    public String getString(int index) {
      switch (PUBLIC_COLUMNS[index]) {
        case "local_uri":
          String path = super.getString(super.getColumnIndexOrThrow(COLUMN_DATA));
          return path == null ? null : Uri.fromFile(new File(path)).toString();
        case "media_type":
          return super.getString(super.getColumnIndexOrThrow(COLUMN_MIME_TYPE));
        default:
          // Numeric columns come back as the text of the mapped value, e.g. provider status 200
          // reads as "8".
          return Long.toString(getLong(index));
      }
    }
  }
}
