/*
 * Makes the back key go back in MessageDetailsActivity's WebView history while it has earlier
 * pages.
 */
package com.seltavio.daboo.activity;

import android.view.KeyEvent;
import android.view.View;

class WebBackKeyListener implements View.OnKeyListener {

    final MessageDetailsActivity activity;

    WebBackKeyListener(MessageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyevent) {
        // Action 0 is ACTION_DOWN and key 4 is KEYCODE_BACK; when there is no history, false is
        // returned and the key passes on to other handlers.
        if (keyevent.getAction() == 0 && i == 4
                && this.activity.webView.canGoBack()) {
            this.activity.webView.goBack();
            return true;
        }
        return false;
    }

}
