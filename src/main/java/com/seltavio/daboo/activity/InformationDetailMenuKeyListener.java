/*
 * Key listener that, on a MENU key press, dismisses the detail screen's morePopup and clears the
 * activity's reference to it.
 */
package com.seltavio.daboo.activity;

import android.view.KeyEvent;
import android.view.View;

class InformationDetailMenuKeyListener implements View.OnKeyListener {
    
    final InformationDetailActivity activity;

    InformationDetailMenuKeyListener(InformationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // ACTION_DOWN of MENU is consumed by returning true even when no popup is open. Every
        // other key event returns false and passes on.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (activity.morePopup != null) {
                activity.morePopup.dismiss();
                activity.morePopup = null;
            }
            return true;
        }
        return false;
    }
    
}
