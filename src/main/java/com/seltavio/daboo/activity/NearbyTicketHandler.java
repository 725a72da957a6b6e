/*
 * Applies the coupon list's network results on the main thread. Message 100 ends a pull-up load.
 * Message 2 shows the no-network view, empties the adapter and ends both pull directions.
 */
package com.seltavio.daboo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class NearbyTicketHandler extends Handler {

    final NearbyTicketListActivity activity;

    NearbyTicketHandler(NearbyTicketListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                activity.listView.onPullUpRefreshComplete();
                break;
            case 2:
                activity.notDataView.setVisibility(View.GONE);
                activity.notNetView.setVisibility(View.VISIBLE);
                activity.ticketAdapter.setItems(null);
                activity.listView.onPullDownRefreshComplete();
                activity.listView.onPullUpRefreshComplete();
                break;
            // Any other code is ignored, including the 0 that the response callback sends after a
            // successful load.
            default:
                break;
        }
    }
}
