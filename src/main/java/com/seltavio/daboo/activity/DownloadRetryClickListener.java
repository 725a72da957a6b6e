/*
 * Dialog button handler that asks the list's download manager to retry the download with the
 * captured id, whichever button was pressed.
 */
package com.seltavio.daboo.activity;

import android.content.DialogInterface;

class DownloadRetryClickListener implements DialogInterface.OnClickListener
{
    private final long downloadId;
    final DownloadList list;

    DownloadRetryClickListener(DownloadList list,long downloadId)
    {
        this.list = list;
        this.downloadId = downloadId;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    	this.list.downloadManager.retryDownload(this.downloadId);
    }
}
