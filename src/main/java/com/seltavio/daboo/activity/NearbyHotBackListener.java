/*
 * Closes the nearby hot chat screen by finishing its activity when the back view is tapped.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class NearbyHotBackListener implements View.OnClickListener {

    final NearbyHotChatActivity activity;

    NearbyHotBackListener(NearbyHotChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
