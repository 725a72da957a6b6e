/*
 * Reacts to the result of joining the shop conversation: only a failed join calls
 * ShopJoinCallback.sendRequest, and a successful join does nothing more.
 */
package com.seltavio.daboo.activity;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

class ConversationJoinCallback extends AVIMConversationCallback {
	final ShopJoinCallback parent;

	ConversationJoinCallback(ShopJoinCallback parent) {
		this.parent = parent;
	}

	@Override
    public void done(AVIMException e) {
        if (null != e) {
        	parent.sendRequest();
        }
    }
}
