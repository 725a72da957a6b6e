// Stand-in for Umeng Social's QZoneSsoHandler (com.umeng.socialize.sso): QZone sharing.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }
}
