/*
 * Passes a successful list response to handleResponse; any other response only ends the refresh
 * indicators.
 */
package com.seltavio.daboo.activity;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.utils.http.Response;

class TaListResponseCallback implements ResponseCallback {
    final TaListActivity activity;

    TaListResponseCallback(TaListActivity activity1) {
        activity = activity1;
    }

    @Override
    public void OnResponseCallback(Response response) {
        if (Response.isSuccessful(response)) {
            activity.handleResponse(response);
        } else {
            // Both indicators are ended because the failed request may have started from either a
            // pull-down or a pull-up.
            activity.refreshListView.onPullDownRefreshComplete();
            activity.refreshListView.onPullUpRefreshComplete();
        }
    }
}
