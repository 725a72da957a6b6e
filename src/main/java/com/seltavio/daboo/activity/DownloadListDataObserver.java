/*
 * When the adapter's data changes, first syncs the list's selection and then refreshes its views,
 * in that order.
 */
package com.seltavio.daboo.activity;

import android.database.DataSetObserver;

class DownloadListDataObserver extends DataSetObserver
{
	final DownloadList list;
    DownloadListDataObserver(DownloadList list)
    {
    	this.list = list;
    }

    public void onChanged()
    {
        this.list.syncSelection();
        this.list.refreshViews();
    }
}
