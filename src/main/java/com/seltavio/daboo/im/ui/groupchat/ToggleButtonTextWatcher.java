/*
 * Switches the input bar's toggle button to a send button when the field has text and to a voice
 * button when it is empty.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.seltavio.daboo.R;

class ToggleButtonTextWatcher implements TextWatcher {
    final GroupchatActivity activity;

    ToggleButtonTextWatcher(GroupchatActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable edt) {
        if (edt != null && !TextUtils.isEmpty(edt.toString())
                && activity.mToggleButtonStatu != 1) {
            activity.mToggleButtonStatu = 1;

            activity.toggleButton.setText(R.string.send);
            activity.toggleButton
                    .setBackgroundResource(R.drawable.icon_send_black);
        } else if (edt == null || (TextUtils.isEmpty(edt.toString()) && activity.mToggleButtonStatu != 2)) {
            activity.mToggleButtonStatu = 2;

            activity.toggleButton.setText("");
            activity.toggleButton
                    .setBackgroundResource(R.drawable.icon_voice_black);
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }
}
