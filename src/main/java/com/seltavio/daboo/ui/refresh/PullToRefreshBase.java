/*
 * Stacks a header loading layout, a wrapper holding the refreshable view, and a footer loading
 * layout. After layout, negative top and bottom padding equal to their heights pushes header and
 * footer outside the visible area, and onMeasure makes the wrapper exactly as tall as this view. A
 * pull scrolls this view itself: a negative scrollY reveals the header and a positive one the
 * footer. onInterceptTouchEvent takes the gesture when the subclass reports being at the top or
 * bottom, and onTouchEvent turns the movement into scrolling and pull states. On release it either
 * starts refreshing or loading and holds the layout visible, or scrolls back; callers end a
 * refresh with onPullDownRefreshComplete or onPullUpRefreshComplete.
 */
package com.seltavio.daboo.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A vertical stack of header loading layout, refreshable view and footer loading layout. Pulling
 * down at the top past the header height refreshes; pulling up at the bottom loads more.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private static final int SCROLL_DURATION = 150;
	/**
	 * Finger movement is divided by this, so a 25 px move scrolls 10 px.
	 */
	private static final float OFFSET_RADIO = 2.5f;

	LoadingLayout headerLayout;
	LoadingLayout footerLayout;
	/**
	 * Header and footer content heights, updated by refreshLoadingViewsSize on each size change.
	 */
	int headerHeight;
	private int footerHeight;
	private T refreshableView;
	private FrameLayout refreshableViewWrapper;
	private OnRefreshListener<T> refreshListener;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = false;
	private boolean scrollLoadEnabled = false;
	/**
	 * While false, onInterceptTouchEvent never takes a gesture; the two completion methods set it
	 * false.
	 */
	private boolean interceptEventEnabled = true;
	/**
	 * Becomes true once this view owns the current gesture, and is cleared on down, up and cancel.
	 */
	private boolean isHandledTouchEvent = false;
	private float lastMotionY = -1;
	private int touchSlop;
	/**
	 * The pull state of each end, kept separately from the loading layouts' own states so that
	 * isPullRefreshing and isPullLoading can read it.
	 */
	private LoadingState pullDownState = LoadingState.NONE;
	private LoadingState pullUpState = LoadingState.NONE;
	private SmoothScrollRunnable smoothScrollRunnable;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// These factories run during construction; a null header or footer is allowed and switches
		// that end off through isPullRefreshEnabled or isPullLoadEnabled.
		headerLayout = createHeaderLoadingLayout(context, attrs);
		footerLayout = createFooterLoadingLayout(context, attrs);
		refreshableView = createRefreshableView(context, attrs);
		refreshableViewWrapper = new FrameLayout(context);
		refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		if (headerLayout != null) {
			addView(headerLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// A height of 10 is only a placeholder; onMeasure replaces it with this view's full
		// height.
		addView(refreshableViewWrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
		if (footerLayout != null) {
			addView(footerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		getViewTreeObserver().addOnGlobalLayoutListener(new RefreshLayoutListener(this));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
		return new RotateLoadingLayout(context);
	}

	protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
		return new RotateLoadingLayout(context);
	}

	/** Hides header and footer above and below the visible area. */
	void refreshLoadingViewsSize() {
		headerHeight = headerLayout != null ? headerLayout.getContentSize() : 0;
		footerHeight = footerLayout != null ? footerLayout.getContentSize() : 0;
		// Example: a 60 px header and a 40 px footer give padding of -60 at the top and -40 at the
		// bottom, so the header sits just above the visible area until scrollY reaches -60.
		setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), -footerHeight);
	}

	/** The refreshable view takes this view's whole height; header and footer lie outside it. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ViewGroup.LayoutParams lp = refreshableViewWrapper.getLayoutParams();
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// An UNSPECIFIED height carries no usable size, so the previous height is kept; the field
		// is set in place because measurement follows immediately.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && lp.height != h) {
			lp.height = h;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Content heights may differ after a resize, so the hiding padding is recomputed.
		refreshLoadingViewsSize();
		post(new LayoutRequestTask(this));
	}

	static void setRefreshViewValue(PullToRefreshBase refreshView, int x, int y) {
		refreshView.scrollTo(x, y);
	}

	void setInterceptTouchEventEnabled(boolean enabled) {
		interceptEventEnabled = enabled;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		this.refreshListener = refreshListener;
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		this.pullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		this.pullLoadEnabled = pullLoadEnabled;
	}

	public boolean isPullRefreshEnabled() {
		// Requires both the flag and a header layout.
		return pullRefreshEnabled && headerLayout != null;
	}

	public boolean isPullLoadEnabled() {
		return pullLoadEnabled && footerLayout != null;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		this.scrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return scrollLoadEnabled;
	}

	public LoadingLayout getHeaderLoadingLayout() {
		return headerLayout;
	}

	public LoadingLayout getFooterLoadingLayout() {
		return footerLayout;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		if (headerLayout != null) {
			headerLayout.setLastUpdatedLabel(label);
		}
		if (footerLayout != null) {
			footerLayout.setLastUpdatedLabel(label);
		}
	}

	public boolean isPullRefreshing() {
		return pullDownState == LoadingState.REFRESHING;
	}

	public boolean isPullLoading() {
		return pullUpState == LoadingState.REFRESHING;
	}

	/** Puts both loading layouts back to their resting state unless they are loading. */
	public void reset() {
		// A layout that is still loading keeps its state.
		if (!isPullLoading() && footerLayout != null) {
			footerLayout.setState(LoadingState.RESET);
		}
		if (!isPullRefreshing() && headerLayout != null) {
			headerLayout.setState(LoadingState.RESET);
		}
	}

	/** Starts a pull-down refresh from code after delayMillis, as if the user pulled. */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		postDelayed(new SmoothScrollTask(this, smoothScroll), delayMillis);
	}

	public void onPullDownRefreshComplete() {
		// Only acts while refreshing. The state is set to RESET before resetHeaderLayout runs, so
		// isPullRefreshing is false there and the view scrolls back to 0.
		if (isPullRefreshing()) {
			pullDownState = LoadingState.RESET;
			setInterceptTouchEventEnabled(false);
			postDelayed(new HeaderResetTask(this), SCROLL_DURATION);
			resetHeaderLayout();
		}
	}

	public void onPullUpRefreshComplete() {
		if (isPullLoading()) {
			pullUpState = LoadingState.RESET;
			setInterceptTouchEventEnabled(false);
			postDelayed(new FooterResetTask(this), SCROLL_DURATION);
			resetFooterLayout();
		}
	}

	void startRefreshing() {
		// Guards against a second trigger calling the listener again while a refresh is running.
		if (isPullRefreshing()) {
			return;
		}
		pullDownState = LoadingState.REFRESHING;
		if (headerLayout != null) {
			headerLayout.setState(LoadingState.REFRESHING);
		}
		if (refreshListener != null) {
			refreshListener.onPullDownToRefresh(this);
		}
	}

	protected void startLoadingMore() {
		if (isPullLoading()) {
			return;
		}
		pullUpState = LoadingState.REFRESHING;
		if (footerLayout != null) {
			footerLayout.setState(LoadingState.REFRESHING);
		}
		if (refreshListener != null) {
			refreshListener.onPullUpToRefresh(this);
		}
	}

	void smoothScrollTo(int newScrollValue, long duration, long delayMillis) {
		// Cancels any animation in progress so two animations do not fight; nothing is posted when
		// the view is already at the target.
		if (smoothScrollRunnable != null) {
			smoothScrollRunnable.cancel();
		}
		int oldScrollValue = getScrollY();
		if (oldScrollValue != newScrollValue) {
			smoothScrollRunnable = new SmoothScrollRunnable(this, oldScrollValue, newScrollValue, duration);
			if (delayMillis > 0) {
				postDelayed(smoothScrollRunnable, delayMillis);
			} else {
				post(smoothScrollRunnable);
			}
		}
	}

	private void resetHeaderLayout() {
		int scrollY = Math.abs(getScrollY());
		boolean refreshing = isPullRefreshing();
		// Example with headerHeight 60: a refreshing view scrolled only -40 goes back to 0, one
		// released at -90 settles at -60 with the header showing, and a view that is not
		// refreshing always returns to 0.
		if (refreshing && scrollY <= headerHeight) {
			smoothScrollTo(0, SCROLL_DURATION, 0);
			return;
		}
		smoothScrollTo(refreshing ? -headerHeight : 0, SCROLL_DURATION, 0);
	}

	private void resetFooterLayout() {
		int scrollY = Math.abs(getScrollY());
		boolean loading = isPullLoading();
		if (loading && scrollY <= footerHeight) {
			smoothScrollTo(0, SCROLL_DURATION, 0);
			return;
		}
		// The footer is held visible at a positive scroll value, mirroring the header's negative
		// one.
		smoothScrollTo(loading ? footerHeight : 0, SCROLL_DURATION, 0);
	}

	private void pullHeaderLayout(float delta) {
		int oldScrollY = getScrollY();
		// delta is negative when the finger moves up; oldScrollY - delta is the scroll after the
		// move, so -10 with delta -15 would reach 5 and is clamped to 0.
		if (delta < 0 && oldScrollY - delta >= 0) {
			scrollTo(0, 0);
			return;
		}
		// A downward finger movement gives a positive delta and a negative scroll, revealing the
		// header.
		scrollBy(0, -(int) delta);
		int scrollY = Math.abs(getScrollY());
		if (headerLayout != null && headerHeight != 0) {
			// Passes the pulled fraction, for example 30 of 60 px gives 0.5.
			headerLayout.onPull(scrollY / (float) headerHeight);
		}
		if (isPullRefreshEnabled() && !isPullRefreshing()) {
			// Pulling past the full header height arms the refresh for release; anything less
			// stays at PULL_TO_REFRESH.
			pullDownState = scrollY > headerHeight ? LoadingState.RELEASE_TO_REFRESH : LoadingState.PULL_TO_REFRESH;
			headerLayout.setState(pullDownState);
		}
	}

	private void pullFooterLayout(float delta) {
		int oldScrollY = getScrollY();
		// Mirrors the header case: a downward move that would bring scrollY to or below 0 clamps
		// to 0.
		if (delta > 0 && oldScrollY - delta <= 0) {
			scrollTo(0, 0);
			return;
		}
		scrollBy(0, -(int) delta);
		int scrollY = Math.abs(getScrollY());
		if (footerLayout != null && footerHeight != 0) {
			footerLayout.onPull(scrollY / (float) footerHeight);
		}
		if (isPullLoadEnabled() && !isPullLoading()) {
			pullUpState = scrollY > footerHeight ? LoadingState.RELEASE_TO_REFRESH : LoadingState.PULL_TO_REFRESH;
			footerLayout.setState(pullUpState);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// If neither end is enabled, there is nothing to take over.
		if (!interceptEventEnabled || (!isPullLoadEnabled() && !isPullRefreshEnabled())) {
			return false;
		}
		int action = event.getAction();
		// The gesture has ended, so the flag is cleared and the event goes to the child.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isHandledTouchEvent = false;
			return false;
		}
		// Once taken, all further moves of the same gesture stay with this view.
		if (action != MotionEvent.ACTION_DOWN && isHandledTouchEvent) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = event.getY();
			isHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getY() - lastMotionY;
			// While refreshing or loading, any move counts even within touch slop, so the shown
			// header or footer can be pushed back.
			if (Math.abs(deltaY) > touchSlop || isPullRefreshing() || isPullLoading()) {
				lastMotionY = event.getY();
				if (isPullRefreshEnabled() && isReadyForPullDown()) {
					// Takes the gesture if the view is already scrolled or the finger moves down;
					// at the top with scrollY 0, an upward move is left to the child.
					isHandledTouchEvent = Math.abs(getScrollY()) > 0 || deltaY > 0.5f;
				} else if (isPullLoadEnabled() && isReadyForPullUp()) {
					isHandledTouchEvent = Math.abs(getScrollY()) > 0 || deltaY < -0.5f;
				}
			}
			break;
		default:
			break;
		}
		return isHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = ev.getY();
			isHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - lastMotionY;
			// lastMotionY is updated on every move, so each delta covers a single event.
			lastMotionY = ev.getY();
			if (isPullRefreshEnabled() && isReadyForPullDown()) {
				pullHeaderLayout(deltaY / OFFSET_RADIO);
				handled = true;
			} else if (isPullLoadEnabled() && isReadyForPullUp()) {
				pullFooterLayout(deltaY / OFFSET_RADIO);
				handled = true;
			} else {
				// Neither end is ready, so the gesture is released.
				isHandledTouchEvent = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Only a gesture this view took over is finished here.
			if (isHandledTouchEvent) {
				isHandledTouchEvent = false;
				if (isReadyForPullDown()) {
					if (pullRefreshEnabled && pullDownState == LoadingState.RELEASE_TO_REFRESH) {
						startRefreshing();
						handled = true;
					}
					// Always runs after release: it holds the header if refreshing just started,
					// and otherwise scrolls back to 0.
					resetHeaderLayout();
				} else if (isReadyForPullUp()) {
					if (isPullLoadEnabled() && pullUpState == LoadingState.RELEASE_TO_REFRESH) {
						startLoadingMore();
						handled = true;
					}
					resetFooterLayout();
				}
			}
			break;
		default:
			break;
		}
		return handled;
	}
}
