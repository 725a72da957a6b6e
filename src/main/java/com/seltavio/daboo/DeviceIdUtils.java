/*
 * Loads the installation id from key "device_uuid" in the "device_id" preferences, or creates and
 * stores one, and caches it in a static field that getDeviceId returns.
 */
package com.seltavio.daboo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made once per installation and kept in the preferences, so it stays the same
 * across restarts. init must run (GlobalContext.initPreferences) before getDeviceId is read.
 */
public class DeviceIdUtils {
	private static UUID deviceId;

	public static synchronized void init(Context context) {
		SharedPreferences sp = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
		String saved = sp.getString("device_uuid", null);
		if (saved == null) {
			saved = UUID.randomUUID().toString();
			// commit writes synchronously, so the new id is on disk before init returns.
			sp.edit().putString("device_uuid", saved).commit();
		}
		deviceId = UUID.fromString(saved);
	}

	public static synchronized UUID getDeviceId() {
		// Null until init has run once.
		return deviceId;
	}
}
