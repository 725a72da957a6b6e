/*
 * Runs on the Looper of the thread that created it. When FindHotChatResponseCallback posts the
 * result of the hot chat request, it ends the pull-down refresh of FindHotChatFragment's list; 102
 * means success and 103 means failure.
 */
package com.seltavio.daboo.nearby;

import android.os.Handler;
import android.os.Message;

/**
 * Both codes only end the pull-down refresh indicator. The failure message in obj is not read.
 */
final class FindHotChatHandler extends Handler {

	private final FindHotChatFragment mFindHotChatFragment;

	public FindHotChatHandler(FindHotChatFragment findHotChatFragment) {
		this.mFindHotChatFragment = findHotChatFragment;
	}
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 102:	
			mFindHotChatFragment.refreshListView.onPullDownRefreshComplete();
			break;
		case 103:
			mFindHotChatFragment.refreshListView.onPullDownRefreshComplete();
			break;
		default:
		}
	}
}
