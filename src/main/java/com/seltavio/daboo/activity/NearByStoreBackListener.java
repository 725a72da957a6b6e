/*
 * Click listener that closes the nearby store screen by finishing its activity when the back view
 * is tapped.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class NearByStoreBackListener implements View.OnClickListener {

    final NearByStoreChatActivity activity;

    NearByStoreBackListener(NearByStoreChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
