/*
 * Clipboard backend on the old text-only android.text.ClipboardManager, used below Honeycomb.
 */
package com.seltavio.daboo.im.utils.clipborad;

import android.content.Context;
import android.text.ClipboardManager;

import com.seltavio.daboo.GlobalContext;

public class Clipboard1 extends ClipboardWrapper {
	private ClipboardManager clipboardManager;

	@Override
	protected void setContext(Context context) {
		// The passed context is ignored; the service comes from the application-wide
		// GlobalContext.
		clipboardManager = (ClipboardManager) GlobalContext.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Override
	public void setText(String label, String text) {
		// The label is dropped, since this manager holds only plain text.
		clipboardManager.setText(text);
	}

}
