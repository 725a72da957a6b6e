/*
 * Opens the activity's filter window for the tapped tab by passing the clicked view to
 * showFilterWindow.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class NearbyTicketTabClickListener implements View.OnClickListener {

    final NearbyTicketListActivity activity;

    NearbyTicketTabClickListener(NearbyTicketListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showFilterWindow(v);
    }
}
