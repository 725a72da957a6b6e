/*
 * Clears FindFragment's wifiPopup field when that popup closes, so the field is null whenever no
 * popup is showing.
 */
package com.seltavio.daboo.nearby;

import android.widget.PopupWindow;

class FindWifiPopupDismissListener implements PopupWindow.OnDismissListener {
    final FindFragment fragment;

    FindWifiPopupDismissListener(FindFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Clears the fragment's reference once the popup has been dismissed.
     */
    public void onDismiss() {
        this.fragment.wifiPopup = null;
    }
}
