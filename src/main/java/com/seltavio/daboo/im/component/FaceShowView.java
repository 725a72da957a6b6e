/*
 * A ViewPager whose two getters both report the index of the page being shown.
 */
package com.seltavio.daboo.im.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The face panel: one page of smileys per FaceBeanPack, swiped sideways. */
public class FaceShowView extends ViewPager {
	public FaceShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getCurrentIndex() {
		return getCurrentItem();
	}

	public int getCurScreen() {
		return getCurrentItem();
	}
}
