/*
 * Content observer that requeries downloads on any change; its Handler binds to the constructing
 * thread's looper, where callbacks then run.
 */
package com.seltavio.daboo.activity;

import android.database.ContentObserver;
import android.os.Handler;

class DownloadListObserver extends ContentObserver
{
    final DownloadList list;

    public DownloadListObserver(DownloadList list)
    {
        super(new Handler());
        this.list = list;
    }

    public void onChange(boolean selfChange)
    {
    	this.list.requeryDownloads();
    }
}
