/*
 * Dialog button handler that removes the download with the captured id through the list's download
 * manager, whichever button was pressed.
 */
package com.seltavio.daboo.activity;

import android.content.DialogInterface;

class DownloadDeleteClickListener implements DialogInterface.OnClickListener
{
	final DownloadList list;
    private final long downloadId;

    DownloadDeleteClickListener(DownloadList list,long downloadId)
    {
        this.list = list;
        this.downloadId = downloadId;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    	this.list.downloadManager.remove(this.downloadId);
    }
}
