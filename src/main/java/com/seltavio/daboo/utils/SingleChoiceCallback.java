/*
 * Supplies single-choice item labels and receives the index of the checked row.
 */
package com.seltavio.daboo.utils;

/**
 * 创建单选Dialog的接口
 */
public interface SingleChoiceCallback {
    CharSequence[] getItems(SimpleAlertDialog dialog, int requestCode);
    void onItemChecked(SimpleAlertDialog dialog, int requestCode,int index);
}
