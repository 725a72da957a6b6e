/*
 * Ends the pull-down refresh animation on the handler's thread, for both the success code 102 and
 * the failure code 103 sent by RecommendChatCallback. Any other code is ignored.
 */
package com.seltavio.daboo.activity;

import android.os.Handler;
import android.os.Message;

class RecommendChatHandler extends Handler
{
	final RecommendChatActivity activity;
	
	RecommendChatHandler(RecommendChatActivity activity)
	{
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 102:
			activity.refreshList.onPullDownRefreshComplete();
			break;
		case 103:
			activity.refreshList.onPullDownRefreshComplete();
			break;
		default:
			break;
		}
	};
}
