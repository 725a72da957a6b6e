/*
 * Wraps the platform ClipboardManager behind ClipboardWrapper: setContext must run first to fetch
 * the system service, and setText then replaces the primary clip with a labelled plain-text clip.
 */
package com.seltavio.daboo.im.utils.clipborad;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Clipboard for API level 11 and above, with a labelled plain-text clip.
 */
public class Clipboard11 extends ClipboardWrapper {
	private ClipboardManager clipboardManager;

	@Override
	protected void setContext(Context context) {
		clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Override
	public void setText(String label, String text) {
		clipboardManager.setPrimaryClip(ClipData.newPlainText(label, text));
	}
}
