// Stand-in for com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback of the LeanCloud Android SDK (IM v2).
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCreatedCallback {
    public abstract void done(AVIMConversation conversation, AVIMException e);
}
