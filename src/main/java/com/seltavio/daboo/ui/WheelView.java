/*
 * Keeps two pieces of state: currentItem and scrollingOffset, the pixel shift of the rows from
 * rest, where positive means dragged down. Drags and fling frames both feed doScroll, which turns
 * each whole item height of offset into a setCurrentItem call and keeps the remainder. justify
 * then settles that remainder onto the nearest item on release or when a fling ends. onDraw paints
 * the rows around currentItem shifted by the offset, then the foreground and the two fades.
 */
package com.seltavio.daboo.ui;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

/**
 * A vertical picker: the items of a WheelNumericAdapter scroll under a fixed foreground, and the
 * item in the middle is the current one. Listeners hear each change of the current item.
 */
public class WheelView extends View {
	/**
	 * The view's height is split into this many rows.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelNumericAdapter viewAdapter;
	private int currentItem;
	private int scrollingOffset;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private Drawable centerDrawable;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private float lastTouchY;
	private int lastScrollerY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
		setShadowColor(0xFF111111, 0x00AAAAAA, 0x00AAAAAA);
	}

	public void setViewAdapter(WheelNumericAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Only the offset is reset; currentItem is kept and is not clamped to the new adapter.
		scrollingOffset = 0;
		invalidate();
	}

	public WheelNumericAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setWheelForeground(int resource) {
		centerDrawable = getContext().getResources().getDrawable(resource);
		invalidate();
	}

	/** Colours of the fades over the top and bottom items, from the edge towards the middle. */
	public void setShadowColor(int start, int middle, int end) {
		int[] colors = new int[] { start, middle, end };
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Moves to the item, clamped into the adapter's range; listeners hear a real change only. */
	public void setCurrentItem(int index, boolean animated) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		// Clamps into the adapter's range: with 10 items, 12 gives 9 and -3 gives 0.
		index = Math.max(0, Math.min(index, count - 1));
		// Any partial drag is discarded, so the wheel snaps exactly onto the item.
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onWheelChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	/** Ends a fling or drag at once and settles on the nearest item. */
	public void stopScrolling() {
		scroller.forceFinished(true);
		justify();
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int getItemHeight() {
		int h = getHeight() / VISIBLE_ITEMS;
		// Before layout the height is 0, so the row height falls back to twice the text size, the
		// same default row that onMeasure uses.
		return h > 0 ? h : (int) (textPaint.getTextSize() * 2);
	}

	private void doScroll(int delta) {
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		// Integer division truncates toward zero, so steps has the sign of the offset; itemHeight
		// 40 with offset 95 gives 2 steps, moving current item 5 to 3 with 15 px left over.
		int steps = scrollingOffset / itemHeight;
		int count = itemsCount();
		if (count == 0) {
			scrollingOffset = 0;
			return;
		}
		// Dragging down (a positive offset) moves to earlier items.
		int pos = currentItem - steps;
		if (pos < 0) {
			// Caps steps at what is available, so rest stays consistent: from item 1 with offset
			// 95, steps becomes 1, pos 0 and rest 55, which the end check below then zeroes.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		// What remains is less than one item height, except when an end was reached.
		int rest = scrollingOffset - steps * itemHeight;
		if (pos != currentItem) {
			setCurrentItem(pos, false);
		}
		// no room to move past the first or last item
		if ((pos == 0 && rest > 0) || (pos == count - 1 && rest < 0)) {
			rest = 0;
		}
		scrollingOffset = rest;
		invalidate();
	}

	private void justify() {
		int itemHeight = getItemHeight();
		int offset = scrollingOffset;
		scrollingOffset = 0;
		// Crossing half an item picks the neighbour: with itemHeight 40, an offset of 25 selects
		// the previous item, -25 the next one, and ±20 stays put.
		if (offset > itemHeight / 2) {
			setCurrentItem(currentItem - 1, false);
		} else if (offset < -itemHeight / 2) {
			setCurrentItem(currentItem + 1, false);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default height is five rows of twice the text size each.
		int defaultHeight = (int) (textPaint.getTextSize() * 2) * VISIBLE_ITEMS;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(defaultHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int itemHeight = getItemHeight();
		int centerTop = (height - itemHeight) / 2;
		if (viewAdapter != null) {
			// ascent is negative, so this centres the text's baseline in the middle row, shifted
			// by the current drag offset.
			float baseline = centerTop + scrollingOffset + (itemHeight - textPaint.ascent() - textPaint.descent()) / 2;
			// half is 3, so seven rows are drawn: the five visible ones plus one beyond each edge
			// that slides into view while scrolling.
			int half = VISIBLE_ITEMS / 2 + 1;
			for (int i = -half; i <= half; i++) {
				String text = viewAdapter.getItemText(currentItem + i);
				if (text != null) {
					canvas.drawText(text, width / 2f, baseline + i * itemHeight, textPaint);
				}
			}
		}
		if (centerDrawable != null) {
			// The foreground covers the middle row, and the fades cover everything above and below
			// it.
			centerDrawable.setBounds(0, centerTop, width, centerTop + itemHeight);
			centerDrawable.draw(canvas);
		}
		if (topShadow != null) {
			topShadow.setBounds(0, 0, width, centerTop);
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, centerTop + itemHeight, width, height);
			bottomShadow.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			// Returns true even when ignoring the event, so the events are consumed either way.
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any running fling at once.
			scroller.forceFinished(true);
			lastTouchY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is truncated to whole pixels, and lastTouchY moves only when the delta is
			// non-zero, so sub-pixel movement keeps adding up.
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				lastTouchY = event.getY();
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The velocity is computed in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			lastScrollerY = 0;
			// Above 300 px/s the release starts a fling from y 0, which is why lastScrollerY was
			// just reset; computeScroll feeds the fling's per-frame changes into doScroll.
			if (Math.abs(velocity) > 300) {
				// The bounds are effectively unlimited; the wheel's ends stop the fling in
				// computeScroll instead.
				scroller.fling(0, 0, 0, velocity, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				invalidate();
			} else {
				justify();
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// delta is the fling's movement since the previous frame.
			int delta = y - lastScrollerY;
			lastScrollerY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			int count = itemsCount();
			// At the first item while still moving down, or at the last while moving up, doScroll
			// can go no further, so the fling is stopped.
			if ((currentItem == 0 && delta > 0) || (currentItem == count - 1 && delta < 0)) {
				scroller.forceFinished(true);
			}
			if (scroller.isFinished()) {
				justify();
			} else {
				// Asks for the next frame, which calls computeScroll again.
				postInvalidate();
			}
		}
	}
}
