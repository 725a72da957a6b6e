/*
 * On a long press of the search view, shows the search string as a toast and returns true so that
 * the long press is consumed.
 */
package com.seltavio.daboo.activity;

import android.view.View;

import com.seltavio.daboo.R;

class NearByStoreSearchLongClickListener implements View.OnLongClickListener {

    final NearByStoreChatActivity activity;

    NearByStoreSearchLongClickListener(NearByStoreChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.toast(R.string.search);
        return true;
    }

}
