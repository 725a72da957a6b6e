package com.seltavio.daboo.ui;

/**
 * Told which page a MyScrollLayout settled on.
 */
public interface OnViewChangeListener {
	void onPageChanged(int position);
}
