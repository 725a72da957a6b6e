/*
 * Callback that SurroundingMenuPopup invokes after its popup window has closed.
 */
package com.seltavio.daboo.utils;

public interface DismissListener {
	public void onPopupDismissed();
}
