/*
 * Handles messages for the emoji picker: what 1 reads the picker's current screen and lights the
 * matching page dot, while what 0 and any other code do nothing.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.os.Handler;
import android.os.Message;

class FaceScreenHandler extends Handler {
    final GroupchatActivity activity;

    FaceScreenHandler(GroupchatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                break;
            case 1:
                int screen = activity.faceShowView
                        .getCurScreen();
                activity.dotView.setCurrentLightDot(screen);
                break;
        }
    }
}
