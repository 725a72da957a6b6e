/*
 * Asks the user in a dialog whether a page may use geolocation. Each path calls callback.invoke
 * once: a finishing activity is denied at once, OK grants access, and Cancel or cancelling the
 * dialog denies it. The third argument is always false, so WebView does not retain the choice.
 */
package com.seltavio.daboo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

class GeolocationChromeClient extends WebChromeClient {
    final WebActivity activity;

    GeolocationChromeClient(WebActivity webactivity) {
        activity = webactivity;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
            final GeolocationPermissions.Callback callback) {
        // Showing a dialog over a finishing activity can fail, so the request is denied at once
        // instead of being left unanswered.
        if (activity.isFinishing()) {
            callback.invoke(origin, false, false);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(origin)
                .setMessage("Allow this page to access your location?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }
}
