/*
 * Runs the accept or refuse action for one friend notification through the adapter's
 * NotifyFriendCallback. Action 1 passes the whole NotifyFriend to acceptFriend, and action 2
 * passes only its user id to refuseFriend.
 */
package com.seltavio.daboo.adapter;

import android.view.View;

import com.seltavio.daboo.im.entity.NotifyFriend;

class NotifyActionListener implements View.OnClickListener {
    final NotifyFriendAdapter adapter;
    private NotifyFriend friend;
    private int action;

    public NotifyActionListener(NotifyFriendAdapter adapter, NotifyFriend friend, int action) {
        this.adapter = adapter;
        this.friend = friend;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // Any other action value does nothing.
        switch (action) {
            case 1:
                adapter.listener.acceptFriend(friend);
                break;
            case 2:
                adapter.listener.refuseFriend(friend.getUserid());
                break;

        }
    }
}
