/*
 * Applies search outcome codes for the surroundings screen. Code 101 also hides the empty view and
 * ends both refresh animations. With either code 101 or 102, an empty keyword clears the adapter,
 * so results for a cleared query do not stay listed.
 */
package com.seltavio.daboo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SearchSurroundingHandler extends Handler
{
	final SearchSurroundingActivity activity;
	
	SearchSurroundingHandler(SearchSurroundingActivity activity)
	{
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) 
		{
		case 101:
			activity.noDataView.setVisibility(View.GONE);
			if(activity.keyword.isEmpty())
			{
				activity.adapter.clearItems();
			}
			activity.refreshListView.onPullDownRefreshComplete();
			activity.refreshListView.onPullUpRefreshComplete();
			break;
		case 102:
			if(activity.keyword.isEmpty())
			{
				activity.adapter.clearItems();
			}
			break;
		default:
			break;
		}
	};
}
