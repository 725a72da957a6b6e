/*
 * Callback receiving a list position; SlideCutRemoveListener calls it when its remove animation
 * ends.
 */
package com.seltavio.daboo.ui;

public interface OnPositionSelectedListener {
		public void onPositionSelected(int position);
	}
