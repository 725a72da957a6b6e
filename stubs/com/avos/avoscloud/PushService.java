// Stand-in for com.avos.avoscloud.PushService of the LeanCloud Android SDK. No pushes arrive
// here; the activity a push would open is only kept.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class PushService {
    static Class<? extends Activity> defaultPushCallback;

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        defaultPushCallback = cls;
    }
}
