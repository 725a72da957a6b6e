/*
 * Watches the login password field and drops the autoFilled flag on the first edit that makes the
 * text differ from savedPassword.
 */
package com.seltavio.daboo.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Once the password field no longer holds the saved password, it no longer counts as filled in
 * from the session.
 */
class PasswordTextWatcher implements TextWatcher {
    final LoginActicity activity;

    PasswordTextWatcher(LoginActicity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Once cleared, the flag is never set back here, even if the user types the saved password
        // again.
        if (activity.autoFilled && (s == null || !s.toString().equals(activity.savedPassword))) {
            activity.autoFilled = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
