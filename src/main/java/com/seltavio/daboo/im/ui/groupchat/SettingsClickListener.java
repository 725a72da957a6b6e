/*
 * Opens the single-chat settings screen with the chat's remote id, contact name and icon, unless a
 * voice recording is in progress.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    final GroupchatActivity activity;

    SettingsClickListener(GroupchatActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (!activity.isStartRecord)
            SingleChatSettings.startSingleChatSettings(activity,
                    activity.remoteFrom, activity.contactName,
                    activity.contactIcon);
    }
}
