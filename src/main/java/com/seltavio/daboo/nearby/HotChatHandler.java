/*
 * Applies UI changes on the fragment's views for the message codes it is sent. Codes 101 and 102
 * hide the progress bar. 101 also rebinds the current list and closes both refresh indicators.
 * Code 2 shows the no-network view and empties the list.
 */
package com.seltavio.daboo.nearby;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HotChatHandler extends Handler {

	final HotChatFragment fragment;

	HotChatHandler(HotChatFragment outer) {
		this.fragment = outer;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// The callback sends this after a failed reply. hotChats still holds the last parsed list,
		// so those rows stay on screen.
		case 101:
			fragment.progressBar.setVisibility(View.GONE);
			fragment.adapter.setHotChats(fragment.hotChats);
			fragment.refreshListView.onPullDownRefreshComplete();
			fragment.refreshListView.onPullUpRefreshComplete();
			break;
		case 102:
			fragment.progressBar.setVisibility(View.GONE);
			break;
		// Sent by onPullDownToRefresh when no network is up; only the pull-down indicator is
		// closed.
		case 2:
			fragment.notDataView.setVisibility(View.GONE);
			fragment.notNetView.setVisibility(View.VISIBLE);
			fragment.adapter.setHotChats(null);
			fragment.refreshListView.onPullDownRefreshComplete();
			break;
		default:
			break;
		}
	}
}
