/*
 * Tapping the top view calls showFilterWindow with that view, the same action that the tab
 * listener performs.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class NearbyTicketTopClickListener implements View.OnClickListener {

    final NearbyTicketListActivity activity;

    NearbyTicketTopClickListener(NearbyTicketListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showFilterWindow(v);
    }
}
