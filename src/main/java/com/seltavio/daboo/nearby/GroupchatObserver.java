/*
 * Watches group chat data and, on any change, posts message 1 to the fragment's handler, which
 * does the reload instead of this callback.
 */
package com.seltavio.daboo.nearby;

import android.database.ContentObserver;
import android.os.Handler;

class GroupchatObserver extends ContentObserver {
    GroupchatObserver(HotChatListFragment hotChatListFragment, Handler handler) {
        super(handler);
        this.fragment = hotChatListFragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        fragment.handler.sendEmptyMessage(1);
    }

    final HotChatListFragment fragment;
}
