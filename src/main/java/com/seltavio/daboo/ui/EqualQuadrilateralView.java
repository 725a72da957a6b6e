/*
 * A RelativeLayout that measures with the width spec for both dimensions, so its height is
 * constrained exactly like its width. With an exact width the view comes out square.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class EqualQuadrilateralView extends RelativeLayout {

	public EqualQuadrilateralView(Context context) {
		super(context);
	}

	public EqualQuadrilateralView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EqualQuadrilateralView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
