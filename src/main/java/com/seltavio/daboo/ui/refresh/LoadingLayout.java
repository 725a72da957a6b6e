/*
 * Wraps the view returned by createLoadingView and turns state changes into hook calls. The
 * constructor calls createLoadingView before any subclass constructor body runs, so that method
 * can rely only on its arguments. setState ignores repeats and passes each real change to
 * onStateChanged, which sends NO_MORE_DATA and ONE_PAGE_DATA to the same hook; NONE and other
 * states call nothing.
 */
package com.seltavio.daboo.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Header or footer of a PullToRefreshBase: holds the view made by createLoadingView and turns
 * state changes into the hooks below.
 */
public abstract class LoadingLayout extends FrameLayout {
	private View container;
	private LoadingState curState = LoadingState.NONE;
	private LoadingState preState = LoadingState.NONE;

	public LoadingLayout(Context context) {
		this(context, null);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A null loading view is rejected here, so container is never null afterwards.
		container = createLoadingView(context, attrs);
		if (container == null) {
			throw new NullPointerException("Loading view can not be null.");
		}
		addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	protected abstract View createLoadingView(Context context, AttributeSet attrs);

	public abstract int getContentSize();

	/** Shows or hides the content while keeping this layout in place. */
	public void show(boolean show) {
		ViewGroup.LayoutParams params = container.getLayoutParams();
		if (params != null) {
			// Height 0 collapses the space, and INVISIBLE stops the drawing; the params exist
			// because the constructor added the container with them.
			params.height = show ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
			container.setLayoutParams(params);
		}
		container.setVisibility(show ? VISIBLE : INVISIBLE);
	}

	/**
	 * Does nothing here; subclasses may override it to show a label.
	 */
	public void setLastUpdatedLabel(CharSequence label) {
	}

	public void setState(LoadingState state) {
		// Setting the same state twice does nothing, so each hook runs once per change.
		if (curState != state) {
			preState = curState;
			curState = state;
			onStateChanged(state, preState);
		}
	}

	public LoadingState getState() {
		return curState;
	}

	/**
	 * Receives the pulled distance as a fraction of the content size from PullToRefreshBase; it
	 * does nothing here.
	 */
	public void onPull(float scale) {
	}

	/**
	 * Subclasses can override this to react differently, since preState is passed as oldState.
	 */
	protected void onStateChanged(LoadingState curState, LoadingState oldState) {
		switch (curState) {
		case RESET:
			onReset();
			break;
		case PULL_TO_REFRESH:
			onPullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			onReleaseToRefresh();
			break;
		case REFRESHING:
			onRefreshing();
			break;
		case NO_MORE_DATA:
		case ONE_PAGE_DATA:
			onNoMoreData();
			break;
		default:
			break;
		}
	}

	protected void onReset() {
	}

	protected void onPullToRefresh() {
	}

	protected void onReleaseToRefresh() {
	}

	protected void onRefreshing() {
	}

	protected void onNoMoreData() {
	}
}
