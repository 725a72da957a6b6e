/*
 * Click listener that asks the activity to send a shop update message; clicks are ignored while a
 * voice recording is running.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.view.View;

class ShopUpdateClickListener implements View.OnClickListener {
    final GroupchatActivity activity;

    ShopUpdateClickListener(GroupchatActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (!activity.isStartRecord)
            activity.sendUpdateShopMsg();
    }
}
