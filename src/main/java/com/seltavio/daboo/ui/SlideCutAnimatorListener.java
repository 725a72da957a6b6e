/*
 * When a slide animation on a row ends, passes the row to SlideCutListView.finishSlideCut along
 * with the list's isSwiping flag.
 */
package com.seltavio.daboo.ui;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class SlideCutAnimatorListener extends AnimatorListenerAdapter {
	final SlideCutListView listView;
	private final View itemView;
SlideCutAnimatorListener(SlideCutListView listView, View itemView) {
		super();
		this.listView = listView;
		this.itemView = itemView;
	}
@Override
	public void onAnimationEnd(Animator animation) {
	// isSwiping is read when the animation ends, not when this listener was built.
	listView.finishSlideCut(itemView,listView.isSwiping);
	}
}
