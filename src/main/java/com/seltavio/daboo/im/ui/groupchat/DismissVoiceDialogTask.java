/*
 * Runnable that closes the activity's voice dialog when it is posted, and skips the call if no
 * dialog has been created.
 */
package com.seltavio.daboo.im.ui.groupchat;

class DismissVoiceDialogTask implements Runnable {
    final GroupchatActivity activity;

    DismissVoiceDialogTask(GroupchatActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (null != activity.voiceDialog)
            activity.voiceDialog.dismiss();
    }
}
