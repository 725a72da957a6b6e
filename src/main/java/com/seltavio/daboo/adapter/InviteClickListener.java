/*
 * Click listener that passes every click to the owning PhoneContactAdapter's sendInviteSms,
 * whichever view was clicked.
 */
package com.seltavio.daboo.adapter;

import android.view.View;

/**
 * 邀请好友
 */
class InviteClickListener implements View.OnClickListener {
    final PhoneContactAdapter adapter;

     InviteClickListener(PhoneContactAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.sendInviteSms();
    }
}
