package com.seltavio.daboo;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import hotspot.server.HotspotServer;

import java.io.IOException;

/**
 * The app, with the stand-in server of stubs/ started before anything reads the server addresses,
 * installed with a (debug) signing certificate as a device would have it.
 */
public class NearbyTestApp extends GlobalContext {
    static {
        try {
            HotspotServer.startShared();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate() {
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        super.onCreate();
    }
}
