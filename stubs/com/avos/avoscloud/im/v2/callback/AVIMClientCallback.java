// Stand-in for com.avos.avoscloud.im.v2.callback.AVIMClientCallback of the LeanCloud Android SDK (IM v2).
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMClientCallback {
    public abstract void done(AVIMClient client, AVIMException e);
}
