/*
 * After a remove animation ends, reports the row's position to the list's
 * OnPositionSelectedListener, then restores the row view to full opacity, no horizontal offset and
 * its saved height.
 */
package com.seltavio.daboo.ui;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;

class SlideCutRemoveListener extends AnimatorListenerAdapter {
	final SlideCutListView listView;
		private final int position;
		private final View itemView;
		/**
		 * The row height captured before the animation, used to undo the collapse.
		 */
		private final int height;

		SlideCutRemoveListener(SlideCutListView listView, int position, View itemView, int height) {
			super();
			this.listView = listView;
			this.position = position;
			this.itemView = itemView;
			this.height = height;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// A null listener is skipped; the view is restored either way.
			if (listView.positionListener != null) {
				listView.positionListener.onPositionSelected(position);
			}
			// 动画结束，重新设置列表项的布局参数（复原）
			ViewHelper.setAlpha(itemView, 1f);
			ViewHelper.setTranslationX(itemView, 0);
			// The same LayoutParams object is edited and set again so the restored height is laid
			// out.
			ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
			layoutParams.height = height;
			itemView.setLayoutParams(layoutParams);
		}
	}
