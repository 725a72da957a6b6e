/*
 * Session listener that refreshes MainActivity's message badge on both login and logout, so the
 * badge follows the session state; user and update events are ignored.
 */
package com.seltavio.daboo.activity;

import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;

class LoginStateListener implements Session.OnLoginToLogOutListener {

        final MainActivity activity;
        LoginStateListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void OnLogin() {

            this.activity.refreshMessageBadge();
        }

        @Override
        public void OnLogout() {
            this.activity.refreshMessageBadge();
        }

        @Override
        public void OnGetUser(User u) {
        }

        @Override
        public void OnUpDate() {
        }

    }
