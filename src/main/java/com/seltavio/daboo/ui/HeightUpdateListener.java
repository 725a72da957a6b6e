/*
 * Drives a row height animation by copying each animated value into one LayoutParams object and
 * reapplying it to the item view on every frame.
 */
package com.seltavio.daboo.ui;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

class HeightUpdateListener implements AnimatorUpdateListener {
	final SlideCutListView listView;
	HeightUpdateListener(SlideCutListView listView, ViewGroup.LayoutParams params, View itemView) {
		super();
		this.listView = listView;
		this.params = params;
		this.itemView = itemView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		// The animator must produce Integer values, for example ValueAnimator.ofInt(120, 0)
		// shrinks the row from 120 px to 0; any other value type fails this cast.
		params.height = (Integer) valueAnimator.getAnimatedValue();
		// Setting the params again makes the view lay out with the new height.
		itemView.setLayoutParams(params);
	}

	private final ViewGroup.LayoutParams params;
	private final View itemView;
	
}
