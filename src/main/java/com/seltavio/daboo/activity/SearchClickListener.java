/*
 * Closes the filter popup and then starts a pull-down refresh of the list with a 500 ms argument.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final TaListActivity activity;

    SearchClickListener(TaListActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View arg0) {
        activity.dismissPopup();
        activity.refreshListView.doPullRefreshing(true, 500L);
    }
}
