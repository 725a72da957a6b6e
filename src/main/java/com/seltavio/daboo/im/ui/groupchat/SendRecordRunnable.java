/*
 * Sends the just-finished voice recording as an audio/3gp file message, then resumes background
 * music and reattaches the voice button's touch listener. The duration comes from recordEndTime
 * minus recordStartTime, so both must be set before this runs.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.content.Context;
import android.media.AudioManager;

import com.seltavio.daboo.im.entity.FileMessageContent;
import com.seltavio.daboo.im.media.MediaRecordUtils;

class SendRecordRunnable implements Runnable {

    final GroupchatActivity activity;

    SendRecordRunnable(GroupchatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Duration is in whole seconds and truncated: 4800 ms of recording gives "4".
        FileMessageContent fmc = new FileMessageContent(activity.mRecAudioFile.getAbsolutePath(), "", "", (activity.recordEndTime - activity.recordStartTime) / 1000+"");

        // The recording's path is passed both as the file to send and inside fmc.
        activity.prepareSendFile(activity.mRecAudioFile.getAbsolutePath(),"audio/3gp", fmc);

        MediaRecordUtils.resumeBackgroundMusic((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE));
        activity.voiceEditorModeBut.setOnTouchListener(activity.ontouchListener);
    }

}
