/*
 * Applies contact search results on the handler's thread. Code 1 passes the list in the message
 * object to updateResults. Code 2 toasts the error text, or a default string when the text is
 * empty. Both codes then run refreshResults, which shows the empty view when contactBeans is null
 * or empty and gives the keyword and contactBeans to the adapter.
 */
package com.seltavio.daboo.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.seltavio.daboo.R;

import java.util.List;

class SearchHandler extends Handler
{
	final SearchActivity activity;
	
	SearchHandler(SearchActivity activity)
	{
		this.activity = activity;
	}
	
	private void refreshResults()
	{
		if (activity.contactBeans == null || activity.contactBeans.size() <= 0) {
			// 如果未获得结果
			activity.noDataView.setVisibility(View.VISIBLE);
		} else {
			activity.noDataView.setVisibility(View.GONE);
		}
		activity.adapter.setResults(activity.keyword, activity.contactBeans);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			List friends = (List) msg.obj;
			activity.updateResults(friends);
			refreshResults();
			break;
		case 2:
			String errorMessage = (String) msg.obj;
			if (TextUtils.isEmpty(errorMessage)) {
				activity.toast(R.string.query_fail_added_group);
			} else {
				activity.toast(errorMessage);
			}
			refreshResults();
			break;
		default:
			break;
		}
	};
}
