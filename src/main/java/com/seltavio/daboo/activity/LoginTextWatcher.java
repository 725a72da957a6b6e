/*
 * Watches the user-name field on the login screen and keeps the password field in step with it.
 * The saved password is filled in only when the typed name equals the saved one, a saved password
 * exists and passwordCleared is not set.
 */
package com.seltavio.daboo.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class LoginTextWatcher implements TextWatcher {

    final LoginActicity activity;

    LoginTextWatcher(LoginActicity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean changed = false;
        // For example, typing one extra letter after the saved name clears the password. Deleting
        // that letter again restores the password, unless passwordCleared has been set.
        if (s == null || TextUtils.isEmpty(s.toString())
                || !s.toString().equals(activity.savedUserName)
                || TextUtils.isEmpty(activity.savedPassword)
                || activity.passwordCleared) {
            changed = true;
        }
        if (changed) {
            activity.passwordInput.setText("");
            // autoFilled records whether the password field now holds the saved password rather
            // than the user's own input.
            activity.autoFilled = false;
        } else {
            activity.passwordInput.setText(activity.savedPassword);
            activity.autoFilled = true;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
