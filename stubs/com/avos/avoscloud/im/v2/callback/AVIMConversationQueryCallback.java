// Stand-in for com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback of the LeanCloud Android SDK (IM v2).
package com.avos.avoscloud.im.v2.callback;

import java.util.List;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationQueryCallback {
    public abstract void done(List<AVIMConversation> conversations, AVIMException e);
}
