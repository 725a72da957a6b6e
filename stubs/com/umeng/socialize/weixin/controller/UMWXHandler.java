// Stand-in for Umeng Social's UMWXHandler (com.umeng.socialize.weixin.controller): WeChat
// sharing, to friends or (setToCircle) to Moments.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    /**
     * Ignored; Umeng's handler then posts to Moments.
     */
    public void setToCircle(boolean toCircle) {
    }
}
