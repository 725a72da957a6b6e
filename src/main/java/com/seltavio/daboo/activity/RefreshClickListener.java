/*
 * Refresh button: closes the popup, shows the progress container and loading indicator, hides the
 * list container, then starts the pull list view's refresh through doPullRefreshing.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final NearByListActivity activity;

    RefreshClickListener(NearByListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopup();
        activity.progressContainer.setVisibility(View.VISIBLE);
        activity.showLoading();
        activity.listContainer.setVisibility(View.GONE);
        activity.pullListView.doPullRefreshing(true, 500L);
    }
}
