/*
 * Dialog click handler that asks the controller's DownloadClient to retry the download whose id
 * was captured at construction, whichever button fired.
 */
package com.seltavio.daboo.downloads;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
  final DownloadController outer;
  private final long downloadId;

  RetryClickListener(DownloadController downloadController, long downloadId) {
    this.outer = downloadController;
    this.downloadId = downloadId;
  }

    @Override
    public void onClick(DialogInterface dialog, int which) {
          this.outer.client.retryDownload(this.downloadId);
        }
}
