/*
 * ViewPager that can derive its height spec from the width spec by aspect ratio. useAspectRatio
 * starts false and nothing here sets it, so onMeasure passes both specs through unchanged.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MyViewPager extends ViewPager {

	private boolean useAspectRatio = false;
	private int aspectWidth = 1;
	private int aspectHeight = 1;
	
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}
	
	private void initAttributes(Context context, AttributeSet attrs){
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, useAspectRatio ? widthMeasureSpec
                / aspectHeight * aspectWidth : heightMeasureSpec);
	}
}
