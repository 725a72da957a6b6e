/*
 * Handler for the collected-store screen that reacts to a single message code, 2, by switching the
 * screen to its network-error state.
 */
package com.seltavio.daboo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CollectStoreHandler extends Handler {

	final MyCollectStoreActivity activity;

	CollectStoreHandler(MyCollectStoreActivity aActivity) {
		activity = aActivity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 2:
			activity.emptyView.setVisibility(View.GONE);
			activity.netErrorView.setVisibility(View.VISIBLE);

			// Passing null makes the adapter report zero rows, so the list empties.
			activity.adapter.setMerchants(null);
			activity.refreshListView.onPullDownRefreshComplete();
			break;
		}
	}

}
