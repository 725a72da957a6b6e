/*
 * Dialog button handler that asks the download list to remove its item for the captured download
 * id; the pressed button is ignored.
 */
package com.seltavio.daboo.activity;

import android.content.DialogInterface;

class DownloadItemClickListener implements DialogInterface.OnClickListener
{
    private final long downloadId;
    final DownloadList list;
    
    DownloadItemClickListener(DownloadList list,long downloadId)
    {
        this.list = list;
        this.downloadId = downloadId;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    	this.list.removeDownloadItem(this.downloadId);
    }
}
