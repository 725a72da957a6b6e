/*
 * Clears the list screen's choosePopup reference whenever its popup is dismissed, whatever caused
 * the dismissal.
 */
package com.seltavio.daboo.activity;

import android.widget.PopupWindow;

class NearByListPopupDismissListener implements PopupWindow.OnDismissListener {
    final NearByListActivity activity;

    NearByListPopupDismissListener(NearByListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // Clearing the reference lets the next close press finish the activity.
        activity.choosePopup = null;
    }
}
