/*
 * Pair of no-argument callbacks, one for accepting a prompt and one for rejecting it.
 */
package com.seltavio.daboo.utils;

/**
 * 提示信息回调
 */
public interface DialogActionCallback {
    void onAccept();
    void onReject();
}
