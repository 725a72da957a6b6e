/*
 * Handles the failure code 101 from SearchHotchatCallback: it ends both refresh animations and
 * clears the adapter if searchName is empty. Any other code, including 102, does nothing here.
 */
package com.seltavio.daboo.activity;

import android.os.Handler;
import android.os.Message;

class SearchHotchatHandler extends Handler
{
	final SearchHotchatActivity activity;
	
	SearchHotchatHandler(SearchHotchatActivity activity)
	{
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) 
		{
		case 101:
			
			if(activity.searchName.isEmpty())
			{
				activity.adapter.clear();
			}
			activity.refreshListView.onPullDownRefreshComplete();
			activity.refreshListView.onPullUpRefreshComplete();
			break;
		default:
			break;
		}
	};
}
