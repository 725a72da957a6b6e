/*
 * Wraps a DownloadClient for one activity. query() opens a cursor over all downloads, caches
 * column indices and builds a map of per-download state that is handed to the
 * RecommendedAppAdapter. After register(), a DownloadChangeObserver watches that cursor and calls
 * refresh(), which requeries it and rebuilds the map. processDownloads() reads the rows for one id
 * and, depending on status, opens the file, cancels, restarts or shows dialogs. Those dialogs'
 * RemoveClickListener and RetryClickListener call back into removeDownload() and the client.
 * query() must run first, since the cursor-based methods read this.cursor and the cached indices.
 */
package com.seltavio.daboo.downloads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.seltavio.daboo.R;
import com.seltavio.daboo.adapter.RecommendedAppAdapter;

import java.io.FileNotFoundException;

/**
 * A wrapper for downloader.
 * <p>
 * An example usage:
 * <p>
 *    <code>
 *
 *         DownloadController dc = new DownloadController(activity, callback);
 *         dc.query();
 *         long id = dc.enqueue(request);
 *         dc.cancelDownloads(new long[]{id});
 *         dc.restartDownloads(new long[] {id});
 *         dc.processDownloads(id);
 *    </code>
 */
public class DownloadController {
  private Activity activity;
  private PackageManager packageManager;
  /**
   * Registered on the cursor by register() and removed by unregister(); its delayed run calls
   * refresh().
   */
  private DownloadChangeObserver observer;
  private RecommendedAppAdapter callback;
  /**
   * Package-visible so RetryClickListener can call retryDownload on it directly.
   */
  DownloadClient client;
  /**
   * Cursor over all downloads opened by query(); refresh() requeries it and hasDownload() moves
   * its position.
   */
  private Cursor cursor;
  /**
   * Keyed by download id cast to int. The same instance is cleared and refilled on each rebuild,
   * so the array returned by getDownloads() reflects later refreshes.
   */
  private SparseArray<DownloadInfo> downloads = new SparseArray<DownloadInfo>();

  /**
   * Column positions looked up by name in query() and reused for every cursor read here, including
   * the per-id cursor in processDownloads().
   */
  private int statusIndex;
  private int idIndex;
  private int localUriIndex;
  private int mediaTypeIndex;
  private int bytesSoFarIndex;
  private int reasonIndex;
  private int totalSizeIndex;
  private int appIdIndex;

  /**
   * new Handler() binds to the calling thread's Looper, so the observer's delayed refreshes run on
   * that thread.
   */
  public DownloadController(Activity activity, RecommendedAppAdapter callback) {
    this.activity = activity;
    this.client =
        new DownloadClient(this.activity.getContentResolver(), this.activity.getPackageName());
    client.setAccessAllDownloads(true);
    this.observer = new DownloadChangeObserver(this, new Handler());
    this.callback = callback;
    this.packageManager = this.activity.getPackageManager();
  }

  /**
   * The negative button removes the download; the positive button asks the client to retry it.
   */
  private void showErrorDialog(long downloadId, String errorMsg) {
    new AlertDialog.Builder(activity)
        .setTitle(R.string.dialog_title_not_available)
        .setMessage(errorMsg)
        .setNegativeButton(R.string.delete_download, createRemoveListener(downloadId))
        .setPositiveButton(R.string.retry_download, createRetryListener(downloadId))
        .show();
  }

  private void openDownloadedFile(Cursor cursor) {
    String downloadedPackage = cursor.getString(localUriIndex);
    long downloadId = cursor.getLong(idIndex);
    // A row without a local URI has nothing to open and is silently skipped.
    if (downloadedPackage != null) {
      Uri localUri = Uri.parse(downloadedPackage);
      Intent intent = null;
      try {
        // Opening and closing a read descriptor checks that the file still exists; a
        // FileNotFoundException drops the download row and tells the user.
        activity.getContentResolver().openFileDescriptor(localUri, "r").close();
        // If the file parses as a package archive, its launch intent is used; that is null when
        // the package is not installed or has no launch activity.
        PackageInfo packageInfo =
            packageManager.getPackageArchiveInfo(localUri.getPath(),
                PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
          String packageName = packageInfo.packageName;
          intent = packageManager.getLaunchIntentForPackage(packageName);
        }
      } catch (FileNotFoundException ex) {
        Log.d("DownloadUtils", "Failed to open download " + cursor.getLong(idIndex), ex);
        removeDownload(downloadId);
        Toast.makeText(activity, R.string.file_has_deleted, Toast.LENGTH_SHORT).show();
        return;
      } catch (Exception e) {
      }
      // Reached on any other failure or a missing launch intent: the file is viewed by its stored
      // media type, with read access granted to the receiving app.
      if (intent == null) {
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(localUri, cursor.getString(mediaTypeIndex));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
      }
      // With no activity able to handle the intent, the user gets a toast instead of a crash.
      try {
        this.activity.startActivity(intent);
      } catch (ActivityNotFoundException e) {
        Toast.makeText(activity, R.string.download_no_application_title,
            Toast.LENGTH_LONG).show();
      }
    }
  }

   private DialogInterface.OnClickListener createRetryListener(long downloadId) {
      return new RetryClickListener(this, downloadId);
   }

  /**
   * Dispatches on the raw status column: 8 opens the file, 4 asks about removal or restarts, 2
   * cancels, 16 shows the reason-specific error dialog; any other value does nothing.
   */
  private void processDownloadRow(Cursor cursor) {
    int statusCode = cursor.getInt(statusIndex);
    long downloadId = cursor.getLong(idIndex);
    switch (statusCode) {
      case 8:
        openDownloadedFile(cursor);
        break;
      case 4:
        // queued downloads ask before being removed, other paused ones restart
        if (isQueued(cursor)) {
          DialogInterface.OnClickListener removeHandler = createRemoveListener(downloadId);
          new AlertDialog.Builder(activity)
              .setTitle(R.string.dialog_title_queued_body)
              .setMessage(R.string.dialog_queued_body)
              .setPositiveButton(R.string.keep_queued_download, null)
              .setNegativeButton(R.string.remove_download, removeHandler)
              .show();
        } else {
          restartDownloads(new long[] {downloadId});
        }
        break;
      case 2:
          cancelDownloads(new long[] {downloadId});
        break;
      case 16:
        showErrorDialog(downloadId, getErrorMessage(cursor));
        break;
    }
  }

  private DialogInterface.OnClickListener createRemoveListener(long downloadId) {
    return new RemoveClickListener(this, downloadId);
  }

  /**
   * Maps the reason column to a message. For example, reason 1006 for a file under external
   * storage gives the external insufficient-space text, otherwise the cache one. Reason 1009 gets
   * its specific text only for external files; unlisted reasons get the generic text.
   */
  private String getErrorMessage(Cursor cursor) {
    final String errorMsg;
    switch (cursor.getInt(reasonIndex)) {
      case 1009:
        if (isOnExternalStorage(cursor)) {
          errorMsg = this.activity.getString(R.string.dialog_file_already_exists);
        } else {
          errorMsg = getGenericErrorMessage();
        }
        break;
      case 1006:
        if (isOnExternalStorage(cursor)) {
          errorMsg = this.activity.getString(R.string.dialog_insufficient_space_on_external);
        } else {
          errorMsg = this.activity.getString(R.string.dialog_insufficient_space_on_cache);
        }
        break;
      case 1007:
        errorMsg = this.activity.getString(R.string.dialog_media_not_found);
        break;
      case 1008:
        errorMsg = this.activity.getString(R.string.dialog_cannot_resume);
        break;
      default:
        errorMsg = getGenericErrorMessage();
        break;
    }
    return errorMsg;
  }

  /**
   * Relies on hasDownload() leaving this.cursor on the matching row, which the status and URI
   * reads below use. Rows with status 8 or 16 whose file lies under external storage are only
   * marked deleted. Every other case, including ids absent from the cursor, goes through
   * client.remove.
   */
  void removeDownload(long downloadId) {
    if (hasDownload(downloadId)) {
      int statusCode = cursor.getInt(statusIndex);
      boolean isFinished =
          statusCode == 8
              || statusCode == 16;
      String downloadedPackage = cursor.getString(localUriIndex);
      if (isFinished && downloadedPackage != null) {
        boolean isOnExternal =
            Uri.parse(downloadedPackage).getPath().startsWith(
                Environment.getExternalStorageDirectory().getPath());
        if (isOnExternal) {
          client.markRowDeleted(new long[] {downloadId});
          return;
        }
      }
    }
    client.remove(new long[] {downloadId});
  }

  /**
   * True only for a file-scheme URI whose path starts with the external storage directory; a null
   * URI gives false.
   */
  private boolean isOnExternalStorage(Cursor cursor) {
    String downloadedPackage = cursor.getString(this.localUriIndex);
    if (downloadedPackage == null) {
      return false;
    }
    Uri localUri = Uri.parse(downloadedPackage);
    if (!localUri.getScheme().equals("file")) {
      return false;
    }
    return localUri.getPath().startsWith(Environment.getExternalStorageDirectory().getPath());
  }

  /**
   * Linear scan from the first row. On a match the cursor stays on that row; otherwise it ends
   * after the last row.
   */
  private boolean hasDownload(long downloadId) {
    boolean result = false;
    this.cursor.moveToFirst();
    while (!this.cursor.isAfterLast()) {
      long id = this.cursor.getLong(this.idIndex);
      if (id == downloadId) {
        result = true;
        break;
      }
      this.cursor.moveToNext();
    }
    return result;
  }

  /**
   * Reason 3 is what makes processDownloadRow() treat a status-4 row as queued and offer removal.
   */
  private boolean isQueued(Cursor cursor) {
    return cursor.getInt(this.reasonIndex) == 3;
  }

  /**
   * An unknown size of -1 reports 0. Multiplying before dividing keeps the percentage: 500 of 2000
   * bytes gives 50000 / 2000 = 50, where dividing first would give 0.
   */
  private int getProgress(Cursor cursor) {
    long totalBytes = cursor.getLong(this.totalSizeIndex);
    if (totalBytes == -1) {
      return 0;
    }
    long progressBytes = cursor.getLong(this.bytesSoFarIndex);
    return (int) ((progressBytes * 100) / totalBytes);
  }

  private String getGenericErrorMessage() {
    return this.activity.getString(R.string.dialog_failed_body);
  }

  /**
   * Called by the observer after a change and by register(); the requery picks up current rows
   * before the map is rebuilt.
   */
  final void refresh() {
    this.cursor.requery();
    populate();
  }

  private void rebuildDownloadMap() {
    this.downloads.clear();
    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
      int status = this.cursor.getInt(this.statusIndex);
      String localPath = this.cursor.getString(this.localUriIndex);
      // For status-8 rows with a file, an archive whose package is already installed is recorded
      // with status -1 instead.
      if (status == 8
          && null != localPath) {
        Uri localUri = Uri.parse(localPath);
        PackageInfo packageInfo =
            packageManager.getPackageArchiveInfo(localUri.getPath(),
                PackageManager.GET_ACTIVITIES);
        if (null != packageInfo) {
          try {
            // Throws NameNotFoundException when the package is not installed, which leaves the
            // status unchanged.
            packageManager.getPackageInfo(packageInfo.packageName, 0);
            // the downloaded package is already installed
            status = -1;
          } catch (PackageManager.NameNotFoundException ne) {
          }
        }
      }
      DownloadInfo download =
          new DownloadInfo(
              this.cursor.getLong(this.idIndex),
              this.cursor.getLong(this.appIdIndex),
              status,
              localPath,
              getProgress(cursor));
      // Rows with id -1 are left out of the map.
      if (download.id != -1L) {
        this.downloads.put((int) download.id, download);
      }
    }
    // The adapter receives the same map instance on every rebuild.
    callback.setDownloadStates(this.downloads);
  }

  /** same as the downloader.enqueue interface. */
  public long enqueue(DownloadRequest request) {
    return client.enqueue(request);
  }

  /** Start to query status information. */
  public void query() {
    // If the client returns null, the indices stay unset and no map is built.
    DownloadQuery query = new DownloadQuery().setIncludeAll(true);
    this.cursor = client.query(query);
    if (this.cursor != null) {
      // getColumnIndexOrThrow throws IllegalArgumentException if any expected column is missing.
      this.statusIndex = this.cursor.getColumnIndexOrThrow("status");
      this.idIndex = this.cursor.getColumnIndexOrThrow("_id");
      this.localUriIndex = this.cursor.getColumnIndexOrThrow("local_uri");
      this.appIdIndex = this.cursor.getColumnIndexOrThrow("app_id");
      this.mediaTypeIndex = this.cursor.getColumnIndexOrThrow("media_type");
      this.reasonIndex = this.cursor.getColumnIndexOrThrow("reason");
      this.totalSizeIndex = this.cursor.getColumnIndexOrThrow("total_size");
      this.bytesSoFarIndex = this.cursor.getColumnIndexOrThrow("bytes_so_far");
      populate();
    }
  }

  /** Processes the download with the given id. */
  public void processDownloads(long downloadId) {
    // Queries only the given id; each returned row is dispatched, and the cursor is closed even if
    // processing throws.
    Cursor cur = this.client.query(new DownloadQuery().setFilterById(downloadId));
    if (null != cur) {
      try {
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
          processDownloadRow(cur);
          cur.moveToNext();
        }
      } finally {
        cur.close();
      }
    }
  }

  /** same as the downloader.restartDownloads interface. */
  public void restartDownloads(long... downloadIds) {
    this.client.restartDownloads(downloadIds);
  }

  /**
   * Refreshes right after registering so changes since query() show up; does nothing before a
   * successful query().
   */
  public void register() {
    if (null != this.cursor) {
      this.cursor.registerContentObserver(this.observer);
      this.refresh();
    }
  }

  /** same as the downloader.cancelDownloads interface. */
  public void cancelDownloads(long... downloadIds) {
    this.client.cancelDownloads(downloadIds);
  }

  public void unregister() {
    if (null != this.cursor) {
      this.cursor.unregisterContentObserver(this.observer);
    }
  }

  /**
   * Closes the shared cursor once; later calls see it closed and skip it.
   */
  public void close2() {
    if (null != this.cursor) {
      if (!this.cursor.isClosed()) {
        this.cursor.close();
      }
    }
  }

  public SparseArray<DownloadInfo> getDownloads() {
    return this.downloads;
  }

  void populate() {
    rebuildDownloadMap();
  }
}
