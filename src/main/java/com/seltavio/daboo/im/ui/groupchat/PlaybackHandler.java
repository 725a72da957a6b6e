/*
 * Drives voice message playback in the chat list. Message 2 makes the list always scroll to new
 * items. Message 1 finds the list row for an audio item, swaps its icon to the send or receive
 * animation, and then either starts playback through MediaPlayerUtils or starts or stops the
 * animation to match the playing flag. Message 20 asks the activity to download an item again.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.im.media.MediaPlayerUtils;

class PlaybackHandler extends Handler {
    final GroupchatActivity activity;

    PlaybackHandler(GroupchatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // audioitem and isplaying stay 0 and false when obj holds no Bundle.
        Bundle b = (Bundle) msg.obj;
        boolean isplaying = false;
        int audioitem = 0;
        if (b != null) {
            audioitem = b.getInt("audioitem");
            isplaying = b.getBoolean("isplaying");
        }
        switch (msg.what) {
            case 2:
                activity.listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                break;
            case 1:
                int playAudioItem = b.getInt("playaudioitem");
                // A positive audioitem picks the row; otherwise the row is looked up by
                // playaudioitem, so audioitem 0 with playaudioitem 5 targets row 5.
                GroupAdapter.MessageListItemViews tag = activity
                        .getMessageListItemViews(audioitem > 0 ? audioitem
                        : playAudioItem);
                if (tag != null) {
                    if (tag.outGoingMsg) {
                        tag.voiceView
                                .setImageResource(R.anim.compose_audio_send_animation);
                    } else {
                        tag.voiceView
                                .setImageResource(R.anim.compose_audio_receive_animation);
                    }
                    AnimationDrawable drawableAnimation = (AnimationDrawable) tag.voiceView
                            .getDrawable();
                    // A positive playaudioitem is a request to play: the player gets the item,
                    // path, time and the activity's event handler, and the list switches to normal
                    // transcript mode so it no longer always scrolls to the bottom.
                    if (playAudioItem > 0) {
                        String path = b.getString("voiceItemPath");
                        long playTime = b.getLong("voiceItemDate");
                        MediaPlayerUtils.getInstance(activity)
                                .startPlayOrPause(
                                        playAudioItem,
                                        path,
                                        activity.mEventHandler,
                                        activity.remoteFrom,
                                        playTime
                                );
                        activity.listView
                                .setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                        tag.voiceIsPlayView
                                .setVisibility(View.GONE);
                        // Clearing hasToastMode lets the mode toast show again below.
                        activity.hasToastMode = false;
                    } else {
                        if (isplaying) {
                            drawableAnimation.start();
                        } else {
                            // When playback has stopped, the row shows the fixed playing_send4 or
                            // playing_receive4 image instead of the animation.
                            drawableAnimation.stop();
                            if (tag.outGoingMsg) {
                                tag.voiceView
                                        .setImageResource(R.drawable.compose_audio_playing_send4);
                            } else {
                                tag.voiceView
                                        .setImageResource(R.drawable.compose_audio_playing_receive4);
                            }
                        }
                    }
                    // The mode toast shows once per play request, because the flag stays true
                    // until the next playaudioitem request clears it.
                    if (!activity.hasToastMode) {
                        activity.hasToastMode = true;
                        activity.showModeToast();
                    }
                }
                break;
            case 20:
                int index = msg.arg1;
                // Index 0 is skipped, so arg1 must carry a nonzero item index.
                if (index != 0) {
                    activity.reDownload(index);
                }
                break;
        }
    }
}
