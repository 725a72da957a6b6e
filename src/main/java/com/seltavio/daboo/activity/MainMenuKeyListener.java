/*
 * Key listener for the main screen that closes the search popup when the MENU key is pressed.
 */
package com.seltavio.daboo.activity;

import android.view.KeyEvent;
import android.view.View;

class MainMenuKeyListener implements View.OnKeyListener {

    final MainActivity activity;

    MainMenuKeyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of MENU is consumed. All other events return false, so normal key
        // handling continues.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            activity.dismissSearchPopup();
            return true;
        }
        return false;
    }
}
