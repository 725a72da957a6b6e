/*
 * Reuses FriendInfoCallback with the by-id flag set, so replies are parsed and reported exactly
 * like an id lookup.
 */
package com.seltavio.daboo.request;

import android.os.Handler;

/**
 * A friend's detail; same reply and messages as a user looked up by id.
 */
class FriendContactCallback extends FriendInfoCallback {

    FriendContactCallback(Handler handler) {
        super(Boolean.TRUE, handler);
    }
}
