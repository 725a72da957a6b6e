/*
 * A plain holder, filled by ShareAppAdapter.loadShareApps, for one share target's icon, label,
 * activity and package.
 */
package com.seltavio.daboo.adapter;

import android.graphics.drawable.Drawable;

/**
 * 用于标示一个分享app的类，存放了封装后的App信息，如：应用名，应用icon等。
 */
class ShareAppInfo {
    Drawable icon;
    String label;
    String activityName;
    String packageName;
}
