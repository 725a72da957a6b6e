/*
 * Consumes the key-down of the menu key by asking the nearby-list activity to dismiss its popup;
 * every other key or action returns false, so normal key handling continues.
 */
package com.seltavio.daboo.activity;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final NearByListActivity activity;

    BackKeyListener(NearByListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                activity.dismissPopup();
                return true;
            }
        }
        return false;
    }
}
