/*
 * While choosePopup is non-null a press dismisses the popup instead of leaving; the activity
 * finishes only when there is no popup.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final NearByListActivity activity;

    CloseClickListener(NearByListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (activity.choosePopup != null) {
            activity.choosePopup.dismiss();
        } else {
            activity.finish();
        }
    }
}
