// Stand-in for com.avos.avoscloud.im.v2.AVIMException of the LeanCloud Android SDK (IM v2).
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;

public class AVIMException extends AVException {
    public AVIMException(int code, String message) {
        super(code, message);
    }
}
