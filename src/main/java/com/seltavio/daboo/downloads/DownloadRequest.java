/*
 * Collects a download's settings through chained setters. DownloadClient.enqueue calls
 * toContentValues with the app's package name to build the row the provider inserts, and the
 * provider starts fetching it right away.
 */
package com.seltavio.daboo.downloads;

import android.content.ContentValues;
import android.net.Uri;

/**
 * One download to enqueue in the app's download provider (see DownloadClient.enqueue).
 */
public class DownloadRequest {
  private final Uri uri;
  private Uri destinationUri;
  private String mimeType;
  /**
   * All bits set, so every network type is allowed until setAllowedNetworkTypes narrows it.
   */
  private int allowedNetworkTypes = ~0;
  private boolean roamingAllowed = true;
  private boolean showRunningNotification = true;
  private boolean visibleInDownloadsUi = true;
  /**
   * 0 when setAppId is never called.
   */
  private long appId;

  public DownloadRequest(Uri uri) {
    this.uri = uri;
  }

  public DownloadRequest setAllowedNetworkTypes(int flags) {
    allowedNetworkTypes = flags;
    return this;
  }

  public DownloadRequest setAllowedOverRoaming(boolean allowed) {
    roamingAllowed = allowed;
    return this;
  }

  public DownloadRequest setMimeType(String mimeType) {
    this.mimeType = mimeType;
    return this;
  }

  public DownloadRequest setShowRunningNotification(boolean show) {
    showRunningNotification = show;
    return this;
  }

  public DownloadRequest setVisibleInDownloadsUi(boolean visible) {
    visibleInDownloadsUi = visible;
    return this;
  }

  public DownloadRequest setDestinationUri(Uri uri) {
    destinationUri = uri;
    return this;
  }

  public DownloadRequest setAppId(long appId) {
    this.appId = appId;
    return this;
  }

  ContentValues toContentValues(String packageName) {
    ContentValues values = new ContentValues();
    values.put(DownloadClient.COLUMN_URI, uri.toString());
    values.put(DownloadClient.COLUMN_NOTIFICATION_PACKAGE, packageName);
    // Every new row starts pending, the status the provider's worker requires before fetching.
    values.put(DownloadClient.COLUMN_STATUS, DownloadClient.STATUS_PENDING);
    if (destinationUri != null) {
      // Without a destination no hint is stored, and the provider writes into its cache directory
      // as download_<id>.
      values.put(DownloadClient.COLUMN_FILE_NAME_HINT, destinationUri.toString());
    }
    values.put(DownloadClient.COLUMN_MIME_TYPE, mimeType);
    values.put(DownloadClient.COLUMN_ALLOWED_NETWORK_TYPES, allowedNetworkTypes);
    values.put(DownloadClient.COLUMN_ALLOW_ROAMING, roamingAllowed);
    // 0 when the running notification is shown, 2 otherwise.
    values.put(DownloadClient.COLUMN_VISIBILITY, showRunningNotification ? 0 : 2);
    // Stored as 1 or 0, which DownloadClient.query tests with != 0.
    values.put(DownloadClient.COLUMN_IS_VISIBLE_IN_DOWNLOADS_UI, visibleInDownloadsUi);
    values.put(DownloadClient.COLUMN_APP_ID, appId);
    return values;
  }
}
