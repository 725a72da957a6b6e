/*
 * Observes content changes and refreshes the new friends list each time one is reported; the
 * callback is delivered on the handler given to the constructor.
 */
package com.seltavio.daboo.activity;

import android.database.ContentObserver;
import android.os.Handler;

class NewFriendsObserver extends ContentObserver {

    final NewFriendsActivity activity;

    public NewFriendsObserver(NewFriendsActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        activity.friendsAdapter.refresh();
    }
}
