/*
 * Opens the nearby chat search screen when the search view is tapped; no extras are passed to it,
 * and the current screen stays open.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.view.View;

class NearByStoreSearchClickListener implements View.OnClickListener {

    final NearByStoreChatActivity activity;

    NearByStoreSearchClickListener(NearByStoreChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent searchTracesIntent = new Intent(activity,
                SearchNearByChatActivity.class);
        activity.startActivity(searchTracesIntent);
    }
}
