package com.seltavio.daboo.nearby;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads the fragment's data on every content change; callbacks run on the given handler.
 */
class ContentChangeObserver extends ContentObserver {
    final FindFragment fragment;

    ContentChangeObserver(FindFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    public void onChange(boolean selfChange) {
        this.fragment.refreshGroupUnread();
        super.onChange(selfChange);
    }
}
