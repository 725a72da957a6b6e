/*
 * Maps a DetailedState to a localized status line, with or without the SSID, through a string
 * array chosen by whether an SSID is given. All public methods forward to the three-argument
 * describe.
 */
package com.seltavio.daboo.wifi;

import android.content.Context;
import android.net.NetworkInfo.DetailedState;

import com.seltavio.daboo.R;

/**
 * Turns a connection state, optionally with the SSID, into a status text such as "Connecting…" or
 * "Connected to x". The texts are R.array.wifi_status and R.array.wifi_status_with_ssid, indexed by
 * DetailedState.ordinal(); an empty entry or a null state gives null.
 */
public class WifiStateReporter {

    public static String describe(Context context, String ssid, DetailedState state) {
        if (state == null) {
            return null;
        }
        // A null ssid selects R.array.wifi_status. String.format still receives the normalized
        // SSID as an argument, and a format without a placeholder ignores it.
        String[] formats = context.getResources().getStringArray(
                ssid == null ? R.array.wifi_status : R.array.wifi_status_with_ssid);
        int index = state.ordinal();
        // The array may be shorter than the enum, so a state whose ordinal lies past its end gets
        // null, just as an empty entry does, and never an out-of-range error.
        if (index >= formats.length || formats[index].length() == 0) {
            return null;
        }
        return String.format(formats[index], WifiAccessPoint.normalizeSsid(ssid));
    }

    public static String describe(Context context, DetailedState state) {
        return describe(context, null, state);
    }

    public static String describeState(Context context, String ssid, DetailedState state) {
        return describe(context, ssid, state);
    }

    public static String report(Context context, String ssid, DetailedState state) {
        return describe(context, ssid, state);
    }

    /**
     * This returns the same string as describe(context, state), typed as a CharSequence.
     */
    public static CharSequence getSummary(Context context, DetailedState state) {
        return describe(context, null, state);
    }
}
