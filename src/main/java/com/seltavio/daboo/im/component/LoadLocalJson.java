/*
 * Copies the asset into memory in 4 KB chunks, decodes it as UTF-8 and parses it as an array. Any
 * failure, including a missing asset or text that is not an array, is printed and answered with an
 * empty array, so callers never get null.
 */
package com.seltavio.daboo.im.component;

import android.content.Context;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Reads a JSON array from the app's assets; a missing or broken file gives an empty array. */
public class LoadLocalJson {
	public static JSONArray loadJSONArray(Context context, String assetName) {
		try {
			InputStream in = context.getAssets().open(assetName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return new JSONArray(out.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return new JSONArray();
		}
	}
}
