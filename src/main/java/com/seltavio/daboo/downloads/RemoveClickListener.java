/*
 * Dialog click handler that removes the download whose id was captured at construction, through
 * DownloadController.removeDownload, whichever button fired.
 */
package com.seltavio.daboo.downloads;

import android.content.DialogInterface;

class RemoveClickListener implements DialogInterface.OnClickListener {
  final DownloadController outer;
  private final long downloadId;

  RemoveClickListener(DownloadController downloadController, long downloadId) {
    this.outer = downloadController;
    this.downloadId = downloadId;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
          this.outer.removeDownload(this.downloadId);
        }
}
