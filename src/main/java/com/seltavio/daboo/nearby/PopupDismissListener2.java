package com.seltavio.daboo.nearby;

import android.widget.PopupWindow;

class PopupDismissListener2 implements PopupWindow.OnDismissListener {
    final FindFragment fragment;

    PopupDismissListener2(FindFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Clears the fragment's reference once the popup has been dismissed.
     */
    public void onDismiss() {
        this.fragment.wifiPopup = null;
    }
}
