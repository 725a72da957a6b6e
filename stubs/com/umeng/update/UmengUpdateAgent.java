// Stand-in for Umeng Update's UmengUpdateAgent (com.umeng.update). Umeng's update service is
// discontinued and there is no other update source, so a check always answers "no update"
// (status 1, hasUpdate false) to the listener, on the main looper. With no update there is no
// dialog to show.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static final int STATUS_NO_UPDATE = 1;
    private static UmengUpdateListener listener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void forceUpdate(Context context) {
        final UmengUpdateListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onUpdateReturned(STATUS_NO_UPDATE, new UpdateResponse(false));
            }
        });
    }

    /**
     * Drops the listener, whereas Umeng's agent calls it when an update-dialog button is pressed;
     * no dialog is ever shown here.
     */
    public static void setDialogListener(UmengDialogButtonListener dialogListener) {
    }

    /** The automatic check: the same answer as forceUpdate. */
    public static void update(Context context) {
        forceUpdate(context);
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
