/*
 * Touch listener that hides the input menu and soft keyboard and closes the open panel on any
 * touch, then returns false so the view still handles the event.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.view.MotionEvent;
import android.view.View;

class HideInputTouchListener implements View.OnTouchListener {
    final GroupchatActivity activity;

    HideInputTouchListener(GroupchatActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        activity.hideInputMenuAndSoftInput();
        activity.closePanel();
        return false;
    }
}
