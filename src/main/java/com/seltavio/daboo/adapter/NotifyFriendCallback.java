/*
 * Receives accept and refuse actions from NotifyFriendAdapter rows; the adapter casts its context
 * to this type.
 */
package com.seltavio.daboo.adapter;

import com.seltavio.daboo.im.entity.NotifyFriend;

public interface NotifyFriendCallback {
    /** 接受朋友 */
    void acceptFriend(NotifyFriend notifyFriend);

    /** 拒绝朋友 */
    void refuseFriend(String userId);
}
