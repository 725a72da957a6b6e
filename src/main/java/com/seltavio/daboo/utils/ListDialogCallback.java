/*
 * Supplies the adapter for a list dialog and receives the index of the clicked row.
 */
package com.seltavio.daboo.utils;

import android.widget.ListAdapter;

/**
 * 设置自定义Adapter接口
 */
public interface ListDialogCallback {
    ListAdapter createAdapter(SimpleAlertDialog dialog, int requestCode);
    void onItemClicked(SimpleAlertDialog dialog, int requestCode,int index);
}
