/*
 * Click listener bound to one emotion page index; a click makes that index the activity's current
 * emotion through setCurrentEmotion.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.view.View;

class EmotionClickListener implements View.OnClickListener {
    private final int position;
    final GroupchatActivity activity;

    EmotionClickListener(GroupchatActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public void onClick(View v) {
        activity.setCurrentEmotion(position);
    }
}
