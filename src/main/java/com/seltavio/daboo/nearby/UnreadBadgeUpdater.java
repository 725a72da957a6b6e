package com.seltavio.daboo.nearby;

import android.view.View;

/**
 * Shows the unread badge only when the count is positive; zero or a negative count hides it.
 */
class UnreadBadgeUpdater implements Runnable {
    final FindFragment fragment;
    private final int unreadCount;

    UnreadBadgeUpdater(FindFragment fragment, int count) {
        this.fragment = fragment;
        unreadCount = count;
    }

    public void run() {
        this.fragment.wifiMsgTip.setVisibility(this.unreadCount > 0 ? View.VISIBLE : View.GONE);
    }
}
