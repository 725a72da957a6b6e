package com.seltavio.daboo.nearby;

import android.view.View;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.GetCallback;

/**
 * Compares the server chat count with the last count stored under lastCountKey to decide whether
 * the unread badge shows.
 */
class ChatCountCallback extends GetCallback {
    final FindFragment fragment;
    private final String lastCountKey;

    ChatCountCallback(FindFragment fragment, String key) {
        super();
        this.fragment = fragment;
        lastCountKey = key;
    }

    public void done(AVObject object, AVException e) {
        boolean show = false;
        if (e == null) {
            this.fragment.unreadCount = object.getInt("chatCount");
            // -1 means no count has been stored yet; then any count above 0 shows the badge. With
            // 5 stored and 7 from the server, the badge shows.
            int lastCount = this.fragment.preferences.getInt(this.lastCountKey, -1);
            if (lastCount != -1) {
                if (this.fragment.session.isLogin()) {
                    return;
                }
                if (this.fragment.unreadCount > lastCount) {
                    show = true;
                }
                this.fragment.wifiMsgTip.setVisibility(show ? View.VISIBLE : View.GONE);
            } else {
                if (this.fragment.unreadCount > 0) {
                    show = true;
                }
                this.fragment.wifiMsgTip.setVisibility(show ? View.VISIBLE : View.GONE);
            }
            // The new count is stored, so the next comparison uses it. With 7 stored, a later
            // count of 7 hides the badge.
            this.fragment.preferences.edit().putInt(this.lastCountKey, this.fragment.unreadCount).commit();
            return;
        }
        // Errors are only logged; the badge and the stored count stay unchanged.
        e.printStackTrace();
    }
}
