package com.seltavio.daboo.activity;

import android.widget.PopupWindow;

class PopupDismissListener3 implements PopupWindow.OnDismissListener {
    PopupDismissListener3(ShopPageActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onDismiss() {
        // Keeps popupWindow null whenever no popup is showing.
        activity.popupWindow = null;
    }

    final ShopPageActivity activity;
}
