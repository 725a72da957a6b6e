/*
 * Click handler that shows the conversation settings when Session reports a logged-in user.
 * Otherwise it opens LoginActicity so the user can sign in first.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.view.View;

import com.seltavio.daboo.entity.Session;

class MainLoginClickListener implements View.OnClickListener {

    final MainActivity activity;
    
    MainLoginClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (Session.getInstance(activity).isLogin()) {
            activity.showConversationSettings();
        } else {
            Intent intent = new Intent(activity, LoginActicity.class);
            activity.startActivity(intent);
        }
    }
    
}
