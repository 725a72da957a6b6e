/*
 * Key listener that dismisses the activity's popup when the menu key goes down and consumes that
 * event. Every other key event returns false and is passed on.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener {

    final GroupchatActivity activity;

    MenuKeyListener(GroupchatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            activity.dismissPop();
            return true;
        }
        return false;
    }

}
