/*
 * Draws a two-position switch on top of CheckBox's checked state. The thumb's left edge, thumbX,
 * is kept between offX and onX, and onSizeChanged derives those ends from the width and the thumb
 * width. setChecked either hands a real change to SwitchButtonScroller.animateTo or jumps straight
 * to the resting end. onDraw paints the state layer, mask, frame and thumb in that order, all
 * placed from thumbX. Until the first onSizeChanged, both ends are 0, so a checked switch has
 * nowhere to move.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;

import com.seltavio.daboo.StyleableResourceIds;

/**
 * A slide switch: a thumb that moves between the off (left) and on (right) ends of a frame.
 * Drawables come from the SwitchButton attributes; without them it paints plain shapes.
 */
public class SwitchButton extends CheckBox {
	/**
	 * onX and offX are the thumb's left-edge x at the on and off ends; after sizing, offX is
	 * always 0 and onX is never negative.
	 */
	int onX;
	int offX;
	int thumbX;
	int duration = 200;
	private Drawable frameDrawable;
	private Drawable stateDrawable;
	private Drawable stateMaskDrawable;
	private Drawable sliderDrawable;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private SwitchButtonScroller scroller;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			// Any attribute left out gives a null drawable, and onDraw then paints a plain shape
			// for that layer instead.
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableResourceIds.SwitchButton);
			frameDrawable = a.getDrawable(StyleableResourceIds.SwitchButton_frameDrawable);
			stateDrawable = a.getDrawable(StyleableResourceIds.SwitchButton_stateDrawable);
			stateMaskDrawable = a.getDrawable(StyleableResourceIds.SwitchButton_stateMaskDrawable);
			sliderDrawable = a.getDrawable(StyleableResourceIds.SwitchButton_sliderDrawable);
			a.recycle();
		}
		// Removes the CheckBox's own box and background so that only what onDraw paints is
		// visible.
		setButtonDrawable(null);
		setBackgroundDrawable(null);
		// Created last on purpose: setChecked returns early while scroller is still null, which
		// covers calls made during the super constructor.
		scroller = new SwitchButtonScroller(this, context, new DecelerateInterpolator());
	}

	void setThumbX(int x) {
		// Clamps into [offX, onX]; for example, with offX 0 and onX 44, x = 60 gives 44 and x = -5
		// gives 0.
		thumbX = Math.max(offX, Math.min(x, onX));
	}

	@Override
	public void setChecked(boolean checked) {
		// Read before super.setChecked, because afterwards isChecked already returns the new value
		// and the difference would be lost.
		boolean changed = checked != isChecked();
		super.setChecked(checked);
		if (scroller == null) {
			return; // called from the super constructor
		}
		// Animates only a real change on a laid-out view; with width 0, onX is not computed yet,
		// so the thumb is placed directly.
		if (changed && getWidth() > 0) {
			scroller.animateTo(checked);
		} else {
			setThumbX(checked ? onX : offX);
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Without a frame drawable the default size is 52 x 30 dp, i.e. 104 x 60 px at density 2;
		// resolveSize lets the parent's measure spec override it.
		int w = frameDrawable != null ? frameDrawable.getIntrinsicWidth() : (int) (52 * density);
		int h = frameDrawable != null ? frameDrawable.getIntrinsicHeight() : (int) (30 * density);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		offX = 0;
		// Example: w 104 and h 60 with no slider drawable give a 60 px thumb and onX 44; the max
		// keeps onX at 0 when the thumb is wider than the view.
		onX = Math.max(0, w - thumbWidth(h));
		// Puts the thumb at its resting end without animation whenever the size changes.
		thumbX = isChecked() ? onX : offX;
	}

	private int thumbWidth(int h) {
		// The thumb is square (h wide) unless the slider drawable reports a positive intrinsic
		// width.
		return sliderDrawable != null && sliderDrawable.getIntrinsicWidth() > 0 ? sliderDrawable.getIntrinsicWidth() : h;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		int tw = thumbWidth(h);
		if (stateDrawable != null) {
			// The state drawable is 2w - tw wide and slides with the thumb. With w 104 and tw 60
			// (onX 44) it spans 0..148 when on and -44..104 when off, so each end shows a
			// different w-wide part of it.
			stateDrawable.setBounds(thumbX - onX, 0, thumbX - onX + 2 * w - tw, h);
			stateDrawable.draw(canvas);
		} else {
			// setColor also sets alpha, so the halved alpha applies only to this track; the white
			// thumb below is drawn opaque again.
			paint.setColor(isChecked() ? 0xFF4CD964 : 0xFFCCCCCC);
			if (!isEnabled()) {
				paint.setAlpha(128);
			}
			rect.set(0, 0, w, h);
			canvas.drawRoundRect(rect, h / 2f, h / 2f, paint);
		}
		if (stateMaskDrawable != null) {
			stateMaskDrawable.setBounds(0, 0, w, h);
			stateMaskDrawable.draw(canvas);
		}
		if (frameDrawable != null) {
			frameDrawable.setBounds(0, 0, w, h);
			frameDrawable.draw(canvas);
		}
		if (sliderDrawable != null) {
			sliderDrawable.setBounds(thumbX, 0, thumbX + tw, h);
			sliderDrawable.draw(canvas);
		} else {
			paint.setColor(Color.WHITE);
			// The fallback thumb is a circle centred in the thumb's square and inset by 2 px from
			// the top and bottom edges.
			canvas.drawCircle(thumbX + tw / 2f, h / 2f, h / 2f - 2, paint);
		}
	}
}
