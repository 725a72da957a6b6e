/*
 * Resets the nearby screen's loading state for each code it receives. 100 (no network) hides the
 * progress view and ends only the pull-down refresh, 101 (failed request) also ends the pull-up
 * refresh, and 102 does nothing because handleResponse has already updated the UI.
 */
package com.seltavio.daboo.nearby;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ResultHandler extends Handler {
	final NearbyFragment fragment;

	ResultHandler(NearbyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			fragment.stopLoadingAnimation();
			fragment.listContainer.setVisibility(View.VISIBLE);
			fragment.progressContainer.setVisibility(View.GONE);
			fragment.refreshList.onPullDownRefreshComplete();
			break;
		case 101:
			fragment.stopLoadingAnimation();// 停止loading动画
			fragment.progressContainer.setVisibility(View.GONE);// 隐藏NET_PROGRESS
			fragment.listContainer.setVisibility(View.VISIBLE);// 显示LISTVIEW
			fragment.refreshList.onPullDownRefreshComplete();
			fragment.refreshList.onPullUpRefreshComplete();
			break;
		case 102:
			break;
		}
	}
}
