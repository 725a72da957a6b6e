/*
 * Dialog button handler that restarts the download with the captured id through the list's
 * download manager; the dialog and button are ignored.
 */
package com.seltavio.daboo.activity;

import android.content.DialogInterface;

class DownloadTaskClickListener implements DialogInterface.OnClickListener
{
	final DownloadList list;
    private final long downloadId;

    DownloadTaskClickListener(DownloadList list,long downloadId)
    {
        this.list = list;
        this.downloadId = downloadId;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    	this.list.downloadManager.restartDownloads(this.downloadId);
    }
}
