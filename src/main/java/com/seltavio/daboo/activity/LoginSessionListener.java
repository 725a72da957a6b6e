/*
 * Session listener for the login screen. Both a login event and a logout event make the activity
 * call closeActivity, while user fetches and updates do nothing.
 */
package com.seltavio.daboo.activity;

import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;

class LoginSessionListener implements Session.OnLoginToLogOutListener {

    final LoginActicity activity;

    LoginSessionListener(LoginActicity activity) {
        this.activity = activity;
    }

    @Override
    public void OnLogin() {
        activity.closeActivity();
    }

    @Override
    public void OnLogout() {
        activity.closeActivity();
    }

    @Override
    public void OnGetUser(User user) {
    }

    @Override
    public void OnUpDate() {
    }
    
}
