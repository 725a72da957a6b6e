package com.seltavio.daboo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: each child fills the view and sits beside the previous one. A swipe snaps to
 * the next or previous page (or back), snapToScreen jumps to a page, and each snap is reported to
 * the OnViewChangeListener.
 */
public class MyScrollLayout extends ViewGroup {
	private final Scroller scroller;
	private int currentScreen;
	private float downX;
	private OnViewChangeListener listener;

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		scrollTo(currentScreen * width, 0);
	}

	/** Scrolls to the page (clamped to the pages there are) and reports it. */
	public void snapToScreen(int screen) {
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int dx = screen * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		currentScreen = screen;
		invalidate();
		if (listener != null) {
			listener.onPageChanged(screen);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			scrollTo(Math.max(0, (int) (currentScreen * getWidth() + downX - event.getX())), 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A move of more than a third of the width turns the page.
			float moved = downX - event.getX();
			int third = getWidth() / 3;
			snapToScreen(moved > third ? currentScreen + 1 : moved < -third ? currentScreen - 1 : currentScreen);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
