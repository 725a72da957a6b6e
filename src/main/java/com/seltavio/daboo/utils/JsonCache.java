package com.seltavio.daboo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores and reads strings by key in a private SharedPreferences file opened lazily from the first
 * context passed in and kept in a static field; putCache writes synchronously with commit.
 */
public class JsonCache {
	
	private static SharedPreferences prefs = null;
	
	public static void putCache(Context context, String key, String value){
		if(prefs==null)
			prefs = context.getSharedPreferences("json_cache", Context.MODE_PRIVATE);

		prefs.edit().putString(key, value).commit();
	}
	
	public static String getCache(Context context, String key, String def){
		if(prefs==null)
			prefs = context.getSharedPreferences("json_cache", Context.MODE_PRIVATE);
		
		return prefs.getString(key, def);
	}
}
