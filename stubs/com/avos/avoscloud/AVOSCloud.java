// Stand-in for com.avos.avoscloud.AVOSCloud of the LeanCloud Android SDK. There is no cloud here:
// initialize only keeps the application context (for the installation id) and the keys.
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AVOSCloud {
    static Context applicationContext;
    static String applicationId;

    public static void useAVCloudCN() {
    }

    public static void setDebugLogEnabled(boolean enabled) {
    }

    public static void showInternalDebugLog() {
    }

    /**
     * Unlike the SDK, the client key is ignored and no connection to the cloud is set up.
     */
    public static void initialize(Context context, String appId, String clientKey) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        applicationId = appId;
    }

    /** Runs r on the main looper, where the SDK delivers its callbacks. */
    static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
