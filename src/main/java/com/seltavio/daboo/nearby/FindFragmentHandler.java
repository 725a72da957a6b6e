/*
 * Ends the fragment's pull-down refresh for either code RecommendResponseCallback sends, 102 on
 * success or 103 on failure; other codes are ignored.
 */
package com.seltavio.daboo.nearby;

import android.os.Handler;
import android.os.Message;

class FindFragmentHandler extends Handler {
	final FindFragment fragment;

	FindFragmentHandler(FindFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 102:
			fragment.refreshList.onPullDownRefreshComplete();
			break;
		case 103:
			fragment.refreshList.onPullDownRefreshComplete();
			break;
		default:
			break;
		}
	}
}
