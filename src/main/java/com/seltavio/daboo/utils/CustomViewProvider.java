/*
 * Lets a fragment or activity supply a dialog's custom content view, given the dialog and its
 * request code.
 */
package com.seltavio.daboo.utils;

import android.view.View;

/**
 * 自定义View显示接口
 */
public interface CustomViewProvider {
    View createCustomView(SimpleAlertDialog dialog, int requestCode);
}
