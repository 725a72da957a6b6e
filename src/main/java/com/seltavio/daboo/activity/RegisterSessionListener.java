/*
 * Session listener for registration that acts only on login and ignores the other three callbacks.
 */
package com.seltavio.daboo.activity;

import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;

class RegisterSessionListener implements Session.OnLoginToLogOutListener {
    final UserRegisterActivity activity;

    RegisterSessionListener(UserRegisterActivity activity1) {
        activity = activity1;
    }

    @Override
    public void OnGetUser(User user) {
    }

    @Override
    public void OnLogin() {
        // currentStep is static, so resetting it here makes the next registration screen start at
        // step 1.
        UserRegisterActivity.currentStep = 1;
        activity.finish();
    }

    @Override
    public void OnLogout() {
    }

    @Override
    public void OnUpDate() {
    }
}
