/*
 * Runs the press-and-hold voice recording gesture. A press schedules recording to start 300 ms
 * later through the record handler. While recording, each event switches the overlay between the
 * normal and cancel views based on isshowCancel. A release or cancel stops recording and then
 * either discards or sends the voice, and a press on the text editor only hides the input menu.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.seltavio.daboo.R;

class VoiceTouchListener implements View.OnTouchListener {
    final GroupchatActivity activity;

    VoiceTouchListener(GroupchatActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        if (activity.isStartRecord) {
            if (activity.isshowCancel(event)) {
                activity.normal_record.setVisibility(View.GONE);
                activity.cancel_record.setVisibility(View.VISIBLE);
                activity.timeshor_record.setVisibility(View.GONE);
                activity.voiceEditorModeBut
                        .setText(R.string.voicerecord_tocancel);
                Log.d("whws", "isshowCancel");
            } else {
                activity.normal_record.setVisibility(View.VISIBLE);
                activity.cancel_record.setVisibility(View.GONE);
                activity.timeshor_record.setVisibility(View.GONE);
                activity.voiceEditorModeBut
                        .setText(R.string.release_voice_send);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.closePanel();
            int id = v.getId();
            if (id == R.id.embedded_text_editor) {
                activity.hideInputMenu();
            } else {
                // start recording after a short delay unless the finger is lifted first
                activity.t_up = 0;
                // Removing any pending 101 first stops repeated presses from queueing more than
                // one start.
                activity.mRecordHandler
                        .removeMessages(101);
                activity.mRecordHandler.sendEmptyMessageDelayed(
                        101, 300);
                // Returning true claims the gesture, so the later move and release events reach
                // this listener; for the voice send button false is returned, and the view's own
                // handling runs as well.
                if (id != R.id.voice_send_button) {
                    handled = true;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Stamping the release time makes the pending delayed start see a nonzero t_up and
            // skip recording.
            activity.t_up = System.currentTimeMillis();
            if (activity.isStartRecord) {
                activity.setIsStartRecord(false);
                activity.voiceEditorModeBut
                        .setText(R.string.press_voice_input);
                activity.voiceEditorModeBut
                        .setBackgroundResource(R.drawable.voice_btn_bg);
                // The listener is detached while the recording is stopped and finished; it is put
                // back here only on the cancel path, or in the else below when no recording was
                // running.
                activity.voiceEditorModeBut.setOnTouchListener(null);
                activity.stopRecord();
                if (activity.isshowCancel(event)
                        || activity.isRecordTimeTooShort || activity.isTimeOut) {
                    activity.cancelVoice();
                    activity.voiceEditorModeBut
                            .setOnTouchListener(activity.ontouchListener);
                    Log.d("whws", "cancelVoice");
                } else {
                    activity.sendVoice();
                }
            } else {
                activity.voiceEditorModeBut
                        .setOnTouchListener(activity.ontouchListener);
            }
        }

        return handled;
    }
}
