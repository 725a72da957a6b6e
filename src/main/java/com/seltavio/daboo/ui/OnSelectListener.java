package com.seltavio.daboo.ui;

/**
 * Told when a DownloadItem is checked or unchecked.
 */
public interface OnSelectListener {
	void onDownloadSelected(long id, boolean selected);
}
