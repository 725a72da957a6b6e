/*
 * Resets the TaList screen's popupWindow field when the popup is dismissed, whatever caused it.
 */
package com.seltavio.daboo.activity;

import android.widget.PopupWindow;

class TaListPopupDismissListener implements PopupWindow.OnDismissListener {
    final TaListActivity activity;

    TaListPopupDismissListener(TaListActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onDismiss() {
        // Clearing this field lets the next close press finish the activity.
        activity.popupWindow = null;
    }
}
