// Stand-in for com.avos.avoscloud.im.v2.callback.AVIMConversationCallback of the LeanCloud Android SDK (IM v2).
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCallback {
    public abstract void done(AVIMException e);
}
