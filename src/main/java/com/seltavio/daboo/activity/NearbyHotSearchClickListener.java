/*
 * Opens the hot chat search screen on tap and passes the activity's current city in the city
 * extra; the current screen stays open beneath it.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.view.View;

class NearbyHotSearchClickListener implements View.OnClickListener {

    final NearbyHotChatActivity activity;

    NearbyHotSearchClickListener(NearbyHotChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent searchTracesIntent = new Intent(activity,
                SearchHotchatActivity.class);
        searchTracesIntent.putExtra("city", activity.city);
        activity.startActivity(searchTracesIntent);

    }
}
