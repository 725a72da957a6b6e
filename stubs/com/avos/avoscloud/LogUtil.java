// Stand-in for com.avos.avoscloud.LogUtil of the LeanCloud Android SDK: logging only.
package com.avos.avoscloud;

public class LogUtil {
    public static class log {
        public static void d(String msg) {
            android.util.Log.d("avoscloud", String.valueOf(msg));
        }
    }
}
