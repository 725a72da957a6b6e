// Stand-in for Umeng Social's UMQQSsoHandler (com.umeng.socialize.sso): QQ sharing.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }
}
