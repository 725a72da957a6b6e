/*
 * Single-method callback delivering a string result.
 */
package com.seltavio.daboo.ui;

public interface TextCallback {
    void onResult(String result);
}
