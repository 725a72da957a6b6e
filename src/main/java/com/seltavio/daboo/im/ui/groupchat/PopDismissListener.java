/*
 * Clears the activity's mPopWindow reference once the popup is dismissed, so the activity no
 * longer holds the closed window.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.widget.PopupWindow;

class PopDismissListener implements PopupWindow.OnDismissListener {

    final GroupchatActivity activity;

    PopDismissListener(GroupchatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.mPopWindow = null;
    }

}
