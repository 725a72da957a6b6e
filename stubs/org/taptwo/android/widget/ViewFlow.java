// Stand-in for the taptwo ViewFlow library (org.taptwo.android.widget, served by no registry): a
// horizontal pager over an Adapter, one full-size page per item, paged by swipes or setSelection.
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Pages horizontally: one match-parent child per adapter item, laid side by side at multiples of
 * the view's width and scrolled so the current page fills the view. A drag past a quarter width
 * moves one page on release, and the Scroller animates the snap, while setSelection jumps without
 * animation. Each scroll goes to the indicator, and each change of current page goes to both
 * listeners. This stub inflates every item at once and rebuilds them all on any data change,
 * unlike the library, which keeps only a buffer of pages around the current one.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** Told the page view and its position each time another page becomes current. */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private final Scroller scroller;
	private final int touchSlop;
	private Adapter adapter;
	private int current;
	private float downX, lastX;
	private boolean dragging;
	private ViewSwitchListener switchListener;
	private FlowIndicator indicator;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		switchListener = listener;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		indicator.setViewFlow(this);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		current = 0;
		fill();
	}

	/** Builds one child per adapter item; the listeners hear only of later switches. */
	private void fill() {
		removeAllViewsInLayout();
		int count = getViewsCount();
		for (int i = 0; i < count; i++) {
			addViewInLayout(adapter.getView(i, null, this), -1,
					new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		}
		current = Math.max(0, Math.min(current, count - 1));
		requestLayout();
	}

	public int getViewsCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public View getSelectedView() {
		return current < getChildCount() ? getChildAt(current) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return current;
	}

	@Override
	public void setSelection(int position) {
		if (position < 0 || position >= getViewsCount()) {
			return;
		}
		scroller.forceFinished(true);
		scrollTo(position * getWidth(), 0);
		if (position != current) {
			current = position;
			switched();
		}
	}

	private void switched() {
		View view = getSelectedView();
		if (view == null) {
			return;
		}
		if (switchListener != null) {
			switchListener.onSwitched(view, current);
		}
		if (indicator != null) {
			indicator.onSwitched(view, current);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		scrollTo(current * w, 0);
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null) {
			indicator.onScrolled(h, v, oldh, oldv);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			dragging = !scroller.isFinished();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			downX = lastX = x;
			return true;
		case MotionEvent.ACTION_MOVE:
			int max = Math.max(0, (getViewsCount() - 1) * getWidth());
			int to = (int) Math.max(0, Math.min(max, getScrollX() + lastX - x));
			scrollTo(to, 0);
			lastX = x;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			int target = current;
			float moved = downX - x;
			if (moved > getWidth() / 4f) {
				target++;
			} else if (moved < -getWidth() / 4f) {
				target--;
			}
			snapTo(Math.max(0, Math.min(getViewsCount() - 1, target)));
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}

	private void snapTo(int position) {
		int dx = position * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(400, Math.abs(dx) * 2 + 1));
		invalidate();
		if (position != current) {
			current = position;
			switched();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
