// Stand-in for com.avos.avoscloud.AVInstallation of the LeanCloud Android SDK: this device's
// installation. Its id is made once and kept in the app's preferences, so it stays the same
// across starts; fields are kept in the object; saves succeed at once (nothing to upload to).
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AVInstallation extends AVObject {
    private static AVInstallation current;
    private String installationId;

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null)
            current = new AVInstallation();
        return current;
    }

    public synchronized String getInstallationId() {
        if (installationId == null) {
            Context ctx = AVOSCloud.applicationContext;
            SharedPreferences prefs = ctx == null ? null
                    : ctx.getSharedPreferences("avoscloud_installation", Context.MODE_PRIVATE);
            installationId = prefs == null ? null : prefs.getString("installationId", null);
            if (installationId == null) {
                installationId = UUID.randomUUID().toString().replace("-", "");
                if (prefs != null)
                    prefs.edit().putString("installationId", installationId).commit();
            }
        }
        return installationId;
    }

    /**
     * Unlike the SDK, nothing is uploaded: this only makes sure the installation id exists.
     */
    public void saveInBackground() {
        getInstallationId();
    }

    /**
     * The callback always gets a null error, posted to the main looper, with no wait for a
     * network.
     */
    public void saveEventually(final SaveCallback callback) {
        getInstallationId();
        if (callback != null)
            AVOSCloud.runOnMain(new Runnable() {
                public void run() {
                    callback.done(null);
                }
            });
    }
}
