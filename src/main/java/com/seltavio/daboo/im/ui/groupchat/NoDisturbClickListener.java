/*
 * Toggles the chat's notification setting from a bell icon; clicks are ignored while a voice
 * recording is running.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.view.View;
import android.widget.ImageView;

import com.seltavio.daboo.R;

class NoDisturbClickListener implements View.OnClickListener {
    final GroupchatActivity activity;
    private final ImageView noDisturb;

    NoDisturbClickListener(GroupchatActivity activity, ImageView noDisturb) {
        this.activity = activity;
        this.noDisturb = noDisturb;
    }

    public void onClick(View v) {
        if (!activity.isStartRecord) {
            // Turning isNodistrub on shows the bell with the set-notify toast and then sends 1;
            // turning it off shows the shut-down icon with the unnotify toast and sends 2.
            activity.isNodistrub = !activity.isNodistrub;
            if (activity.isNodistrub) {
                noDisturb.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.icon_bell));
                activity.toast(R.string.set_notify);
            } else {
                noDisturb.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.icon_shut_down));
                activity.toast(R.string.set_unnotify);
            }
            activity.updateNotificationData(!activity.isNodistrub ? 2
                    : 1, activity.remoteFrom);
        }
    }
}
