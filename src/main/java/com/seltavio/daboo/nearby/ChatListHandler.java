/*
 * When it receives message 1, the code GroupchatObserver sends, it rereads the whole group chat
 * list on the handler's thread, pushes it to the adapter and updates the empty view.
 */
package com.seltavio.daboo.nearby;

import android.os.Handler;
import android.os.Message;

class ChatListHandler extends Handler {
    ChatListHandler(HotChatListFragment hotChatListFragment) {
        this.fragment = hotChatListFragment;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                fragment.groupchatList = fragment.dbService.getAllGroupList();
                fragment.chatAdapter.setGroupList(fragment.groupchatList);
                fragment.updateEmptyState();
            }
                break;
        }
    }
    final HotChatListFragment fragment;
}
