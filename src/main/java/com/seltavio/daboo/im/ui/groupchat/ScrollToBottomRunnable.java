/*
 * Scrolls the message list to its last item and restores normal transcript mode, undoing the
 * disabled mode set after a delete. It does nothing while the list view or adapter is null.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.widget.ListView;

class ScrollToBottomRunnable implements Runnable {

    final GroupchatActivity activity;

    ScrollToBottomRunnable(GroupchatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.listView != null && activity.mAdapter != null) {
            activity.listView.setSelection(activity.mAdapter.getCount() - 1);
            activity.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        }
    }

}
