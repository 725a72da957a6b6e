/*
 * Maps result messages to the nearby list's empty states. Code 100 shows the network-empty view,
 * empties the adapter and ends the pull-down refresh. Code 101 shows the data-empty view and ends
 * both pull-down and pull-up refreshes. Other codes fall through unchanged.
 */
package com.seltavio.daboo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class NearByHandler extends Handler {
    final NearByListActivity activity;

    NearByHandler(NearByListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 100:
                activity.hideLoading();
                activity.dataEmptyView.setVisibility(View.GONE);
                activity.netEmptyView.setVisibility(View.VISIBLE);
                activity.progressContainer.setVisibility(View.GONE);
                // setItems(null) also clears the adapter's view cache, so getCount becomes 0 and
                // the list shows no rows.
                activity.adapter.setItems(null);
                activity.pullListView.onPullDownRefreshComplete();
                break;
            case 101:
                activity.hideLoading();
                activity.progressContainer.setVisibility(View.GONE);
                activity.dataEmptyView.setVisibility(View.VISIBLE);
                activity.pullListView.onPullDownRefreshComplete();
                activity.pullListView.onPullUpRefreshComplete();
                break;
        }
    }

}
