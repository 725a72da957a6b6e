/*
 * Back handler for WebActivity. When updateNoAccessVisibility returns true and history is not
 * empty, it loads the last history entry with loadUrl's second argument set to true.
 */
package com.seltavio.daboo.activity;

import android.net.Uri;
import android.view.View;

class BackClickListener implements View.OnClickListener {

    final WebActivity activity;

    BackClickListener(WebActivity webactivity) {
        activity = webactivity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.updateNoAccessVisibility()) {
            return;
        }

        if (!activity.history.isEmpty()) {
            activity.loadUrl((Uri) activity.history.getLast(), true);
        }
    }
}
