/*
 * Receives at most one of its two calls for each WifiShareHelper.connect; stop() can end an
 * attempt with neither.
 */
package com.seltavio.daboo.wifi;

/**
 * Outcome of WifiShareHelper.connect. Error codes are WifiShareHelper's ERROR_* values.
 */
public interface WifiShareListener {
    void onConnectSuccess();

    void onConnectFailure(int errorCode);
}
