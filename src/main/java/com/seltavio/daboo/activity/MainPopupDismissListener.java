/*
 * Sets MainActivity.searchPopup to null once the popup is dismissed, so the field never points at
 * a closed window.
 */
package com.seltavio.daboo.activity;

import android.widget.PopupWindow;

class MainPopupDismissListener implements PopupWindow.OnDismissListener {
    
    final MainActivity activity;
    
    MainPopupDismissListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss() {
        activity.searchPopup = null;
    }
    
}
