/*
 * A top-to-bottom gradient button shape whose colors come from
 * ButtonStateDrawableFactory.gradientColors. It always reports 8dp padding on every side. For
 * corner modes 1 and 2 it also paints a 1dp strip over its bottom edge in the state's second
 * color.
 */
package com.seltavio.daboo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

class BottomLineGradientDrawable extends GradientDrawable {
	final ButtonStateDrawableFactory owner;
	final int strokeWidth;
	int lineMode = 4;
	final Rect paddingRect;
	final Paint linePaint;

	
	/**
	 * lineMode is set from corner, not stateMode, so the initial value 4 is always replaced. The
	 * strip color is stateColors(stateMode)[1].
	 */
	BottomLineGradientDrawable(ButtonStateDrawableFactory owner, Context context, int corner, int stateMode){
		super(GradientDrawable.Orientation.TOP_BOTTOM,owner.gradientColors(stateMode,corner));
		this.owner = owner;
		this.lineMode = corner;
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.FILL);
		strokeWidth = DisplayUtils.dipToPx(context.getResources(), 1);
		linePaint.setColor(ButtonStateDrawableFactory.stateColors(stateMode)[1]);
		
		int padding = DisplayUtils.dipToPx(context.getResources(), 8);
		paddingRect = new Rect(padding, padding, padding, padding);
	}
	
	/**
	 * Reused on every draw so that drawing allocates nothing.
	 */
	private Rect tempBounds = new Rect();
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// top and middle items cover their bottom border line
		if (lineMode == 1
				|| lineMode == 2){
			Rect rect = this.getBounds();
			// The strip is inset by the stroke width on the left and right so the side strokes
			// stay visible. Vertically it is centred on the bottom edge: with 1dp = 2px and bottom
			// = 100, it spans 98 to 102, and the half below the bounds may be clipped.
			tempBounds.set(rect.left + strokeWidth, rect.bottom - strokeWidth,
					rect.right - strokeWidth, rect.bottom + strokeWidth);
			canvas.drawRect(tempBounds, linePaint);
		}
	}
	
	@Override
	public boolean getPadding(Rect padding) {
		// paddingRect is always set by the constructor, so this branch returns the 8dp inset and
		// true, and a view using this background insets its content by that much.
		if (paddingRect != null){
			padding.set(paddingRect);
			return true;
		} else {
			return super.getPadding(padding);
		}
	}
}
