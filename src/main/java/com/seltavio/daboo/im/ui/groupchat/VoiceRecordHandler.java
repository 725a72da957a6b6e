/*
 * Handles voice-recording messages: message 100 updates the recording time display, and any other
 * code, such as the delayed 101 posted on touch down, starts recording.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.seltavio.daboo.R;

class VoiceRecordHandler extends Handler {
    final GroupchatActivity activity;

    VoiceRecordHandler(GroupchatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 100:
                activity.updateRecordTime(msg);
                break;
            default:
                // t_up is 0 only while the finger is still down after a press; a release stamps it
                // with the current time, so a late message after a quick tap starts nothing.
                if (activity.t_up == 0) {
                    activity.voiceEditorModeBut.setText(R.string.release_voice_send);
                    activity.voiceEditorModeBut
                            .setBackgroundResource(R.drawable.round_btn_hover);
                    activity.normal_record.setVisibility(View.VISIBLE);
                    activity.cancel_record.setVisibility(View.GONE);
                    activity.timeshor_record.setVisibility(View.GONE);
                    activity.startRecord();
                }
                break;
        }
    }
}
