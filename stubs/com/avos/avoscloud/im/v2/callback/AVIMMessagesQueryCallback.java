// Stand-in for com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback of the LeanCloud Android SDK (IM v2).
package com.avos.avoscloud.im.v2.callback;

import java.util.List;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;

public abstract class AVIMMessagesQueryCallback {
    public abstract void done(List<AVIMMessage> messages, AVIMException e);
}
