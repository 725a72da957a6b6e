/*
 * Sets InformationDetailActivity.morePopup to null whenever the popup is dismissed, however the
 * dismissal happened.
 */
package com.seltavio.daboo.activity;

import android.widget.PopupWindow;

class InformationDetailPopupDismissListener implements PopupWindow.OnDismissListener {
    
    final InformationDetailActivity activity;
    
    InformationDetailPopupDismissListener(InformationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.morePopup = null;
    }
    
}
