package com.seltavio.daboo.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * Implements an animation of content area when touch reach the edge of content.
 * 
 */
public class MyScrollView extends ScrollView {

	private View contentView;
	private Rect originalRect = new Rect();

	private float lastTouchY;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Custom handling only shifts the child. The event still reaches ScrollView for normal
	 * scrolling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (contentView != null) {
			// only handle events when there had content view
			handleTouch(event);
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Handle logic when touch event occurs in content view.
	 *
	 * @param event original touch event
	 */
	public void handleTouch(MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float curTouchY = event.getY();
				// dy is positive when the finger moves up. The child moves a quarter of the drag
				// to give resistance, so a 40 px drag shifts it 10 px.
				int dy = (int) (lastTouchY - curTouchY);// current offset
				lastTouchY = curTouchY;
				if (isAtEdge()) {
					// An empty rect means the child is not displaced. Its position is captured
					// once, at the first move at an edge.
					if (originalRect.isEmpty()) {
						// cache original position of contentView
						originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
					}
					// translate the contentView
					contentView.layout(contentView.getLeft(), contentView.getTop() - dy / 4, contentView.getRight(), contentView.getBottom() - dy / 4);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (isOffsetChanged()) {
					// translate back with animation
					animateBack();
				}
				break;
		}
	}

	/**
	 * Do translate animation.
	 */
	public void animateBack() {
		// The child is laid back at the cached position and the rect is cleared, so the next edge
		// drag captures a fresh position.
		TranslateAnimation animation = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
		animation.setDuration(300);
		contentView.startAnimation(animation);
		contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
		// recycle cache rect
		originalRect.setEmpty();
	}

	/**
	 * Check content view has been translated or not.
	 *
	 * @return true - translated
	 */
	public boolean isOffsetChanged() {
		return !originalRect.isEmpty();
	}

	/**
	 * Check content view has been scroll to the edge or not.
	 *
	 * @return true - at edge of scroll view
	 */
	public boolean isAtEdge() {
		// calc scroll are height
		int areaHeight = contentView.getMeasuredHeight() - getHeight();
		// areaHeight is the largest scroll offset. For example, a child 1500 px tall in a 1000 px
		// view gives 500. A child shorter than the view gives a negative value, so only offset 0
		// counts as an edge.
		int currY = getScrollY();
		return currY == 0 || currY == areaHeight;
	}

	/**
	 * Only the first child is tracked. With no children, contentView stays null and touches get
	 * default handling.
	 */
	@Override
	protected void onFinishInflate() {

		if (getChildCount() > 0) {
			contentView = getChildAt(0);
		}

	}

}
