/*
 * Resets the shop page's popupWindow field when the popup closes, by whatever path.
 */
package com.seltavio.daboo.activity;

import android.widget.PopupWindow;

class ShopPagePopupDismissListener implements PopupWindow.OnDismissListener {
    ShopPagePopupDismissListener(ShopPageActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onDismiss() {
        // Keeps popupWindow null whenever no popup is showing.
        activity.popupWindow = null;
    }

    final ShopPageActivity activity;
}
