/*
 * Lets the menu key close the TaList popup through dismissPopup while the listening view has
 * focus.
 */
package com.seltavio.daboo.activity;

import android.view.KeyEvent;
import android.view.View;

class TaListMenuKeyListener implements View.OnKeyListener {
    final TaListActivity activity;

    TaListMenuKeyListener(TaListActivity activity1) {
        activity = activity1;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the menu key's down event is consumed to close the popup. Its up event and all
        // other keys pass through.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                activity.dismissPopup();
                return true;//处理掉menu按键
            }
        }
        // Returning false hands every other key, such as back, to the view's normal key handling.
        return false;
    }
}
