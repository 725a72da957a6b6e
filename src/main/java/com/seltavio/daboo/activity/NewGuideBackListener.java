/*
 * Finishes the guide screen when its back view is tapped.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class NewGuideBackListener implements View.OnClickListener {

    final NewGuideActivity activity;

    NewGuideBackListener(NewGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
