/*
 * After a successful background fetch of the shop conversation's info, asks the shop page to join
 * the chat group; on failure it only prints the stack trace.
 */
package com.seltavio.daboo.activity;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

class ConversationInfoCallback extends AVIMConversationCallback {
	final ShopConversationFinder parent;
	
	ConversationInfoCallback(ShopConversationFinder parent) {
		this.parent = parent;
	}

	@Override
    public void done(AVIMException e) {
        if (null == e) {
        	parent.activity.joinChatGroup();
        } else {
            e.printStackTrace();
        }
    }
}
