// Stand-in for Umeng Analytics' MobclickAgent (com.umeng.analytics): usage statistics went to
// Umeng's servers; nothing is collected or sent here.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }

    /**
     * Installs no crash handler, unlike Umeng's agent.
     */
    public static void setCatchUncaughtExceptions(boolean enabled) {
    }
}
