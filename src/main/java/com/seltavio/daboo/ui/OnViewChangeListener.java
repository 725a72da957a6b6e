package com.seltavio.daboo.ui;

/**
 * Told by MyScrollLayout which page is shown after a snap.
 */
public interface OnViewChangeListener {
	void onPageChanged(int position);
}
