/*
 * Click listener on the main screen that opens ChatContactListsActivity, with no extras, each time
 * its view is clicked.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.view.View;

class MainChatListClickListener implements View.OnClickListener {
    
    final MainActivity activity;
    
    MainChatListClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intentChat = new Intent(activity, ChatContactListsActivity.class);
        activity.startActivity(intentChat);
    }
    
}
