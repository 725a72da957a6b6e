/*
 * Content URIs for this app's download provider, one for own downloads and one for all downloads,
 * plus status-range checks.
 */
package com.seltavio.daboo.downloads;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DownloadsContract implements BaseColumns {

  public static final Uri MY_DOWNLOADS_URI =
      Uri.parse("content://com.seltavio.daboo.downloads/my_downloads");

  public static final Uri ALL_DOWNLOADS_URI =
      Uri.parse("content://com.seltavio.daboo.downloads/all_downloads");

  public static boolean isErrorStatus(int status) {
    return status >= 400 && status < 600;
  }

  /**
   * Finished means 200–299 or an error status; 200 and 500 are finished, while 190 and 302 are
   * not.
   */
  public static boolean isStatusFinished(int status) {
    return status >= 200 && status < 300 || status >= 400 && status < 600;
  }
}
