/*
 * Lazily builds one process-wide clipboard backend chosen by API level, and hands it the Context
 * once before returning it.
 */
package com.seltavio.daboo.im.utils.clipborad;

import android.content.Context;
import android.os.Build;

public abstract class ClipboardWrapper {

	protected ClipboardWrapper() {
	}
	
	private static ClipboardWrapper instance = null;
	
	public static ClipboardWrapper getInstance(Context context) {
        // The context is used only on the first call; later calls return the cached instance and
        // ignore theirs.
        if (instance == null) {
        	// API 11 and up gets Clipboard11, older devices get the text-only Clipboard1.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                instance = new Clipboard11();
            } else {
                instance = new Clipboard1();
            }
        	if (instance != null) {
        		instance.setContext(context);
        	}
        }
        return instance;
    }
	
	/**
	 * Called once by getInstance before any setText; implementations fetch their manager here.
	 */
	protected abstract void setContext(Context context);
	
	public abstract void setText(String label, String text);
}
