/*
 * Click handler whose only action is calling WebActivity.handleBack.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final WebActivity activity;

    ReloadClickListener(WebActivity webactivity) {
        activity = webactivity;
    }

    @Override
    public void onClick(View v) {
        activity.handleBack();
    }
}
